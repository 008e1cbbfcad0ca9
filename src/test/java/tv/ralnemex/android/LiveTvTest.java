/*
 * Robolectric tests drive the two live TV screens with remote key events against the backend stub.
 * They assert on recorded request parameters, on flattened screen text and on view widths. Each
 * test moves the default time zone to fix the local time of day, opens a screen through start,
 * then alternates key, pump and Host.runUntil waits. pump also creates, starts and destroys the
 * services the app asks for. The screens list and the services map are shared between these
 * helpers and tearDown, which destroys everything they hold and restores the zone.
 */
package tv.ralnemex.android;

import static android.view.KeyEvent.KEYCODE_BACK;
import static android.view.KeyEvent.KEYCODE_DPAD_CENTER;
import static android.view.KeyEvent.KEYCODE_DPAD_DOWN;
import static android.view.KeyEvent.KEYCODE_DPAD_LEFT;
import static android.view.KeyEvent.KEYCODE_DPAD_RIGHT;
import static android.view.KeyEvent.KEYCODE_DPAD_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import app.adapter.EpgCardAdapter;
import app.handlers.ChannelListCallback;
import model.Channel;
import model.EpgEntry;
import stubserver.BackendServer;
import tv.ralnemex.android.ui.Activity_Live;
import tv.ralnemex.android.ui.Main_Menu;
import tv.ralnemex.android.ui.liveplayer;

