/*
 * Exercises the home screen's favourite buttons, its parental PIN pad and its settings drawer only
 * through remote key presses in Robolectric, against BackendServer. openHome signs in, stores
 * English as the language and opens Main_Menu, then waits until the row title Coastline is drawn.
 * press() dispatches each key down and up to the activity and, when a D-pad key was not taken,
 * moves the focus itself with focusSearch; menu() and typePin() build on it to reach a side-menu
 * entry or a keypad digit by steering the focus. Results are read back from views, toasts, started
 * activities and the requests and per-device state BackendServer recorded.
 */
package tv.ralnemex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.ui.handlers.FavoriteButtonCallback;
import stubserver.BackendServer;
import tv.ralnemex.android.fragment.Mainfragment;
import tv.ralnemex.android.ui.Activity_Live;
import tv.ralnemex.android.ui.Main_Menu;
import tv.ralnemex.android.ui.SplashActivity;

/** Issue 11: favourites, the parental PIN and the settings drawer of the home screen, with the remote's keys. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-television-xhdpi")
public class FavouritesPinSettingsTest {
    private static final String DEVICE = Host.DEVICE;
    /**
     * Keypad button ids indexed by digit value, so DIGITS['7' - '0'] is R.id.button7.
     */
    private static final int[] DIGITS = {R.id.button0, R.id.button1, R.id.button2, R.id.button3, R.id.button4,
            R.id.button5, R.id.button6, R.id.button7, R.id.button8, R.id.button9};

    private Activity home;

    @Before
    public void openHome() {
        Host.prepare();
        Host.sign();
        Context app = RuntimeEnvironment.getApplication();
        // The splash has stored the language before it opens the home screen.
        app.getSharedPreferences("UserData", Context.MODE_PRIVATE).edit().putString("language", "en").commit();
        home = start(Main_Menu.class);
    }

    private Activity start(Class<? extends Activity> type) {
        Activity activity = Robolectric.buildActivity(type).setup().get();
        // Coastline is a row title, so its text means the first rows have arrived and been drawn;
        // runUntil fails after 10 seconds.
        Host.runUntil(() -> Host.screen(activity).contains("Coastline"), 10000);
        return activity;
    }

    private View focused() {
        return home.getWindow().getDecorView().findFocus();
    }

    private String screen() {
        return Host.screen(home);
    }

    /** One press of a remote key; a D-pad key nobody takes moves the focus, as the host's view root does. */
    private void press(int... codes) {
        for (int code : codes) {
            // Only the down event's result decides whether the key was taken; the up event
            // completes the press for key-up handlers.
            boolean taken = home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
            home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
            // Maps D-pad codes to focus directions; 0 marks keys such as CENTER and BACK, which
            // never move the focus here.
            int direction = code == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT : code == KeyEvent.KEYCODE_DPAD_RIGHT
                    ? View.FOCUS_RIGHT : code == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP
                    : code == KeyEvent.KEYCODE_DPAD_DOWN ? View.FOCUS_DOWN : 0;
            // The focus is read after the key was dispatched, so the search starts from wherever
            // the app left it; no focus or no neighbour moves nothing.
            View next = !taken && direction != 0 && focused() != null ? focused().focusSearch(direction) : null;
            if (next != null) next.requestFocus(direction);
            // 100 ms of looper time after each key lets posted work such as focus changes settle
            // before the next key.
            Host.run(100);
        }
    }

    /** The side menu (LEFT from a row's first item), up or down to the entry, OK. */
    private void menu(String title) {
        menu(KeyEvent.KEYCODE_DPAD_LEFT, title);
    }

    /** The side menu opened with the given key, up or down to the entry, OK. */
    private void menu(int opener, String title) {
        press(opener);
        // The menu counts as open only once its list holds the focus; fails after 2 seconds.
        Host.runUntil(() -> focused() == home.findViewById(R.id.menulist), 2000);
        ListView list = home.findViewById(R.id.menulist);
        // Walks listamenuprincipal to the entry's index; a title that is not listed runs past the
        // end and throws IndexOutOfBoundsException.
        int target = 0;
        while (!Main_Menu.listamenuprincipal.get(target).title.equals(title)) target++;
        // At most 10 steps, each a DOWN or an UP toward the target; from index 0 to index 3 this
        // presses DOWN three times.
        for (int i = 0; i < 10 && list.getSelectedItemPosition() != target; i++) {
            press(list.getSelectedItemPosition() < target ? KeyEvent.KEYCODE_DPAD_DOWN : KeyEvent.KEYCODE_DPAD_UP);
        }
        // CENTER chooses whichever item is selected, even when the loop stopped short of the
        // target.
        press(KeyEvent.KEYCODE_DPAD_CENTER);
    }

    /** Moves over the keypad to each digit and presses OK on it. */
    private void typePin(String digits) {
        for (char digit : digits.toCharArray()) {
            // digit - '0' turns the character into 0 to 9; any other character indexes outside
            // DIGITS.
            View key = home.findViewById(DIGITS[digit - '0']);
            // Steers by screen position, rows first and then columns, with at most 6 moves per
            // digit: from a key in the row above, DOWN is pressed until the rows match, then RIGHT
            // or LEFT.
            for (int i = 0; i < 6 && focused() != key; i++) {
                int[] from = new int[2];
                int[] to = new int[2];
                focused().getLocationOnScreen(from);
                key.getLocationOnScreen(to);
                press(to[1] > from[1] ? KeyEvent.KEYCODE_DPAD_DOWN : to[1] < from[1] ? KeyEvent.KEYCODE_DPAD_UP
                        : to[0] > from[0] ? KeyEvent.KEYCODE_DPAD_RIGHT : KeyEvent.KEYCODE_DPAD_LEFT);
            }
            // Fails when 6 moves did not reach the key.
            assertTrue("focus on " + digit, key.isFocused());
            press(KeyEvent.KEYCODE_DPAD_CENTER);
        }
    }

    private String lastStarted() {
        // getNextStartedActivity consumes the recorded intent, so two calls in a row read two
        // different starts.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private boolean shown(int id) {
        // isShown is true only when the view and every ancestor are visible and the view is
        // attached to a window.
        return home.findViewById(id).isShown();
    }

    private String boxes() {
        // Each entered digit shows as one asterisk, so three digits read as ***.
        return text(R.id.pin1) + text(R.id.pin2) + text(R.id.pin3) + text(R.id.pin4);
    }

    @Test
    public void favouriteButtonsAddAndRemoveAMovieAndASeries() {
        press(KeyEvent.KEYCODE_DPAD_CENTER); // The Long Harbour
        Host.runUntil(() -> focused() == home.findViewById(R.id.playbutton), 5000); // getfav: not yet
        assertTrue(shown(R.id.favoritosbutton));
        // RIGHT moves from Play to the add button; adding swaps in the remove button and gives it
        // the focus.
        press(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER);
        Host.runUntil(() -> focused() == home.findViewById(R.id.nofavoritosbutton), 3000);
        assertFalse(shown(R.id.favoritosbutton));
        // BackendServer keeps this device's favourites, here the movie id 101.
        assertEquals("[101]", BackendServer.favourites(DEVICE).toString());

        press(KeyEvent.KEYCODE_BACK);
        Host.runUntil(() -> !shown(R.id.vodcontentoverlay), 2000);
        press(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER); // Coastline
        Host.runUntil(() -> focused() == home.findViewById(R.id.sfavoritosbutton), 5000);
        // For the series one button toggles: adding gives [101, 201] and removing goes back to
        // [101].
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        Host.runUntil(() -> focused() == home.findViewById(R.id.snofavoritosbutton), 3000);
        assertEquals("[101, 201]", BackendServer.favourites(DEVICE).toString());
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        Host.runUntil(() -> focused() == home.findViewById(R.id.sfavoritosbutton), 3000);
        assertEquals("[101]", BackendServer.favourites(DEVICE).toString());

        press(KeyEvent.KEYCODE_BACK);
        Host.runUntil(() -> !shown(R.id.vodcontentoverlay), 2000);
        menu("Home");
        Host.runUntil(() -> screen().contains("My list"), 5000);
        // After Home reloads the rows, the added movie appears in the My list row.
        assertTrue(screen(), screen().contains("My list | The Long Harbour | Movies |"));
        // A favourite status that arrives once its screen has gone changes nothing.
        new FavoriteButtonCallback(new Mainfragment()).onResponse("{\"resultado\":1}");
    }

    @Test
    public void lockedCategoryAndLockedItemAskForThePin() {
        menu("Late night");
        // The category's PIN is asked of the backend with getpin before the pad is checked.
        Host.runUntil(() -> !BackendServer.requests("getpin").isEmpty(), 3000);
        assertTrue(shown(R.id.pinscreen));
        assertEquals("Enter PIN", text(R.id.pintitle));
        // Four digits, then OK on the button that takes the focus after the fourth; 1234 is the
        // PIN this device has at the start.
        typePin("1234");
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        Host.runUntil(() -> screen().contains("After Midnight"), 5000);
        assertFalse(shown(R.id.pinscreen));

        press(KeyEvent.KEYCODE_DPAD_CENTER); // After Midnight is locked itself
        Host.runUntil(() -> shown(R.id.pinscreen), 3000);
        // No details are requested for a locked title until its PIN is accepted.
        assertTrue(BackendServer.requests("getcontent").isEmpty());
        typePin("1234");
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        Host.runUntil(() -> shown(R.id.vodcontentoverlay) && text(R.id.titulo).equals("After Midnight"), 5000);
        // The details request sent after the second unlock asks for id 105.
        assertEquals("105", BackendServer.requests("getcontent").get(0).get("id"));
    }

    @Test
    public void changePinChecksTheCurrentOneAndStoresTheNewOne() {
        menu("Settings");
        // Two DOWNs from the drawer's first entry, the language, pass the guide entry and reach
        // the PIN change.
        press(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("Enter your current PIN", text(R.id.pintitle));
        typePin("1234");
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        Host.runUntil(() -> text(R.id.pintitle).equals("Enter your new PIN"), 3000);
        // The boxes are emptied between the current and the new PIN.
        assertEquals("", boxes());
        typePin("5678");
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        Host.runUntil(() -> !shown(R.id.pinscreen), 3000);
        assertEquals("PIN changed", ShadowToast.getTextOfLatestToast());
        // The new PIN is stored by the backend, and the unlock below must use it.
        assertEquals("5678", BackendServer.pin(DEVICE));

        menu("Late night"); // the new PIN is the one asked
        typePin("5678");
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        Host.runUntil(() -> screen().contains("After Midnight"), 5000);
    }

    @Test
    public void settingsDrawerShowsTheAccountAndStoresLanguageAndGuide() {
        menu("Settings");
        // The drawer fills from an account answer; waiting on the user name means the other fields
        // are read only after it arrived.
        Host.runUntil(() -> text(R.id.user_name).equals("tester"), 3000);
        assertEquals(DEVICE, text(R.id.device_id));
        assertEquals("Test device", text(R.id.device_name));
        assertEquals("-", text(R.id.expiration_date));
        assertEquals("1", text(R.id.linked_devices));
        assertEquals("1.0", text(R.id.appversion));
        SharedPreferences prefs = home.getSharedPreferences("UserData", Context.MODE_PRIVATE);

        press(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER); // guide: list
        // Choosing the list guide stores 2 under tvguideversion at once.
        assertEquals(2, prefs.getInt("tvguideversion", 0));
        press(KeyEvent.KEYCODE_BACK);
        Host.runUntil(() -> !shown(R.id.settingsdrawer), 2000);
        menu("Live TV");
        assertEquals(Activity_Live.class.getName(), lastStarted());
        // Live TV starts Activity_Live both when the menu is opened with LEFT and when it is
        // opened with BACK.
        menu(KeyEvent.KEYCODE_BACK, "Live TV");
        assertEquals(Activity_Live.class.getName(), lastStarted());

        menu("Settings");
        press(KeyEvent.KEYCODE_DPAD_CENTER); // language: English -> Español
        // Switching the language stores es, finishes the home screen and restarts the app at
        // SplashActivity.
        assertEquals("es", prefs.getString("language", ""));
        assertTrue(home.isFinishing());
        assertEquals(SplashActivity.class.getName(), lastStarted());
        // The splash is set up and runs for 6 seconds of looper time before the home screen is
        // opened again.
        Robolectric.buildActivity(SplashActivity.class).setup();
        Host.run(6000);
        home = start(Main_Menu.class);
        // Row titles and, after LEFT, menu entries now come in Spanish.
        assertTrue(screen(), screen().contains("| Películas | The Long Harbour |"));
        press(KeyEvent.KEYCODE_DPAD_LEFT);
        assertTrue(screen(), screen().contains("| Inicio | Buscar | Películas |"));
    }

    @Test
    public void pinNeedsFourDigitsAndTheRightOne() {
        menu("Late night");
        View ok = home.findViewById(R.id.buttondok);
        typePin("123");
        assertEquals("***", boxes());
        // With fewer than four digits the OK button cannot take the focus.
        assertFalse(ok.isFocusable());
        typePin("9");
        assertEquals("****", boxes());
        // The fourth digit moves the focus to OK without a key press.
        assertTrue(ok.isFocused());

        press(KeyEvent.KEYCODE_DPAD_CENTER); // wrong
        assertEquals("Wrong PIN", text(R.id.pinmessage));
        assertTrue(shown(R.id.pinmessage));
        Host.run(1500); // after the shake the OK button reads OK again
        assertEquals("OK", text(R.id.buttondok));
        assertEquals("", boxes());
        // A wrong PIN empties the boxes and puts the focus back on key 1, with the pad still open.
        assertTrue(home.findViewById(R.id.button1).isFocused());
        assertTrue(shown(R.id.pinscreen));
        typePin("1");
        assertEquals("*", boxes());
        assertFalse(ok.isFocusable());
        typePin("234");
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        Host.runUntil(() -> screen().contains("After Midnight"), 5000);
        // The c3 values sent so far: 0 from opening the home screen and 6 from the unlocked
        // category.
        assertEquals("[0, 6]", String.valueOf(BackendServer.requests("c3").stream().map(q -> q.get("c3")).toList()));

        press(KeyEvent.KEYCODE_BACK); // back from the unlocked category goes home
        // The return home shows as a third c3 request, with the value 0.
        Host.runUntil(() -> BackendServer.requests("c3").size() == 3, 3000);
        assertEquals("0", BackendServer.requests("c3").get(2).get("c3"));
    }

    @Test
    public void pinPadModes() {
        menu("Settings");
        press(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER);
        typePin("9999");
        press(KeyEvent.KEYCODE_DPAD_CENTER); // mode 1: wrong current PIN
        Host.runUntil(() -> shown(R.id.pinmessage), 3000);
        assertEquals("Wrong PIN", text(R.id.pinmessage));
        // A wrong current PIN keeps the pad in change mode under the same title.
        assertEquals("Enter your current PIN", text(R.id.pintitle));

        press(KeyEvent.KEYCODE_BACK); // leaving the pad ends the change
        Host.runUntil(() -> !shown(R.id.pinscreen), 2000);
        menu("Late night"); // mode 0: the pad unlocks again
        typePin("1234");
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        Host.runUntil(() -> screen().contains("After Midnight"), 5000);
        // The abandoned change sent no updatepin, and 1234 still unlocks.
        assertTrue(BackendServer.requests("updatepin").isEmpty());
    }
}
