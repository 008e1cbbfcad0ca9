// Stand-in for ExoPlayer 2 (r2.4) SimpleExoPlayer. No renderer and no device are rebuilt: nothing
// is loaded or drawn. The player keeps play-when-ready, its state and its position, and tells its
// listeners what a player tells them, with the track groups of the sources it was given.
package i1;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.concurrent.CopyOnWriteArraySet;

import app.model.t_2;
import z1.TrackGroup;
import z1.j_2;

public class r_2 {

    /** The wrapped ExoPlayer; the app makes every player call through it. */
    public final f_2 b;

    private final Player player;

    r_2() {
        player = new Player();
        b = player;
    }

    /** release() */
    public void a() {
        player.release();
    }

    /** getDuration(): the library's unset value until a prepared source knows its duration. */
    public long h() {
        return player.durationMs;
    }

    /** getCurrentPosition() */
    public long t() {
        return player.position();
    }

    /** setVideoScalingMode(int): no video is drawn, so there is nothing to scale. */
    public void v(int videoScalingMode) {
    }

    private static final class Player implements f_2 {

        private static final int STATE_IDLE = 1;
        private static final int STATE_BUFFERING = 2;
        private static final int STATE_READY = 3;
        private static final int STATE_ENDED = 4;

        /**
         * Steps are always posted to the main looper here, while the library's player takes the
         * looper of the thread that creates it, or the main one when that thread has none.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final CopyOnWriteArraySet<f_2.a_2> listeners = new CopyOnWriteArraySet<f_2.a_2>();
        private final Runnable endCheck = new Runnable() {
            @Override
            public void run() {
                checkEnd();
            }
        };

        private boolean playWhenReady;
        private int state = STATE_IDLE;
        private boolean loading;
        private boolean released;
        // Counts prepares and stops, so the steps of an older preparation are dropped.
        private int preparation;
        private s_2 timeline;
        private t_2 trackGroups = new t_2();
        private long durationMs = j_2.TIME_UNSET;
        // The position taken at clockMs; it advances with the clock while playing.
        private long positionMs;
        private long clockMs = SystemClock.elapsedRealtime();

        @Override
        public void b(boolean playWhenReady) {
            if (this.playWhenReady == playWhenReady) {
                return;
            }
            settle();
            this.playWhenReady = playWhenReady;
            for (f_2.a_2 listener : listeners) {
                listener.a(playWhenReady, state);
            }
            scheduleEnd();
        }

        @Override
        public void d(j_2 source) {
            j(source, true, true);
        }

        @Override
        public void j(final j_2 source, boolean resetPosition, boolean resetState) {
            if (released) {
                return;
            }
            handler.removeCallbacksAndMessages(null);
            settle();
            if (resetPosition) {
                positionMs = 0;
            }
            if (resetState) {
                if (timeline != null) {
                    timeline = null;
                    durationMs = j_2.TIME_UNSET;
                    for (f_2.a_2 listener : listeners) {
                        listener.e(new s_2(), null);
                    }
                }
                if (trackGroups.a > 0) {
                    trackGroups = new t_2();
                    for (f_2.a_2 listener : listeners) {
                        listener.b(trackGroups, new k2.g_2());
                    }
                }
            }
            final int current = ++preparation;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (current != preparation) {
                        return;
                    }
                    setState(STATE_BUFFERING);
                    if (current == preparation) {
                        setLoading(true);
                    }
                }
            });
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (current == preparation) {
                        prepared(source, current);
                    }
                }
            });
        }

        /** The source is prepared: its timeline, then its track groups, then ready. */
        private void prepared(j_2 source, int current) {
            long durationUs = source.durationUs();
            durationMs = durationUs == j_2.TIME_UNSET ? j_2.TIME_UNSET : durationUs / 1000;
            timeline = new s_2();
            for (f_2.a_2 listener : listeners) {
                listener.e(timeline, null);
            }
            if (current != preparation) {
                return;
            }
            TrackGroup[] groups = source.trackGroups();
            for (TrackGroup group : groups) {
                if (group.b_3[0] == null) {
                    // A track with no format can't be selected; the player fails and stops.
                    ++preparation;
                    setLoading(false);
                    setState(STATE_IDLE);
                    e_2 error = new e_2("A track has no format");
                    for (f_2.a_2 listener : listeners) {
                        listener.d(error);
                    }
                    return;
                }
            }
            trackGroups = new t_2(groups);
            for (f_2.a_2 listener : listeners) {
                listener.b(trackGroups, new k2.g_2());
            }
            if (current == preparation) {
                setState(STATE_READY);
            }
        }

        @Override
        public void l(long positionMs) {
            settle();
            this.positionMs = clamp(Math.max(0, positionMs));
            if (state == STATE_ENDED) {
                setState(STATE_READY);
            }
            for (f_2.a_2 listener : listeners) {
                listener.f();
            }
            scheduleEnd();
        }

        @Override
        public boolean k() {
            return playWhenReady;
        }

        @Override
        public void q(f_2.a_2 listener) {
            listeners.add(listener);
        }

        @Override
        public void r(f_2.a_2 listener) {
            listeners.remove(listener);
        }

        @Override
        public void stop() {
            handler.removeCallbacksAndMessages(null);
            ++preparation;
            setLoading(false);
            setState(STATE_IDLE);
        }

        void release() {
            handler.removeCallbacksAndMessages(null);
            ++preparation;
            settle();
            released = true;
            loading = false;
            state = STATE_IDLE;
        }

        /**
         * With nothing rendered, the position follows the elapsed-real-time clock while
         * play-when-ready is set and the state is ready, where the library takes it from its
         * renderers; for example, 10000 ms settled 2500 ms ago gives 12500, cut to 12000 if the
         * known duration is 12000.
         */
        long position() {
            long position = positionMs;
            if (playWhenReady && state == STATE_READY) {
                position += SystemClock.elapsedRealtime() - clockMs;
            }
            return clamp(position);
        }

        private long clamp(long position) {
            return durationMs == j_2.TIME_UNSET ? position : Math.min(position, durationMs);
        }

        /** Takes the position now, before anything it depends on changes. */
        private void settle() {
            positionMs = position();
            clockMs = SystemClock.elapsedRealtime();
        }

        private void setState(int state) {
            if (this.state == state) {
                return;
            }
            settle();
            this.state = state;
            for (f_2.a_2 listener : listeners) {
                listener.a(playWhenReady, state);
            }
            scheduleEnd();
        }

        private void setLoading(boolean loading) {
            if (this.loading == loading) {
                return;
            }
            this.loading = loading;
            for (f_2.a_2 listener : listeners) {
                listener.c(loading);
            }
        }

        /** While playing a source of known duration, ends playback when the position gets there. */
        private void scheduleEnd() {
            handler.removeCallbacks(endCheck);
            if (playWhenReady && state == STATE_READY && durationMs != j_2.TIME_UNSET) {
                handler.postDelayed(endCheck, Math.max(0, durationMs - position()));
            }
        }

        /**
         * Playback is ended only when this clock passes a known duration, so a source whose
         * duration is unset never ends here, unlike the library, which ends when its renderers do.
         */
        private void checkEnd() {
            if (playWhenReady && state == STATE_READY && durationMs != j_2.TIME_UNSET
                    && position() >= durationMs) {
                setLoading(false);
                setState(STATE_ENDED);
            } else {
                scheduleEnd();
            }
        }
    }
}
