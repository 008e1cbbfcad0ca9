/*
 * Drives Main_Menu and its search panel through remote keys in Robolectric, checking what is
 * drawn, where the focus is, the static routing flags Main_Menu exposes and the requests that
 * reached BackendServer. open() builds the activity and waits for the first rows; press()
 * dispatches each key and, when the app does not take a D-pad key, moves the focus as the view
 * root would, then runs the looper for 500 ms. Player starts are read from the application shadow
 * through extras(). errorPathsKeepTheScreen sends chosen actions to a local HttpServer that
 * returns broken or empty bodies and forwards the rest. Main_Menu's static fields outlive each
 * activity in the JVM, so setUp resets the panel flags that onCreate does not.
 */
package tv.ralnemex.android;

import static android.view.KeyEvent.KEYCODE_BACK;
import static android.view.KeyEvent.KEYCODE_DPAD_CENTER;
import static android.view.KeyEvent.KEYCODE_DPAD_DOWN;
import static android.view.KeyEvent.KEYCODE_DPAD_LEFT;
import static android.view.KeyEvent.KEYCODE_DPAD_RIGHT;
import static android.view.KeyEvent.KEYCODE_DPAD_UP;
import static android.view.KeyEvent.KEYCODE_ENTER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.speech.RecognizerIntent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubserver.BackendServer;
import tv.ralnemex.android.fragment.Mainfragment;
import tv.ralnemex.android.fragment.SearchFragment;
import tv.ralnemex.android.ui.Main_Menu;

