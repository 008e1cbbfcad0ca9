// Stand-in for ExoPlayer 2 (r2.4) ExoPlayer (the player interface) and its EventListener.
package i1;

public interface f_2 {

    /** setPlayWhenReady */
    void b(boolean playWhenReady);

    /** prepare(source): prepare(source, true, true) */
    void d(z1.j_2 source);

    /** prepare(source, resetPosition, resetState) */
    void j(z1.j_2 source, boolean resetPosition, boolean resetState);

    /** seekTo(positionMs) */
    void l(long positionMs);

    /** getPlayWhenReady */
    boolean k();

    /** addListener */
    void q(a_2 listener);

    /** removeListener */
    void r(a_2 listener);

    void stop();

    /** ExoPlayer.EventListener; every method is called on the main looper. */
    interface a_2 {

        /** onPlayerStateChanged; states: 1 idle, 2 buffering, 3 ready, 4 ended. */
        void a(boolean playWhenReady, int playbackState);

        /** onTracksChanged */
        void b(app.model.t_2 trackGroups, k2.g_2 trackSelections);

        /** onLoadingChanged */
        void c(boolean isLoading);

        /** onPlayerError */
        void d(e_2 error);

        /** onTimelineChanged */
        void e(s_2 timeline, Object manifest);

        /** onPositionDiscontinuity */
        void f();

        /** onPlaybackParametersChanged */
        void g(n_2 playbackParameters);
    }
}