/** Live TV: the channel list (Activity_Live) and the guide player (liveplayer) against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-television-xhdpi")
public class LiveTvTest {
    private static final String DEVICE = Host.DEVICE;
    /**
     * The value is derived from the ralnemex.au property by replacing "api?" with "media/". The
     * property must be set before this class loads, or getProperty returns null and initialisation
     * fails.
     */
    private static final String MEDIA = System.getProperty("ralnemex.au").replace("api?", "media/");

    /**
     * JUnit builds a new instance for each test, so this captures the zone in effect before
     * clock() changes it.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private final List<ActivityController<?>> screens = new ArrayList<>();
    /**
     * The map is keyed by class name, so there is at most one instance per service class. The
     * linked order means services are destroyed in the order they were created.
     */
    private final Map<String, Service> services = new LinkedHashMap<>();
    private Application app;

    @Before
    public void setUp() {
        app = Host.prepare();
        Main_Menu.android_id = DEVICE; // what Main_Menu.onCreate leaves for the screens it opens
        Host.sign();
    }

    @After
    public void tearDown() {
        // pump created these services outside any controller, so nothing else would call their
        // onDestroy.
        for (ActivityController<?> screen : screens) screen.pause().stop().destroy();
        for (Service service : services.values()) service.onDestroy();
        TimeZone.setDefault(zone);
    }

    @Test
    public void channelListJob() {
        // At 10:20 the window runs from 10:00 to 14:00: five hour labels and 300 minutes.
        clock(10, 20);
        Activity_Live live = start(Activity_Live.class);
        // The wait covers both the data list and the laid-out rows, because the list can fill
        // before its views exist.
        Host.runUntil(() -> live.channels.size() == 5 && live.channelList.getChildCount() == 5, 10000);
        assertEquals("0", request("newchannels").get("cat"));
        assertEquals(DEVICE, request("newchannels").get("sn"));
        assertEquals("10:00 | 11:00 | 12:00 | 13:00 | 14:00 |", text(live.timeBar));
        int block = live.findViewById(R.id.catname).getWidth() + live.findViewById(R.id.catinstimg).getWidth()
                + live.findViewById(R.id.catinsttext).getWidth();
        // The bar width is split over the window's 300 minutes. For example, a 1500 px bar gives 5
        // px per minute.
        double perMinute = live.timeBar.getWidth() / 300.0;
        // The current-time marker sits 1.035 times the header block's width, plus the minutes past
        // the hour, from the left. At 20 minutes and 5 px per minute, that is 100 px past the
        // block. The tolerance is one minute plus a pixel, because the minute may tick over during
        // the wait.
        Host.runUntil(() -> Math.abs(1.035 * block + Calendar.getInstance().get(Calendar.MINUTE) * perMinute
                - margin(Activity_Live.barContainer)) <= perMinute + 1, 10000);
        assertStarts(live.channelList.getChildAt(0), "News 24 | Headlines | 10:00 - 10:30 | World Today | 10:30 - 11:30 |");

        // DPAD_DOWN moves focus to the second row, and the data panel shows that channel's
        // programme.
        key(live, KEYCODE_DPAD_DOWN);
        assertEquals("Interview | 09:30 - 11:00 | E12 | One guest, one long talk. |", text(live.dataContainer));
        // The first DPAD_CENTER selects channel 302 and keeps playback state 0. The second
        // DPAD_CENTER switches to state 1, where the video fills the width.
        key(live, KEYCODE_DPAD_CENTER);
        assertEquals(Integer.valueOf(302), live.currentChannelId);
        assertEquals("World Report", live.channelNameView.getText().toString());
        assertEquals(Integer.valueOf(0), live.playbackState);
        key(live, KEYCODE_DPAD_CENTER);
        assertEquals(Integer.valueOf(1), live.playbackState);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, live.videoContainer.getLayoutParams().width);
        key(live, KEYCODE_DPAD_DOWN);
        assertEquals("Goal TV", live.channelNameView.getText().toString());
        // The backend records the channel being watched asynchronously, so the test waits for it
        // rather than asserting at once.
        Host.runUntil(() -> "303".equals(BackendServer.watching(DEVICE)), 10000);
        key(live, KEYCODE_DPAD_CENTER);
        assertEquals(Collections.singleton("303"), live.preferences.getStringSet("favchans", null));
        assertEquals("Added to favorites |", text(live.favTextContainer));

        // BACK leaves full screen and restores the width saved before it.
        key(live, KEYCODE_BACK);
        assertEquals(Integer.valueOf(0), live.playbackState);
        assertEquals((int) live.savedWidth, live.videoContainer.getLayoutParams().width);
        key(live, KEYCODE_DPAD_LEFT);
        // Categories load by request, so the test waits for all five rows. The request's nlc
        // parameter is then checked against 5.
        Host.runUntil(() -> live.categoryList.getChildCount() == 5, 10000);
        assertEquals("5", request("nlc").get("nlc"));
        assertEquals("All channels (1) | Every channel in your lineup | Favorite channels (1) | Your favorite channels | "
                + "News (2) | News around the clock | Sports | Matches and races | Music (1) | Hits all day |", text(live.categoryList));
        // Three DOWNs reach Sports, and DPAD_CENTER opens its subcategories, of which Football is
        // one.
        key(live, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER);
        Host.runUntil(() -> text(live.categoryList).contains("Football (1)"), 10000);
        assertEquals("Sports", Activity_Live.categoryNameView.getText().toString());
        // Choosing Football reloads the channels with a cat value other than the 0 used at first,
        // and hides the category panel.
        key(live, KEYCODE_DPAD_UP, KEYCODE_DPAD_CENTER);
        Host.runUntil(() -> live.channels.size() == 1, 10000);
        assertEquals("53", request("newchannels").get("cat"));
        assertEquals("Football", Activity_Live.categoryNameView.getText().toString());
        assertEquals(View.GONE, live.categoriesContainer.getVisibility());

        // Each BACK closes one level, first the subcategories and then the categories. The next
        // BACK opens the exit window.
        key(live, KEYCODE_DPAD_LEFT, KEYCODE_BACK);
        Host.runUntil(() -> text(live.categoryList).contains("News (2)"), 10000);
        key(live, KEYCODE_BACK);
        assertEquals(View.GONE, live.categoriesContainer.getVisibility());
        key(live, KEYCODE_BACK);
        assertEquals("Do you want to exit live TV? | Cancel | Exit |", text(live.exitWindow));
        live.findViewById(R.id.cancelarbutton).performClick();
        assertEquals(View.GONE, live.exitWindow.getVisibility());
        // BACK reopens the exit window, and DPAD_CENTER on its focused button finishes the
        // activity.
        key(live, KEYCODE_BACK, KEYCODE_DPAD_CENTER);
        assertTrue(live.isFinishing());
    }

    @Test
    public void guidePlayerJob() {
        clock(10, 20);
        liveplayer tv = start(liveplayer.class);
        // The longer timeout covers both the getepgslim and livechannels answers arriving before
        // the progress view is hidden.
        Host.runUntil(() -> tv.findViewById(R.id.procnot).getVisibility() == View.GONE, 15000);
        assertEquals(DEVICE, request("getepgslim").get("did"));
        assertEquals(DEVICE, request("livechannels").get("did"));
        assertFalse(((Dialog) liveplayer.loaderDialog.dialog).isShowing());
        assertEquals(MEDIA + "news24.m3u8", tv.streamUrl);

        key(tv, KEYCODE_DPAD_CENTER);
        assertEquals("1 | Headlines | TV-G | 10:00 | 10:30 |", text(tv.progInfo));
        tv.findViewById(R.id.shownextprog).performClick();
        pump(500);
        assertStarts(tv.epgRecycler, "Headlines | 10:00 - 10:30 | Clasificacion: TV-G | The news of the hour. | "
                + "World Today | 10:30 - 11:30 |");
        // A card bound again shows nothing of its programme before; a time that does not parse is left out.
        EpgEntry[] programmes = {new EpgEntry(), new EpgEntry()};
        // The chained assignment empties every text field, so only the fields set below can show
        // up.
        for (EpgEntry p : programmes) p.title = p.description = p.rating = p.episode = p.director = p.featuring = p.iconUrl = "";
        // Twelve digits follow yyyyMMddHHmm. The ten-digit value in the second programme has no
        // minutes.
        programmes[0].startTime = programmes[0].endTime = "202612161000";
        programmes[0].episode = "E1";
        programmes[0].director = "Ann Lee";
        programmes[0].iconUrl = System.getProperty("ralnemex.gu") + "/p/icon.png";
        programmes[1].startTime = programmes[1].endTime = "2026121610";
        EpgCardAdapter cards = new EpgCardAdapter(tv, Arrays.asList(programmes));
        RecyclerView.ViewHolder card = cards.onCreateViewHolder(tv.epgRecycler, 0);
        cards.onBindViewHolder(card, 0);
        // The icon is loaded from the ralnemex.gu host, so the test waits for the drawable to
        // arrive before binding again.
        Host.runUntil(() -> ((ImageView) card.itemView.findViewById(R.id.epgicon)).getDrawable() != null, 5000);
        cards.onBindViewHolder(card, 1);
        // Only the rating label remains, with an empty rating. The first binding's episode,
        // director and icon are cleared, and the time range is left out.
        assertEquals("Clasificacion:  |", text(card.itemView));
        assertEquals(null, ((ImageView) card.itemView.findViewById(R.id.epgicon)).getDrawable());
        key(tv, KEYCODE_BACK);
        assertEquals(Integer.valueOf(3), tv.getViewState());
        key(tv, KEYCODE_BACK);
        assertEquals(Integer.valueOf(0), tv.getViewState());

        // Two DPAD_CENTERs from state 0 reach state 2, the guide grid with its hour bar.
        key(tv, KEYCODE_DPAD_CENTER, KEYCODE_DPAD_CENTER);
        assertEquals(Integer.valueOf(2), tv.getViewState());
        assertEquals("10:00 | 11:00 | 12:00 | 13:00 | 14:00 |", text(tv.hourBar));
        assertStarts(tv.channelsList.getChildAt(2), "Goal TV | Live Match | 09:00 - 11:00 | TV-G | Goals of the Week |");
        // Two DOWNs reach row 2, Goal TV, and DPAD_CENTER plays it.
        key(tv, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER);
        assertEquals(MEDIA + "goal_tv.m3u8", tv.streamUrl);
        key(tv, KEYCODE_DPAD_RIGHT);
        assertStarts(tv.epgRecycler, "Live Match | 09:00 - 11:00 |");
        key(tv, KEYCODE_BACK, KEYCODE_DPAD_LEFT);
        assertEquals("News (2) | Sports (2) | Football (1) | Motor (1) | Music (1) |", text(tv.categoryList));
        // Three DOWNs from News reach Motor, and choosing it plays its only channel.
        key(tv, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER);
        assertEquals(MEDIA + "race_channel.m3u8", tv.streamUrl);
        assertEquals(View.GONE, tv.categoriesContainer.getVisibility());

        key(tv, KEYCODE_BACK, KEYCODE_DPAD_CENTER);
        assertEquals("4 | Grand Prix | TV-G | 09:00 | 11:30 | Show TV guide |", text(tv.progInfo));
        tv.findViewById(R.id.addfavbut).performClick();
        // Favourites are stored as a JSON array of channel numbers. "4" matches the number on the
        // info line.
        assertEquals("[\"4\"]", tv.prefs.getString(tv.fc(), null));
        assertEquals("Added to favorites |", text(tv.findViewById(R.id.favnot)));
        // Adding a favourite leads to a second livecats request, and the test waits for it.
        Host.runUntil(() -> BackendServer.requests("livecats").size() == 2, 10000);
        tv.findViewById(R.id.addfavbut).requestFocus();
        assertEquals("Remove from favorites", ((TextView) tv.findViewById(R.id.hinttext)).getText().toString());
        // UP from the info view switches to the previous channel in the list.
        key(tv, KEYCODE_DPAD_UP);
        assertEquals(MEDIA + "goal_tv.m3u8", tv.streamUrl);
        tv.findViewById(R.id.showfavepg).performClick();
        pump(500);
        assertEquals(1, tv.channelsList.getChildCount());
        assertStarts(tv.channelsList.getChildAt(0), "Race Channel | Grand Prix | 09:00 - 11:30 |");
        key(tv, KEYCODE_DPAD_CENTER);
        assertEquals(MEDIA + "race_channel.m3u8", tv.streamUrl);
        // channelIndex counts from zero, so 3 is the fourth channel, Race Channel.
        assertEquals(Integer.valueOf(3), tv.channelIndex);
        // Leaving the screen releases the player; coming back plays the channel again.
        screens.get(0).pause().resume();
        assertTrue(tv.player != null && tv.player.b.k());
        assertEquals(MEDIA + "race_channel.m3u8", tv.streamUrl);

        key(tv, KEYCODE_BACK, KEYCODE_BACK);
        // BACK twice from the guide opens the exit box. DPAD_CENTER on its first button, Cancel,
        // hides it again.
        assertEquals("Cancel | Exit |", text(tv.findViewById(R.id.exitbox)));
        key(tv, KEYCODE_DPAD_CENTER);
        assertEquals(View.GONE, tv.findViewById(R.id.exitbox).getVisibility());
        key(tv, KEYCODE_BACK);
        tv.findViewById(R.id.exitbutton).performClick();
        assertTrue(tv.isFinishing());
    }

    @Test
    public void channelListTimeRulesAcrossMidnight() {
        // At 23:40 the window runs from 23:00 to 04:00 and crosses midnight.
        clock(23, 40);
        Activity_Live live = start(Activity_Live.class);
        Host.runUntil(() -> live.channelList.getChildCount() == 5, 10000);
        assertEquals("23:00 | 00:00 | 01:00 | 02:00 | 03:00 |", text(live.timeBar));
        double perMinute = live.timeBar.getWidth() / 300.0;
        // now starts before midnight and ends after it; the last programme is cut at the end of the window
        View report = live.channelList.getChildAt(1);
        assertEquals("World Report | Business Hour | 23:30 - 00:30 | Interview | 00:30 - 02:00 | Business Hour | 02:00 - 03:00 | "
                + "Interview | 03:00 - 04:30 |", text(report));
        // Programmes map to cells as follows. 23:30 to 00:30 is 60 minutes. 00:30 to 02:00 is 90.
        // 02:00 to 03:00 is 60. 03:00 to 04:30 is cut at 04:00, giving 60. The half hour before
        // 23:30 has no cell on this screen.
        assertCells(report, perMinute, 60, 90, 60, 60);
        // Only the cell of the programme on now gets a colour background.
        assertTrue(cell(report, 0).getBackground() instanceof ColorDrawable);
        assertEquals(null, cell(report, 1).getBackground());
        key(live, KEYCODE_DPAD_DOWN);
        assertEquals("Business Hour | 23:30 - 00:30 | Markets and companies. |", text(live.dataContainer));
        // a channel without a guide
        View music = live.channelList.getChildAt(4);
        assertEquals("Music Box | Not available | 23:00 - 04:00 |", text(music));
        // A channel without a guide gets one placeholder cell spanning all 300 minutes.
        assertCells(music, perMinute, 300);
        key(live, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN);
        assertEquals("Not available | Not available |", text(live.dataContainer));
    }

    /** Channel answers without a guide, and a favourites category before any favourite was saved. */
    @Test
    public void channelAnswersWithoutGuideOrFavourites() {
        Activity_Live live = start(Activity_Live.class);
        Host.runUntil(() -> live.channels.size() == 5, 10000);
        String noGuide = "[{\"id\":\"9\",\"titulo\":\"Nine\"}]";
        // The answer carries an id and a title but no guide data.
        new ChannelListCallback(live, 1).onResponse(noGuide);
        assertEquals(0, live.channels.size());
        live.preferences.edit().putStringSet("favchans", Collections.singleton("9")).commit();
        new ChannelListCallback(live, 1).onResponse(noGuide);
        new ChannelListCallback(live, 0).onResponse(noGuide);
        // The last answer leaves the channel in the list with an empty guide list.
        assertEquals("Nine []", live.channels.get(0).title + " " + live.channels.get(0).epgEntries);
    }

    @Test
    public void guideTimeRulesAcrossMidnight() throws Exception {
        clock(23, 40);
        liveplayer tv = start(liveplayer.class);
        Host.runUntil(() -> tv.findViewById(R.id.procnot).getVisibility() == View.GONE, 15000);
        key(tv, KEYCODE_DPAD_DOWN);
        assertEquals("2 | Business Hour | TV-G | 23:30 | 00:30 |", text(tv.progInfo));
        tv.findViewById(R.id.shownextprog).performClick();
        pump(500);
        assertStarts(tv.epgRecycler, "Interview | 22:00 - 23:30 | Clasificacion: TV-PG | E12 | One guest, one long talk. | "
                + "Business Hour | 23:30 - 00:30 |");
        key(tv, KEYCODE_BACK, KEYCODE_BACK, KEYCODE_DPAD_CENTER, KEYCODE_DPAD_CENTER);
        assertEquals("23:00 | 00:00 | 01:00 | 02:00 | 03:00 |", text(tv.hourBar));
        // the window starts at the hour: what ended after it stays, cut; what starts after its end is left out
        View report = tv.channelsList.getChildAt(1);
        assertEquals("World Report | Interview | 22:00 - 23:30 | TV-PG | Business Hour | 23:30 - 00:30 | TV-G | Interview | 00:30 - 02:00 | "
                + "TV-PG | Business Hour | 02:00 - 03:00 | TV-G | Interview | 03:00 - 04:30 | TV-PG |", text(report));
        // Unlike Activity_Live, this grid keeps the 22:00 to 23:30 programme cut to 23:00, a
        // 30-minute cell, before 60, 90, 60 and the final programme cut to 60.
        assertCells(report, liveplayer.pixelsPerMinute, 30, 60, 90, 60, 60);
        View music = tv.channelsList.getChildAt(4);
        assertEquals("Music Box | No disponible | 23:00 - 04:00 |", text(music));
        assertCells(music, liveplayer.pixelsPerMinute, 300);
        // a programme of start, end and title only, from before the window to after its end
        SimpleDateFormat stamp = new SimpleDateFormat("yyyyMMddHHmm");
        // lastEpgTime is read as a yyyyMMddHHmm stamp of the window's start.
        long window = stamp.parse(String.valueOf(liveplayer.lastEpgTime)).getTime();
        ((Channel) tv.channelsList.getAdapter().getItem(4)).programs.add(stamp.format(new Date(window - 3600000))
                + "||" + stamp.format(new Date(window + 6 * 3600000)) + "||All Night");
        ((BaseAdapter) tv.channelsList.getAdapter()).notifyDataSetChanged();
        pump(200);
        assertEquals("Music Box | All Night | 22:00 - 05:00 |", text(tv.channelsList.getChildAt(4)));
        // The cell is cut at both ends to the 300-minute window, even though the text shows 22:00
        // to 05:00.
        assertCells(tv.channelsList.getChildAt(4), liveplayer.pixelsPerMinute, 300);
        key(tv, KEYCODE_BACK, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN);
        assertEquals(MEDIA + "music_box.ts", tv.streamUrl);
        assertEquals("Cargando programa...", tv.currentProgramText.getText().toString());
        // a guide without its programmes is asked for again
        int asked = BackendServer.requests("getepgslim").size();
        // The guide is replaced with an object holding an empty array, under the key from tv.ca().
        liveplayer.epgData = "{\"" + tv.ca() + "\":[]}";
        key(tv, KEYCODE_DPAD_UP);
        // Switching channel then must trigger another getepgslim request, so the test waits for
        // the count to rise past its earlier value.
        Host.runUntil(() -> BackendServer.requests("getepgslim").size() > asked, 10000);
    }

    @Test
    public void favouritesListParsing() {
        clock(10, 20);
        // The stored list is not valid JSON: it has a semicolon and an unquoted number. The screen
        // still counts two favourites from it.
        app.getSharedPreferences("UserData", 0).edit().putString("favlist", "[ \"3\" ; 1 ]").commit();
        liveplayer tv = start(liveplayer.class);
        Host.runUntil(() -> tv.findViewById(R.id.procnot).getVisibility() == View.GONE, 15000);
        key(tv, KEYCODE_DPAD_CENTER, KEYCODE_DPAD_CENTER, KEYCODE_DPAD_LEFT);
        assertStarts(tv.categoryList, "Favorite channels (2) | News (2) |");
        key(tv, KEYCODE_BACK, KEYCODE_BACK, KEYCODE_DPAD_CENTER);
        tv.findViewById(R.id.showfavepg).performClick();
        pump(500);
        assertEquals(2, tv.channelsList.getChildCount());
        assertStarts(tv.channelsList.getChildAt(0), "News 24 |");
        assertStarts(tv.channelsList.getChildAt(1), "Goal TV |");
        key(tv, KEYCODE_BACK, KEYCODE_DPAD_CENTER);
        tv.findViewById(R.id.addfavbut).requestFocus();
        assertEquals("Remove from favorites", ((TextView) tv.findViewById(R.id.hinttext)).getText().toString());
        // a toggle keeps the listed channels that exist, in channel order
        String[][] toggles = {{"[ \"3\" ; 1 ]", "[\"3\"]"}, {"[\"9\";\"3\"]", "[\"1\",\"3\"]"}, {"[\"3\" \"1\"]", "[\"1\"]"}};
        for (String[] toggle : toggles) {
            tv.prefs.edit().putString(tv.fc(), toggle[0]).commit();
            tv.findViewById(R.id.addfavbut).performClick();
            // The input is passed as the assertion message, so a failure names its case.
            assertEquals(toggle[0], toggle[1], tv.prefs.getString(tv.fc(), null));
        }
    }

    // ---- the host's part and reading the screen ----

    /** Sets the device's local clock to the given time of day (the zone is moved, the instant stays real). */
    private static void clock(int hour, int minute) {
        // The time-zone offset is the target minute of day minus the current UTC minute of day,
        // modulo 1440. For example, at 08:05 UTC (485) with a target of 10:20 (620), the offset is
        // 135, which is UTC+2:15.
        long day = 24 * 60, offset = Math.floorMod(hour * 60L + minute - System.currentTimeMillis() / 60000 % day, day);
        // Offsets past 720 minutes turn negative. For example, at 22:00 UTC (1320) with a target
        // of 620, floorMod gives 740, which becomes -700, UTC-11:40.
        TimeZone.setDefault(new SimpleTimeZone((int) (offset > day / 2 ? offset - day : offset) * 60000, "Live"));
    }

    /** Opens a live screen as Main_Menu does for its live item (type 2, id 5) and waits for its first requests. */
    private <T extends Activity> T start(Class<T> screen) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, new Intent(app, screen).putExtra("categoria", "5"));
        // The controller is listed before setup, so tearDown destroys it together with the others.
        screens.add(controller);
        T activity = controller.setup().get();
        // Running the app for a second lets the screen's first requests go out and be answered.
        pump(1000);
        return activity;
    }

    /** Presses the keys in turn on the remote, letting the app run after each. */
    private void key(Activity activity, int... codes) {
        for (int code : codes) {
            // Each key is sent as both a down and an up event, because a screen may react to
            // either.
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
            pump(1000);
        }
    }

    /** Runs the app for the given time, creating, starting and stopping the services it asks for, as Android does. */
    private void pump(long millis) {
        // The time runs in 100 ms slices, and the service intents are handled after each slice.
        for (long done = 0; done < millis; done += 100) {
            Host.run(100);
            // Stops are handled before starts. A stop followed by a start of the same class in one
            // slice therefore gives a fresh instance.
            for (Intent i = shadowOf(app).getNextStoppedService(); i != null; i = shadowOf(app).getNextStoppedService()) {
                Service service = services.remove(i.getComponent().getClassName());
                if (service != null) service.onDestroy();
            }
            for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
                Service service = services.get(i.getComponent().getClassName());
                if (service == null) {
                    try {
                        // buildService(...).get() does not run onCreate, so it is called below
                        // before the first onStartCommand.
                        service = Robolectric.buildService(Class.forName(i.getComponent().getClassName()).asSubclass(Service.class), i).get();
                    } catch (ClassNotFoundException e) {
                        throw new IllegalStateException(e);
                    }
                    service.onCreate();
                    services.put(i.getComponent().getClassName(), service);
                }
                // An instance that already exists receives each new intent without a second
                // onCreate.
                service.onStartCommand(i, 0, 1);
            }
        }
    }

    private static Map<String, String> request(String action) {
        List<Map<String, String>> seen = BackendServer.requests(action);
        // This is the latest recorded request for the action. With none recorded, the index -1
        // throws.
        return seen.get(seen.size() - 1);
    }

    private static View cell(View row, int index) {
        return ((ViewGroup) row.findViewById(R.id.epgcontainer)).getChildAt(index);
    }

    /** The guide cells of a row are as wide as their minutes in the window. */
    private static void assertCells(View row, double perMinute, int... minutes) {
        assertEquals(minutes.length, ((ViewGroup) row.findViewById(R.id.epgcontainer)).getChildCount());
        // The expected width is truncated to int the same way, so the check matches the layout's
        // rounded pixel widths.
        for (int i = 0; i < minutes.length; i++) assertEquals((int) (perMinute * minutes[i]), cell(row, i).getLayoutParams().width);
    }

    private static void assertStarts(View view, String expected) {
        String shown = text(view);
        // Only the prefix is compared. A shown text shorter than expected is compared whole and so
        // fails.
        assertEquals(expected, shown.substring(0, Math.min(shown.length(), expected.length())));
    }

    private static int margin(View view) {
        return ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).leftMargin;
    }

    /** The texts of the visible views under a view, in order. */
    private static String text(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString().trim();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        // Unlike Host.texts, hints are ignored and each text is followed by " | ". After trim, the
        // result ends in " |".
        if (view instanceof TextView && ((TextView) view).length() > 0) out.append(((TextView) view).getText()).append(" | ");
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
