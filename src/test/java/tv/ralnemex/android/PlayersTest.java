/*
 * Robolectric tests drive the two player activities through key presses and dialog clicks against
 * a stub backend and a faked media file, then check playback position, track choices and the
 * requests the backend recorded. setUp registers one 600-second video with two audio tracks and
 * one subtitle track before each test. vod and player2 build and start an activity and keep its
 * controller in screen, which seekRules later pauses and resumes. startViendo must run after a
 * player has started, so the service it asked for is already queued. values and paths read
 * BackendServer's recorded requests by action.
 */
package tv.ralnemex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.LongSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import stubserver.BackendServer;
import tv.ralnemex.android.services.Viendo;
import tv.ralnemex.android.ui.player2;
import tv.ralnemex.android.ui.vodplayer;

/** Issue 14: the movie and series player (vodplayer) and the stream player (player2). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-television-xhdpi")
public class PlayersTest {
    private static final String DID = Host.DEVICE;
    /**
     * Built from the backend address property by swapping "api?" for "media/"; if the property is
     * unset, getProperty returns null and replace throws.
     */
    private static final String MEDIA = System.getProperty("ralnemex.au").replace("api?", "media/");
    private static final String MOVIE = MEDIA + "long_harbour_en.mp4";

    /**
     * Never reset, so poster names stay unique across every test in the run.
     */
    private static int posters;
    /** The player screen started last. */
    private static ActivityController<? extends Activity> screen;
    private Application app;

    @Before
    public void setUp() {
        app = Host.prepare();
        // Every test uses the same url, so each player sees a 600 000 ms video with eng and spa
        // audio and a spa subtitle track.
        media(MOVIE, 600_000, "audio/mp4a-latm eng", "audio/mp4a-latm spa", "application/x-subrip spa");
    }

    @Test
    public void vodplayerPlaysAMovieSeeksSwitchesTracksAndStoresThePositionOnBack() {
        vodplayer vod = vod("1", MOVIE, 60_000, MEDIA + "long_harbour_en.srt");
        ServiceController<Viendo> viendo = startViendo();
        // Waits until the movie is prepared, the backend reports content 101 as watched by this
        // device, and the poster was fetched under /img/p/.
        Host.runUntil(() -> vod.prepared && "101".equals(BackendServer.watching(DID))
                && paths("image").contains("/img/p/" + vod.getIntent().getStringExtra("poster")), 10_000);
        assertEquals("The Long Harbour | HD | 2019 |", Host.screen(vod));
        // The expected background is the color extra 1f3a5c with 99 put in front.
        assertEquals(Color.parseColor("#991f3a5c"), ((ColorDrawable) vod.findViewById(R.id.colorcontroler).getBackground()).getColor());
        // A posicion of 60_000 makes playback begin at or after one minute.
        assertTrue(vod.player.t() >= 60_000);

        long at = vod.player.t();
        press(vod, KeyEvent.KEYCODE_DPAD_RIGHT);
        // One right press seeks 5000 ms, within 100 ms.
        assertEquals(at + 5000, vod.player.t(), 100);

        press(vod, KeyEvent.KEYCODE_DPAD_UP);
        vod.findViewById(R.id.audio).performClick();
        assertEquals(Arrays.asList("eng", "spa"), choose("spa"));
        assertEquals("spa", vod.trackSelector.c().preferredAudioLanguage);
        // Switching the audio language must not move playback.
        assertEquals(at + 5000, vod.player.t(), 100);

        View subtitles = vod.playerView.getSubtitleView();
        vod.findViewById(R.id.close_caption).performClick();
        // The subtitle dialog offers the spa track, an empty entry and a toggle; choosing the
        // toggle hides the subtitle view, and the toggle then reads Habilitar.
        assertEquals(Arrays.asList("spa", "", "Disable"), choose("Disable"));
        assertEquals(View.GONE, subtitles.getVisibility());
        vod.findViewById(R.id.close_caption).performClick();
        assertEquals(Arrays.asList("spa", "", "Habilitar"), choose("Habilitar"));
        assertEquals(View.VISIBLE, subtitles.getVisibility());
        vod.findViewById(R.id.close_caption).performClick();
        // Choosing the track itself, not the toggle, sets the preferred text language.
        choose("spa");
        assertEquals("spa", vod.trackSelector.c().preferredTextLanguage);

        at = vod.player.t();
        press(vod, KeyEvent.KEYCODE_BACK);
        // Back must both store the position for 101 and clear the watching entry; the stored value
        // matches the position read just before back.
        Host.runUntil(() -> BackendServer.positions(DID).containsKey("101") && BackendServer.watching(DID) == null, 5000);
        assertEquals(at, BackendServer.positions(DID).get("101"), 100);
        assertTrue(vod.isFinishing());
        // Leaving the player stops the Viendo service.
        assertEquals(Viendo.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        viendo.destroy();
    }

    @Test
    public void player2PlaysAStreamTogglesSubtitlesChoosesAudioAndStoresThePositionOnBack() {
        player2 p = player2(MOVIE, MEDIA + "long_harbour_en.vtt");
        ServiceController<Viendo> viendo = startViendo();
        Host.runUntil(() -> p.ready && "101".equals(BackendServer.watching(DID)), 10_000);
        assertEquals("The Long Harbour |", Host.screen(p));

        View subtitles = p.playerView.getSubtitleView();
        p.findViewById(R.id.close_caption).performClick();
        // Here the toggle reads Deshabilitar, where vodplayer showed Disable.
        assertEquals(Arrays.asList("spa", "", "Deshabilitar"), choose("Deshabilitar"));
        assertEquals(View.GONE, subtitles.getVisibility());
        p.findViewById(R.id.close_caption).performClick();
        assertEquals(Arrays.asList("spa", "", "Habilitar"), choose("Habilitar"));
        assertEquals(View.VISIBLE, subtitles.getVisibility());
        p.findViewById(R.id.close_caption).performClick();
        choose("spa");
        assertEquals("spa", p.trackSelector.c().preferredTextLanguage);

        long at = p.player.t();
        press(p, KeyEvent.KEYCODE_DPAD_RIGHT);
        p.findViewById(R.id.audio).performClick();
        assertEquals(Arrays.asList("eng", "spa"), choose("spa"));
        assertEquals("spa", p.trackSelector.c().preferredAudioLanguage);
        // The position is at + 5000 from the right press and is unchanged by the audio switch.
        assertEquals(at + 5000, p.player.t(), 100);

        press(p, KeyEvent.KEYCODE_BACK);
        // Back on player2 also sends a delposition with this device's id as cid, besides storing
        // position 101.
        Host.runUntil(() -> BackendServer.positions(DID).containsKey("101") && !BackendServer.requests("delposition").isEmpty(), 5000);
        assertEquals(at + 5000, BackendServer.positions(DID).get("101"), 100);
        assertEquals(DID, BackendServer.requests("delposition").get(0).get("cid"));
        assertTrue(p.isFinishing());
        assertEquals(Viendo.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        viendo.destroy();
    }

    /** With no control focused a press seeks once and shows the controller, which takes the focus; held, it seeks on. */
    @Test
    public void arrowKeysSeekByTheSeekStateAndTheFocus() {
        vodplayer vod = vod("1", MOVIE, 0, "");
        Host.runUntil(() -> vod.prepared, 5000);
        // The same rules run on both players, each with its own position supplier.
        seekRules(vod, () -> vod.player.t());
        player2 p = player2(MOVIE, "");
        Host.runUntil(() -> p.ready, 5000);
        seekRules(p, () -> p.player.t());
    }

    private static void seekRules(Activity a, LongSupplier position) {
        View controls = a.findViewById(R.id.controlscontainer);
        assertFalse(controls.isShown());
        long at = position.getAsLong();
        press(a, KeyEvent.KEYCODE_DPAD_UP);
        // With the controls hidden, up shows them and puts the focus on close_caption.
        assertTrue(controls.isShown() && a.findViewById(R.id.close_caption).isFocused());
        press(a, KeyEvent.KEYCODE_DPAD_RIGHT);
        // With a control focused, right moves the focus and seeks nothing.
        assertEquals(at, position.getAsLong(), 100);
        // The controller hides itself after about 5 s without keys; 5100 ms waits past that.
        Host.run(5100);
        assertFalse(controls.isShown());

        at = position.getAsLong();
        // With nothing focused, a right press shows the controller and seeks 5000 ms.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertTrue(controls.isShown());
        // Repeat count 1 marks a held key, which seeks a further 5000 ms, so at + 10 000 in all;
        // the controller is hidden again after the release.
        a.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT, 1));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals(at + 10_000, position.getAsLong(), 100);
        assertFalse(controls.isShown());
        // Two left presses undo the two 5000 ms steps.
        press(a, KeyEvent.KEYCODE_DPAD_LEFT);
        press(a, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(at, position.getAsLong(), 100);

        // Leaving the screen stops the player; coming back plays on from where it was.
        screen.pause().resume();
        Host.run(1000);
        // After pause and resume, one second of playback must move past at + 500, showing that it
        // plays on.
        assertTrue(position.getAsLong() > at + 500);
        // The media keys: rewind seeks back, play/pause pauses.
        at = position.getAsLong();
        press(a, KeyEvent.KEYCODE_MEDIA_REWIND);
        assertEquals(at - 5000, position.getAsLong(), 100);
        press(a, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        Host.run(1000);
        // After play/pause the position stays at at - 5000 for a second.
        assertEquals(at - 5000, position.getAsLong(), 100);
    }

    /** Back below 95 % of the duration stores the position, at 95 % or more deletes it; the end deletes both and closes. */
    @Test
    public void positionIsStoredBelow95PercentAndDeletedFromThereAndAtTheEnd() {
        // 95 % of the 600 000 ms duration is 570 000, so 569 999 falls just below the limit and
        // 570 000 sits on it.
        for (long position : new long[] {569_999, 570_000}) {
            BackendServer.reset();
            vodplayer vod = vod("1", MOVIE, 0, "");
            Host.runUntil(() -> vod.prepared, 5000);
            assertEquals(600_000, vod.duration.longValue());
            backAt(vod, vod.player, position);
            player2 p = player2(MOVIE, "");
            Host.runUntil(() -> p.ready, 5000);
            backAt(p, p.player, position);
            // Each pass expects three requests. Below the limit, these are an upposition from each
            // player plus player2's delposition with the device id. At the limit, they are three
            // delpositions and no upposition.
            Host.runUntil(() -> BackendServer.requests("delposition").size() + BackendServer.requests("upposition").size() == 3, 5000);
            if (position < 570_000) {
                assertEquals(Arrays.asList("101", "101"), values("upposition", "cid"));
                assertEquals(Arrays.asList("569999", "569999"), values("upposition", "pos"));
                assertEquals(Arrays.asList(DID), values("delposition", "cid"));
            } else {
                assertTrue(BackendServer.requests("upposition").isEmpty());
                assertTrue(values("delposition", "cid").containsAll(Arrays.asList("101", DID)));
            }
        }
        BackendServer.reset();
        // Starting 2000 ms before the end lets playback reach the end, which closes the screen and
        // deletes position 101 and the device's watch entry.
        vodplayer vod = vod("1", MOVIE, 598_000, "");
        Host.runUntil(vod::isFinishing, 5000);
        Host.runUntil(() -> values("delposition", "cid").equals(Arrays.asList("101"))
                && values("delwatch", "cid").equals(Arrays.asList(DID)), 5000);
    }

    /** vodplayer picks its player by tipo and url: movies and episodes from a file, .ts and .m3u streams live. */
    @Test
    public void vodplayerPicksThePlayerByTipoAndUrl() {
        // Each case is tipo, url, poster path prefix and whether vodplayer prepares a file player.
        // Only the tipo 2 .mp4 prepares, and the .ts case fetches its poster under /img/c/.
        String[][] cases = {{"2", MOVIE, "/img/p/", "true"}, {"2", MEDIA + "coastline_101.ts", "/img/c/", "false"},
            {"1", MEDIA + "news24.m3u8", "/img/p/", "false"}};
        for (String[] c : cases) {
            BackendServer.reset();
            vodplayer vod = vod(c[0], c[1], 0, "");
            Host.runUntil(() -> paths("image").contains(c[2] + vod.getIntent().getStringExtra("poster"))
                    && vod.progressBar.getVisibility() == View.GONE, 5000);
            assertEquals(Boolean.parseBoolean(c[3]), vod.prepared);
            // The subtitle view is visible exactly when the file player was prepared.
            assertEquals(vod.prepared, vod.playerView.getSubtitleView().getVisibility() == View.VISIBLE);
            press(vod, KeyEvent.KEYCODE_BACK);
            Host.runUntil(() -> !BackendServer.requests("delwatch").isEmpty()
                    && (!vod.prepared || BackendServer.positions(DID).containsKey("101")), 5000);
            // Back stores a position only for file playback, while delwatch is sent in every case.
            assertEquals(vod.prepared, BackendServer.positions(DID).containsKey("101"));
        }
    }

    // ---- helpers ----

    /** Starts vodplayer with the extras the links box gives; each start has its own poster, as images stay cached. */
    private static vodplayer vod(String tipo, String url, int posicion, String subtitle) {
        Host.sign();
        posters++;
        // contentid goes in as an int here but as a string to player2.
        ActivityController<vodplayer> built = Robolectric.buildActivity(vodplayer.class, new Intent(RuntimeEnvironment.getApplication(), vodplayer.class)
                .putExtra("url", url).putExtra("contentid", 101).putExtra("titulo", "The Long Harbour")
                .putExtra("poster", "poster" + posters + ".jpg").putExtra("sinopsis", "").putExtra("color", "1f3a5c")
                .putExtra("clasificacion", "4").putExtra("posicion", posicion).putExtra("calidad", "HD")
                .putExtra("ano", "2019").putExtra("tipo", tipo).putExtra("subtitle", subtitle));
        screen = built;
        // setup runs the activity through create, start and resume, so the returned screen is
        // already showing.
        return built.setup().get();
    }

    private static player2 player2(String url, String subtitle) {
        ActivityController<player2> built = Robolectric.buildActivity(player2.class, new Intent(RuntimeEnvironment.getApplication(), player2.class)
                .putExtra("url", url).putExtra("titulo", "The Long Harbour").putExtra("contentid", "101")
                .putExtra("posicion", 0).putExtra("subtitle", subtitle));
        screen = built;
        return built.setup().get();
    }

    /** The media file as the framework's extractor reads it: a video track of the given length and the given tracks. */
    private static void media(String url, long durationMs, String... mimeAndLanguage) {
        MediaFormat video = MediaFormat.createVideoFormat("video/avc", 1280, 720);
        // KEY_DURATION is in microseconds, so 600_000 ms becomes 600_000_000.
        video.setLong(MediaFormat.KEY_DURATION, durationMs * 1000);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(url), video, new byte[0]);
        for (String track : mimeAndLanguage) {
            MediaFormat format = new MediaFormat();
            // Each track string is split at its single space into mime and language; a string
            // without a space throws ArrayIndexOutOfBoundsException.
            format.setString(MediaFormat.KEY_MIME, track.split(" ")[0]);
            format.setString(MediaFormat.KEY_LANGUAGE, track.split(" ")[1]);
            ShadowMediaExtractor.addTrack(DataSource.toDataSource(url), format, new byte[0]);
        }
    }

    /** Starts the Viendo service the player asked for as Android does: its start arguments are queued before it is created. */
    private ServiceController<Viendo> startViendo() {
        // Every queued started service is taken off the queue during the search, including those
        // that are not Viendo.
        for (Intent started = shadowOf(app).getNextStartedService(); started != null; started = shadowOf(app).getNextStartedService()) {
            Intent i = started;
            if (i.getComponent().getClassName().equals(Viendo.class.getName())) {
                ServiceController<Viendo> service = Robolectric.buildService(Viendo.class, i);
                // The post runs only when the main looper next runs, after create below has
                // returned, so onStartCommand sees a created service.
                new Handler(Looper.getMainLooper()).post(() -> service.get().onStartCommand(i, 0, 1));
                return service.create();
            }
        }
        // Fails the test when no start of Viendo was queued.
        throw new AssertionError("Viendo not started");
    }

    /** Pauses the player at the position and presses back. */
    private static void backAt(Activity a, i1.r_2 player, long position) {
        player.b.b(false);
        player.b.l(position);
        press(a, KeyEvent.KEYCODE_BACK);
    }

    private static void press(Activity activity, int keyCode) {
        // A down then an up with repeat count 0 is one plain press; seekRules builds held presses
        // itself.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    /** The texts of the buttons of the dialog on top; clicks the one with the given text. */
    private static List<String> choose(String text) {
        // Reads the most recent dialog, so this only makes sense right after a click that opens
        // one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ViewGroup buttons = dialog.findViewById(R.id.linearlayout);
        List<String> texts = new ArrayList<>();
        View chosen = null;
        for (int i = 0; i < buttons.getChildCount(); i++) {
            String shown = ((TextView) buttons.getChildAt(i)).getText().toString();
            texts.add(shown);
            // Only the first button with the text is clicked, but texts still lists every button
            // in view order.
            if (chosen == null && shown.equals(text)) chosen = buttons.getChildAt(i);
        }
        chosen.performClick();
        // Clicking a choice must dismiss the dialog.
        assertFalse(dialog.isShowing());
        return texts;
    }

    private static List<String> values(String action, String key) {
        List<String> values = new ArrayList<>();
        // Values follow the order in which the backend recorded the requests; a request without
        // the key adds null.
        for (Map<String, String> request : BackendServer.requests(action)) values.add(request.get(key));
        return values;
    }

    private static List<String> paths(String action) {
        return values(action, "path");
    }
}