/** Issues 10 and 12: the home screen's jobs and search, run with the remote's keys against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-television-xhdpi")
public class HomeTest {
    private static final String DEVICE = Host.DEVICE;
    /**
     * Media files live beside the rows API: replacing api? with media/ gives the prefix of every
     * link in the player extras; the property must be set before the class loads, or replace
     * throws NullPointerException.
     */
    private static final String MEDIA = System.getProperty("ralnemex.au").replace("api?", "media/");
    private Main_Menu home;

    @Before
    public void setUp() {
        Host.prepare();
        Host.sign();
        // A fresh process: the panel flags Main_Menu.onCreate leaves alone start at 0.
        Main_Menu.searchShowing = 0;
        Main_Menu.episodesShowing = 0;
    }

    @Test
    public void browseMenusCategoriesAndSorts() {
        open();
        // The request made when the screen opens asks for c3 0, the root.
        assertEquals("0", sent("c3").get(0).get("c3"));
        assertTrue(screen(), screen().contains("Movies | The Long Harbour | Night Runner | Paper Moons | Family Dinner | Series | Coastline | Old Town Stories |"));
        // The focused card's title is not drawn on a frame of its own colour (whatever the text's alpha).
        TextView cardTitle = (TextView) ((ViewGroup) focus()).getChildAt(1);
        // getCurrent resolves a state list to the drawable for the current, focused state; no
        // background counts as no frame.
        Drawable behind = focus().getBackground() == null ? null : focus().getBackground().getCurrent();
        // Only the RGB bits are compared; 0xffffff masks out alpha.
        assertFalse(behind instanceof ColorDrawable
                && (((ColorDrawable) behind).getColor() & 0xffffff) == (cardTitle.getCurrentTextColor() & 0xffffff));
        press(KEYCODE_DPAD_LEFT);
        assertTrue(shown(R.id.mainmenu));
        // endsWith skips the row texts still on screen; the side menu lists nine entries in this
        // order.
        assertTrue(screen().endsWith("Home | Search | Movies | Series | Events | Live TV | Late night | Settings | Exit |"));
        // Two DOWNs from Home select Movies, which is requested as c3 1.
        press(KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER);
        await(() -> screen().contains("Action | The Long Harbour | Night Runner | Comedy | Paper Moons | Family Dinner |"));
        assertEquals("1", sent("c3").get(1).get("c3"));
        press(KEYCODE_DPAD_LEFT);
        assertTrue(shown(R.id.secondarymenu));
        assertTrue(screen().endsWith("A to Z | Newest | Top rated | Search |"));
        // Types of the secondary menu's entries in screen order: A to Z, Newest, Top rated,
        // Search.
        assertEquals("[4, 6, 5, 7]", Main_Menu.listamenu.stream().map(m -> m.type).toList().toString());
        // CENTER on A to Z re-sorts each row, putting Night Runner before The Long Harbour.
        press(KEYCODE_DPAD_CENTER);
        await(() -> screen().contains("Action | Night Runner | The Long Harbour | Comedy | Family Dinner | Paper Moons |"));
        press(KEYCODE_DPAD_LEFT, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER);
        await(() -> sent("c3").size() == 4 && screen().contains("Action | The Long Harbour | Night Runner | Comedy | Paper Moons | Family Dinner |"));
        press(KEYCODE_DPAD_LEFT, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER);
        await(() -> sent("c3").size() == 5 && screen().contains("Comedy | Family Dinner | Paper Moons |"));
        // The ordenar values of the five c3 requests: 0 for the root and the category, then 3, 2
        // and 1... in request order 0, 0, 1, 3, 2, one per sort chosen in turn.
        assertEquals(Arrays.asList("0", "0", "1", "3", "2"), column("c3", "ordenar"));
        // Back goes up: the secondary menu, then the main menu, whose Home reloads the root.
        press(KEYCODE_BACK);
        assertTrue(shown(R.id.secondarymenu));
        press(KEYCODE_BACK);
        assertTrue(shown(R.id.mainmenu) && !shown(R.id.secondarymenu));
        // Two UPs from Movies reach Home.
        press(KEYCODE_DPAD_UP, KEYCODE_DPAD_UP, KEYCODE_DPAD_CENTER);
        await(() -> screen().contains("Series | Coastline"));
        // The fifth and sixth c3 values: 1 from the last sort and 0 from Home's reload.
        assertEquals(Arrays.asList("1", "0"), column("c3", "c3").subList(4, 6));
        press(KEYCODE_DPAD_LEFT);
        assertTrue(shown(R.id.mainmenu));
    }

    @Test
    public void movieDetailsLinksAndContinue() throws Exception {
        // Stores a position of 3,723,000 ms for movie 101 before the screen opens; the details
        // show it as Resume from 01:02:03 (1 h 2 min 3 s).
        call("upposition&cid=101&pos=3723000&d=" + DEVICE);
        open();
        assertEquals("The Long Harbour", text(R.id.title));
        assertEquals("A harbour pilot has one night to bring a stranded ferry home.", text(R.id.sinopsistext));
        // The background takes the focused title's colour, the same 1f3a5c sent later as the color
        // extra.
        assertEquals(0xff1f3a5c, ((ColorDrawable) Main_Menu.mainback.getBackground()).getColor());
        press(KEYCODE_DPAD_CENTER);
        // Waits for three cast cards, at least one recommendation, the resume button and blockkeys
        // back at 0, so the next keys are not swallowed.
        await(() -> count(R.id.personasrecyclerview) == 3 && count(R.id.peliculasrecyclerview) > 0 && shown(R.id.continuarbutton) && Main_Menu.blockkeys == 0);
        assertTrue(shown(R.id.vodcontentoverlay) && shown(R.id.vodcontentrounded));
        assertEquals("The Long Harbour 2019 1h 52m", text(R.id.titulo) + " " + text(R.id.ano) + " " + text(R.id.duracion));
        // The rating shows 4, the same value sent as clasificacion to the player.
        assertEquals(4f, Main_Menu.mirating.getRating(), 0f);
        assertEquals("Resume from 01:02:03", text(R.id.continuarbutton));
        assertTrue(shown(R.id.favoritosbutton) && !shown(R.id.nofavoritosbutton));
        // One getpic request per cast member, three in all.
        assertEquals(3, sent("getpic").size());
        assertEquals("101", sent("getrecmovies").get(0).get("cid"));
        choose(home.findViewById(R.id.favoritosbutton));
        await(() -> shown(R.id.nofavoritosbutton));
        assertEquals("[101]", BackendServer.favourites(DEVICE).toString());
        // The focus is moved to Play directly, since adding left it on the remove button.
        home.findViewById(R.id.playbutton).requestFocus();
        press(KEYCODE_DPAD_CENTER);
        // The links box lists each link's language and quality with its bitrate.
        assertTrue(screen().endsWith("English HD | 4500 kbps | Español SD | 1800 kbps |"));
        // DOWN and CENTER choose the second link, the Spanish SD one, whose file and quality
        // appear in the extras.
        press(KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER);
        // posicion is 0 for a start from Play, while the Resume route below passes the stored
        // 3723000.
        assertEquals(MEDIA + "long_harbour_es.mp4 101 The Long Harbour long_harbour.jpg 1f3a5c 4 SD 2019 1 0",
                extras("url contentid titulo poster color clasificacion calidad ano tipo posicion"));
        // Choosing a link closes the box.
        assertFalse(shown(R.id.linksbox));
        home.findViewById(R.id.continuarbutton).requestFocus();
        // Two presses of CENTER from Resume lead to a player start whose posicion is the stored
        // position.
        press(KEYCODE_DPAD_CENTER, KEYCODE_DPAD_CENTER);
        assertEquals("3723000", extras("posicion"));
    }

    @Test
    public void personShowsPhotoAndTitles() {
        open();
        press(KEYCODE_DPAD_CENTER);
        await(() -> count(R.id.personasrecyclerview) == 3 && Main_Menu.blockkeys == 0);
        // Choosing a cast card asks getbyartist for that name and opens the person overlay with
        // their titles.
        choose(card(R.id.personasrecyclerview, R.id.personanombre, "Lena Ortiz"));
        await(() -> count(R.id.personasresultll) == 2 && Main_Menu.blockkeys == 0);
        assertEquals("Titles with Lena Ortiz", text(R.id.personatitle));
        assertEquals("Lena Ortiz", sent("getbyartist").get(0).get("name"));
        await(() -> ((ImageView) home.findViewById(R.id.personaimagen)).getDrawable() != null);
        assertEquals(1, Main_Menu.firstPersonaMovie);
        // With two titles, one RIGHT reaches the last, which sets blockRightPersonaMovie so RIGHT
        // stops there.
        press(KEYCODE_DPAD_RIGHT);
        assertEquals(1, Main_Menu.blockRightPersonaMovie);
        press(KEYCODE_DPAD_CENTER);
        // Choosing a title closes the person overlay and opens that title's details.
        await(() -> "Night Runner".equals(text(R.id.titulo)));
        assertFalse(shown(R.id.personaoverlay));
        // The second getcontent, after the one for the first movie, asks for id 102.
        assertEquals("102", sent("getcontent").get(1).get("id"));
    }

    @Test
    public void seriesSeasonsEpisodesAndContinue() throws Exception {
        // A position of 60,000 ms, one minute, on episode 20102 puts Coastline in the Continue
        // watching row.
        call("upposition&cid=20102&pos=60000&d=" + DEVICE);
        open();
        assertTrue(screen().contains("| Continue watching | Coastline | Movies |"));
        press(KEYCODE_DPAD_CENTER);
        await(() -> count(R.id.temporadasrecyclerview) == 2 && shown(R.id.scontinuarbutton));
        assertEquals("Coastline", text(R.id.stitulo));
        // The resume button names season 1 episode 2, and each season shows its episode count.
        assertTrue(screen().endsWith("Continue watching S 1 E 2 | Add to favorites | Season 1 | 3 episodes | Season 2 | 2 episodes |"));
        // The second season card; its episodes are requested with temporada 2.
        choose(((ViewGroup) home.findViewById(R.id.temporadasrecyclerview)).getChildAt(1));
        await(() -> count(R.id.episodiosrecyclerview) == 2);
        assertEquals("2", sent("getepisodes").get(0).get("temporada"));
        assertTrue(screen().contains("Season 2 | Return 1 | 47m | A year later, the town rebuilds. | Open Sea 2 |"));
        press(KEYCODE_BACK);
        // BACK from the episodes shows the seasons again.
        assertTrue(shown(R.id.temporadasrecyclerview) && !shown(R.id.episodioslayout));
        // Resume opens season 1 with its three episodes and selects the one being watched.
        choose(home.findViewById(R.id.scontinuarbutton));
        await(() -> count(R.id.episodiosrecyclerview) == 3);
        assertTrue(card(R.id.episodiosrecyclerview, R.id.episodetitle, "Low Tide 2").isSelected());
        choose(card(R.id.episodiosrecyclerview, R.id.episodetitle, "Low Tide 2"));
        await(() -> shown(R.id.linksbox));
        press(KEYCODE_DPAD_CENTER);
        // An episode starts with tipo 2 and its own file as the url.
        assertEquals("20102 Coastline Low Tide 2 2 " + MEDIA + "coastline_102.mp4", extras("contentid titulo tipo url"));
        choose(card(R.id.episodiosrecyclerview, R.id.episodetitle, "The Lighthouse 3"));
        await(() -> shown(R.id.linksbox));
        assertTrue(screen(), screen().endsWith("The Lighthouse  |"));
        press(KEYCODE_DPAD_CENTER);
        assertEquals("20103", extras("contentid"));
    }

    @Test
    public void eventsShowTimesAndChannels() {
        open();
        // Four DOWNs from Home reach Events, the fifth entry.
        press(KEYCODE_DPAD_LEFT, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER);
        await(() -> screen().contains("Cup Final | Night Race | Election Night |"));
        assertEquals(1, sent("events").size());
        // The synopsis starts with the event's date and time, then either that it has started or a
        // countdown, depending on when the test runs, then the description.
        assertTrue(text(R.id.sinopsistext), text(R.id.sinopsistext).matches(
                "\\d\\d-\\w{3} \\d\\d:\\d\\d  -  (Event already started|Starts in \\d+ days, \\d+ hours and \\d+ minutes)\nThe final of the national cup."));
        press(KEYCODE_DPAD_CENTER);
        await(() -> count(R.id.canaleseventorecyclerview) == 1);
        assertTrue(shown(R.id.eventcontentrounded));
        // The event's panel takes its poster's colour once it is fetched.
        await(() -> ((GradientDrawable) home.findViewById(R.id.eventfadingover).getBackground()).getColors()[1] == 0xff34495e);
        // The event's details are requested with id 303 and type 3.
        assertEquals("303 3", sent("getcontent").get(0).get("id") + " " + sent("getcontent").get(0).get("type"));
        choose(((ViewGroup) home.findViewById(R.id.canaleseventorecyclerview)).getChildAt(0));
        // Choosing the one channel starts the player on its stream with tipo 3.
        assertEquals("303 Goal TV 3 " + MEDIA + "goal_tv.m3u8", extras("contentid titulo tipo url"));
    }

    @Test
    public void exitBoxClosesOrExits() {
        open();
        // BACK on the rows opens the main menu.
        press(KEYCODE_BACK);
        assertTrue(shown(R.id.mainmenu));
        // Eight DOWNs reach Exit, the ninth entry.
        press(KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN,
                KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER);
        assertTrue(shown(R.id.exitbox));
        // The box opens with Cancel focused, so a stray OK does not exit.
        assertEquals(R.id.cancelexitbutton, focus().getId());
        press(KEYCODE_BACK);
        assertFalse(shown(R.id.exitbox));
        // Closing the box resets overlayShowing to 0.
        assertEquals(0, Main_Menu.overlayShowing);
        press(KEYCODE_BACK, KEYCODE_BACK, KEYCODE_DPAD_CENTER, KEYCODE_DPAD_CENTER);
        assertFalse(shown(R.id.exitbox));
        assertEquals(R.id.menulist, focus().getId());
        // CENTER opens the box again and RIGHT moves from Cancel to Exit.
        press(KEYCODE_DPAD_CENTER, KEYCODE_DPAD_RIGHT);
        assertEquals(R.id.exitbutton, focus().getId());
        SecurityManager host = System.getSecurityManager();
        List<Integer> exits = new ArrayList<>();
        // Records each status and throws so the exit does not end the JVM; every other permission
        // is granted so the host's manager can be restored.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                exits.add(status);
                throw new SecurityException("exit");
            }
        });
        try {
            press(KEYCODE_DPAD_CENTER);
        } catch (RuntimeException e) {
            // the process would end here
        } finally {
            System.setSecurityManager(host);
        }
        // Exactly one exit, with status 0.
        assertEquals(Arrays.asList(0), exits);
        assertTrue(home.isFinishing());
    }

    @Test
    public void keyRoutingFlags() {
        open();
        // One key-down per press: a repeat before the key-up is swallowed.
        assertFalse(home.onKeyDown(KEYCODE_DPAD_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KEYCODE_DPAD_UP)));
        assertTrue(key(KEYCODE_DPAD_LEFT) && !shown(R.id.mainmenu));
        // Blocked keys are all consumed; LEFT opens the menu only from a row's first item.
        Main_Menu.blockkeys = 1;
        assertTrue(key(KEYCODE_DPAD_LEFT) && key(KEYCODE_BACK) && !shown(R.id.mainmenu));
        Main_Menu.blockkeys = 0;
        Main_Menu.firstItem = 0;
        // With firstItem 0 LEFT is not taken, so it is left for normal focus movement.
        assertFalse(key(KEYCODE_DPAD_LEFT) || shown(R.id.mainmenu));
        Main_Menu.firstItem = 1;
        assertTrue(key(KEYCODE_DPAD_LEFT) && shown(R.id.mainmenu));
        // RIGHT closes the menu and sets menuShowing back to 0.
        assertTrue(key(KEYCODE_DPAD_RIGHT) && Main_Menu.menuShowing == 0);
        Host.run(500);
        Main_Menu.overlayShowing = 1;
        // The links box keeps the focus: sideways always, up at the first link, down at the last.
        home.findViewById(R.id.linksbox).setVisibility(View.VISIBLE);
        // maxLink is the last index, so 1 means two links: at 0 UP is taken and DOWN is left to
        // move, at 1 the other way round.
        Main_Menu.maxLink = 1;
        Main_Menu.selectedLink = 0;
        assertTrue(key(KEYCODE_DPAD_LEFT) && key(KEYCODE_DPAD_RIGHT) && key(KEYCODE_DPAD_UP) && !key(KEYCODE_DPAD_DOWN));
        Main_Menu.selectedLink = 1;
        assertTrue(!key(KEYCODE_DPAD_UP) && key(KEYCODE_DPAD_DOWN));
        home.findViewById(R.id.linksbox).setVisibility(View.GONE);
        // In the details overlay the edge flags stop the strips; blocked UP from the titles jumps to the cast once.
        home.findViewById(R.id.vodcontentoverlay).setVisibility(View.VISIBLE);
        Main_Menu.firstPerson = 1;
        Main_Menu.blockRightMovie = 1;
        Main_Menu.blockUpMovie = 1;
        // The UP that blockUpMovie held is taken once and clears the flag.
        assertTrue(key(KEYCODE_DPAD_LEFT) && key(KEYCODE_DPAD_RIGHT) && key(KEYCODE_DPAD_UP) && Main_Menu.blockUpMovie == 0);
        Main_Menu.firstPerson = 0;
        Main_Menu.blockRightMovie = 0;
        // With the edge flags cleared, these keys go on to normal focus movement.
        assertFalse(key(KEYCODE_DPAD_LEFT) || key(KEYCODE_DPAD_RIGHT) || key(KEYCODE_DPAD_UP));
        home.findViewById(R.id.vodcontentoverlay).setVisibility(View.GONE);
        Main_Menu.overlayShowing = 0;
        // After a PIN-opened category, BACK returns to the root once.
        Main_Menu.emergexit = 1;
        Main_Menu.categoria = 6;
        assertTrue(key(KEYCODE_BACK));
        assertEquals("0 0", Main_Menu.emergexit + " " + Main_Menu.categoria);
        // The BACK also reloads the root with a second c3 request.
        await(() -> sent("c3").size() == 2);
    }

    @Test
    public void errorPathsKeepTheScreen() throws Exception {
        // Concurrent because the server's handler thread writes the sent markers while the test
        // thread polls them.
        Map<String, String> answers = new ConcurrentHashMap<>();
        HttpServer server = faultyServer(answers);
        // Both API addresses are saved for finally, since every later test reads the same
        // properties.
        String api = System.getProperty("ralnemex.ga");
        String rowsApi = System.getProperty("ralnemex.au");
        // The local server's address in the same form as the rows property, ending in api?.
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/api?";
        try {
            // Rows that do not parse: none are shown and the loading dialog stays up.
            answers.put("c3", "<html>");
            // The rows API points at the local server before the activity is built, so its first
            // c3 request gets <html>.
            System.setProperty("ralnemex.au", base);
            home = Robolectric.buildActivity(Main_Menu.class).setup().get();
            await(() -> answers.containsKey("c3 sent"));
            // One more second after the request, so a late parse would have had time to add rows.
            Host.run(1000);
            assertEquals(0, rows());
            // The loading dialog is still up because no rows were shown.
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            // An empty root answer: no rows, and the side menu holds only the app's own entries.
            answers.put("c3", "{\"haymenu\":\"1\",\"menu\":[]}");
            home = Robolectric.buildActivity(Main_Menu.class).setup().get();
            await(() -> Main_Menu.menulist.getCount() == 3);
            assertEquals(0, rows());
            System.setProperty("ralnemex.au", rowsApi);
            // Back on the normal rows API, the screen opens with real rows before the details API
            // is redirected.
            open();
            // The details base ends in action=, the form faultyServer's action parser expects.
            System.setProperty("ralnemex.ga", base + "action=");
            // Details that do not parse open no overlay.
            answers.put("getcontent", "");
            press(KEYCODE_DPAD_CENTER);
            await(() -> answers.containsKey("getcontent sent"));
            Host.run(1000);
            assertFalse(shown(R.id.vodcontentoverlay));
            // Removed so getcontent passes through again and the reopened screen can show details.
            answers.remove("getcontent");
            open();
            // No links: Play opens no box; a person with no titles leaves an empty strip and free keys.
            answers.put("getlinks", "[]");
            answers.put("getbyartist", "{\"peliculas\":[]}");
            press(KEYCODE_DPAD_CENTER);
            await(() -> count(R.id.personasrecyclerview) == 3);
            // Play is clicked directly; an empty link list opens no box.
            home.findViewById(R.id.playbutton).performClick();
            Host.run(2000);
            assertFalse(shown(R.id.linksbox));
            ((ViewGroup) home.findViewById(R.id.personasrecyclerview)).getChildAt(0).performClick();
            await(() -> answers.containsKey("getbyartist sent"));
            Host.run(500);
            assertTrue(shown(R.id.personaoverlay));
            // The sum is 0 only when the strip is empty and blockkeys is back at 0.
            assertEquals(0, count(R.id.personasresultll) + Main_Menu.blockkeys);
            // Titles or episodes that do not parse free the keys too.
            answers.put("getbyartist", "<html>");
            answers.put("getepisodes", "<html>");
            // The sent marker is cleared so the wait below sees the new request.
            answers.remove("getbyartist sent");
            ((ViewGroup) home.findViewById(R.id.personasrecyclerview)).getChildAt(0).performClick();
            await(() -> answers.containsKey("getbyartist sent") && Main_Menu.blockkeys == 0);
            // Called directly, since the episode request needs no screen path here.
            home.loadEpisodes(201, 1, 0);
            await(() -> answers.containsKey("getepisodes sent") && Main_Menu.blockkeys == 0);
        } finally {
            System.setProperty("ralnemex.ga", api);
            System.setProperty("ralnemex.au", rowsApi);
            server.stop(0);
        }
    }

    @Test
    public void searchShowsResultRowsAndOpensThem() {
        open();
        press(KEYCODE_DPAD_LEFT, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER);
        assertTrue(shown(R.id.searchcontainer));
        assertEquals("Search all content", text(R.id.searchin));
        // The search editor takes the focus when the panel opens.
        assertEquals(R.id.lb_search_text_editor, focus().getId());
        query("ortiz");
        await(() -> screen().contains("ortiz | Movies | The Long Harbour | Night Runner | Late night | After Midnight |"));
        Map<String, String> request = sent("search").get(0);
        // A global search sends no cat parameter, so the map holds null for it.
        assertEquals("ortiz " + DEVICE + " null", request.get("q") + " " + request.get("did") + " " + request.get("cat"));
        // The edge flags read 1, 0, 1 for left, right and down; one RIGHT clears the left flag.
        assertEquals("1 0 1", Main_Menu.blockLeftSearchMovie + " " + Main_Menu.blockRightSearchMovie + " " + Main_Menu.blockDownSearchMovie);
        press(KEYCODE_DPAD_RIGHT);
        assertEquals("0 0 1", Main_Menu.blockLeftSearchMovie + " " + Main_Menu.blockRightSearchMovie + " " + Main_Menu.blockDownSearchMovie);
        // UP from the results returns to the editor and clears the down flag.
        press(KEYCODE_DPAD_UP);
        assertEquals(R.id.lb_search_text_editor, focus().getId());
        assertEquals(0, Main_Menu.blockDownSearchMovie);
        // DOWN to the results, RIGHT to the second card, CENTER opens its details.
        press(KEYCODE_DPAD_DOWN, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_CENTER);
        await(() -> "Night Runner".equals(text(R.id.titulo)) && shown(R.id.vodcontentoverlay));
        assertEquals("102", sent("getcontent").get(0).get("id"));
        press(KEYCODE_BACK);
        // The first BACK closes the details and keeps the search; the second closes the search.
        assertTrue(shown(R.id.searchcontainer) && !shown(R.id.vodcontentoverlay));
        press(KEYCODE_BACK);
        assertFalse(shown(R.id.searchcontainer));
    }

    @Test
    public void searchNoResultsAndCategoryVersusGlobal() {
        open();
        press(KEYCODE_DPAD_LEFT, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER);
        // categoria 2 is set once the Series category is shown.
        await(() -> Main_Menu.categoria == 2 && screen().contains("Series | Coastline"));
        press(KEYCODE_DPAD_LEFT, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER);
        // A search opened inside a category is limited to it.
        assertEquals("Search series", text(R.id.searchin));
        query("coast");
        await(() -> searchRows() == 1);
        query("harbour");
        await(() -> sent("search").size() == 2);
        Host.run(500);
        // No series matches harbour, so no rows remain, and the loading dialog is closed.
        assertEquals(0, searchRows());
        assertEquals(Arrays.asList("2", "2"), column("search", "cat"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // With no results DOWN has nowhere to go and the focus stays on the editor.
        press(KEYCODE_DPAD_DOWN);
        assertEquals(R.id.lb_search_text_editor, focus().getId());
        query("coast");
        await(() -> searchRows() == 1);
        // An empty query clears the rows without a request, so the count stays at 3.
        query("");
        assertEquals(0, searchRows());
        assertEquals(3, sent("search").size());
        // Global search, here from the speech result: no category is sent.
        press(KEYCODE_BACK, KEYCODE_BACK, KEYCODE_BACK, KEYCODE_DPAD_UP, KEYCODE_DPAD_UP, KEYCODE_DPAD_CENTER);
        assertEquals("Search all content", text(R.id.searchin));
        Intent speech = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("harbour", "harder")));
        // The speech result is handed straight to the search fragment; its first candidate,
        // harbour, becomes the query.
        home.getFragmentManager().findFragmentById(R.id.searchfragment).onActivityResult(16, Activity.RESULT_OK, speech);
        await(() -> screen().contains("harbour | Movies | The Long Harbour |"));
        // The fourth search, from speech, sends no cat.
        assertNull(sent("search").get(3).get("cat"));
    }

    // ---- the user's and the host's part ----

    private void open() {
        home = Robolectric.buildActivity(Main_Menu.class).setup().get();
        // Waits until the rows adapter holds a row, then 300 ms more for the first focus and
        // layout.
        await(() -> rows() > 0);
        Host.run(300);
        // The host answers the permission request the screen made at its start.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
    }

    /** Presses keys on the remote; a D-pad key nothing takes moves the focus, as the host's view root does. */
    private void press(int... keys) {
        for (int key : keys) {
            View focused = focus();
            int direction = key == KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT : key == KEYCODE_DPAD_RIGHT ? View.FOCUS_RIGHT
                    : key == KEYCODE_DPAD_UP ? View.FOCUS_UP : key == KEYCODE_DPAD_DOWN ? View.FOCUS_DOWN : 0;
            // The focus search starts from the view focused before the key and runs only when the
            // down event was not taken.
            if (!home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key)) && direction != 0 && focused != null
                    && focused.focusSearch(direction) != null) {
                focused.focusSearch(direction).requestFocus(direction);
            }
            // The up event follows any focus move.
            home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
            // 500 ms of looper time after each key lets answers and posted work land before the
            // next one.
            Host.run(500);
        }
    }

    /** One press straight to the activity's key routing: whether it took the key. */
    private boolean key(int code) {
        // onKeyDown and onKeyUp skip the view hierarchy, so only Main_Menu's routing decides and
        // no focus move follows.
        boolean taken = home.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
        home.onKeyUp(code, new KeyEvent(KeyEvent.ACTION_UP, code));
        return taken;
    }

    private View focus() {
        return home.getWindow().getDecorView().findFocus();
    }

    private void choose(View view) {
        view.requestFocus();
        press(KEYCODE_DPAD_CENTER);
    }

    private void query(String text) {
        ((EditText) home.findViewById(R.id.lb_search_text_editor)).setText(text);
        ((EditText) home.findViewById(R.id.lb_search_text_editor)).setSelection(text.length());
        home.findViewById(R.id.lb_search_text_editor).requestFocus();
        press(KEYCODE_ENTER);
    }

    private void await(BooleanSupplier condition) {
        try {
            Host.runUntil(condition, 15000);
        } catch (AssertionError e) {
            // Adds the screen text, the focus and blockkeys to the timeout message.
            throw new AssertionError(e.getMessage() + ": " + screen() + " focus " + focus() + " keys " + Main_Menu.blockkeys);
        }
    }

    /** The card of a list whose text view shows the given text. */
    private View card(int list, int textView, String text) {
        ViewGroup cards = home.findViewById(list);
        for (int i = 0; i < cards.getChildCount(); i++) {
            if (((TextView) cards.getChildAt(i).findViewById(textView)).getText().toString().equals(text)) {
                return cards.getChildAt(i);
            }
        }
        // Fails with the screen text when no card shows the text.
        throw new AssertionError(text + " not in " + screen());
    }

    private String screen() {
        return Host.screen(home);
    }

    private boolean shown(int id) {
        // Unlike isShown, only the view's own visibility is checked.
        return home.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private int count(int id) {
        return ((ViewGroup) home.findViewById(id)).getChildCount();
    }

    private int rows() {
        Mainfragment rows = (Mainfragment) home.getFragmentManager().findFragmentById(R.id.main_browse_fragment);
        // rowsAdapter is null before the first answer, which counts as 0 rows; otherwise d() is
        // returned.
        return rows.rowsAdapter == null ? 0 : rows.rowsAdapter.d();
    }

    private int searchRows() {
        return ((SearchFragment) home.getFragmentManager().findFragmentById(R.id.searchfragment)).rowsAdapter.d();
    }

    private List<Map<String, String>> sent(String action) {
        return BackendServer.requests(action);
    }

    /**
     * One parameter across every recorded request of an action, in request order; a missing
     * parameter gives null.
     */
    private List<String> column(String action, String parameter) {
        List<String> values = new ArrayList<>();
        for (Map<String, String> request : sent(action)) {
            values.add(request.get(parameter));
        }
        return values;
    }

    /** The given extras of the player the app started last. */
    private String extras(String keys) {
        // Waits for a start, since the player may open only after a network answer.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Only starts of vodplayer are accepted.
        assertEquals("tv.ralnemex.android.ui.vodplayer", intent.getComponent().getClassName());
        List<String> values = new ArrayList<>();
        for (String key : keys.split(" ")) {
            // String.valueOf turns missing extras into null and numbers into digits, so every
            // extra compares as text.
            values.add(String.valueOf(intent.getExtras().get(key)));
        }
        return String.join(" ", values);
    }

    /** What a finished playback left on the backend: the player's own upload. */
    private static void call(String action) throws Exception {
        // Opening and closing the stream is enough for the backend to record the request.
        new URL(System.getProperty("ralnemex.ga") + action).openStream().close();
    }

    /** A server of the test's own that answers the given actions with broken or empty bodies and hands the rest to the replacement. */
    private static HttpServer faultyServer(Map<String, String> answers) throws Exception {
        // Removing action= leaves the replacement's api? base, to which the raw query is appended
        // unchanged.
        String replacement = System.getProperty("ralnemex.ga").replace("action=", "");
        // Port 0 lets the system pick a free port, read back through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            // A query starting with c3= is a rows request; otherwise the value of the leading
            // action parameter is taken, so action=getcontent&id=101 gives getcontent.
            String action = query.startsWith("c3=") ? "c3" : query.replaceAll("^action=([^&]*).*", "$1");
            byte[] body;
            if (answers.containsKey(action)) {
                // Marks the action as sent before answering, which the test waits on.
                answers.put(action + " sent", "");
                body = answers.get(action).getBytes(StandardCharsets.UTF_8);
            } else {
                try (InputStream in = new URL(replacement + query).openStream()) {
                    body = in.readAllBytes();
                } catch (Exception e) {
                    body = new byte[0];
                }
            }
            // -1 tells HttpServer there is no body; a length of 0 would mean a chunked body.
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }
}
