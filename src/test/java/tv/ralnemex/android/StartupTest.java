/*
 * Robolectric tests of start-up and log-in: each builds SplashActivity or Invalid, lets Host run
 * until a dialog, a started activity or a view change appears, then checks the request sent, the
 * text on screen and the UserData preferences. Requests are read back from BackendServer, or
 * caught by a local HttpServer that ownServer points the ralnemex.ga property at, with the test
 * choosing its reply. Started intents stay queued on the Application, so asked() only peeks while
 * nextAsked() consumes, and checks must take the intents in the order they were started.
 */
package tv.ralnemex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;
import tv.ralnemex.android.ui.Invalid;
import tv.ralnemex.android.ui.Main_Menu;
import tv.ralnemex.android.ui.SplashActivity;

/** Issue 9: start-up (SplashActivity, verify_device) and log in (Invalid, validate_user). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-television-xhdpi")
public class StartupTest {
    private Application app;
    /**
     * Holds the value from before the test, put back in tearDown because ownServer overwrites the
     * property.
     */
    private final String ga = System.getProperty("ralnemex.ga");
    private HttpServer own;
    /**
     * Reply body for every request to the local server; each test sets it before the start or
     * click that sends the request.
     */
    private String answer;
    /**
     * User-agent header of each request the local server got, in arrival order, so index 0 is the
     * test's first request.
     */
    private final List<String> agents = new ArrayList<>();

    @Before
    public void setUp() {
        app = Host.prepare();
        // Its frames follow the clock.
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void tearDown() {
        System.setProperty("ralnemex.ga", ga);
        // Only tests that called ownServer have a server; a delay of 0 closes it without waiting
        // for open exchanges.
        if (own != null) own.stop(0);
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences("UserData", Context.MODE_PRIVATE);
    }

    /**
     * Peeks without consuming: gives the class of the next started activity, or its action when
     * the intent names no component (as for the Wi-Fi settings), or null when nothing was started.
     */
    private String asked() {
        Intent next = shadowOf(app).peekNextStartedActivity();
        return next == null ? null : next.getComponent() != null ? next.getComponent().getClassName() : next.getAction();
    }

    /**
     * Reports as asked() does, then removes that intent so the following check sees the next one.
     */
    private String nextAsked() {
        String name = asked();
        shadowOf(app).getNextStartedActivity();
        return name;
    }

    private static void assertShows(android.app.Activity screen, String text) {
        assertTrue(Host.screen(screen), Host.screen(screen).contains(text));
    }

    /**
     * Presses a button of the latest dialog, then lets Host run 100 so the click's results can
     * appear before the next check.
     */
    private void click(int button) {
        dialog().getButton(button).performClick();
        Host.run(100);
    }

    private AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Start-up ends in either a showing dialog or a started activity; whichever comes first within
     * 10000 ends the wait, and the splash is returned either way.
     */
    private SplashActivity splashUntilAnswer() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Host.runUntil(() -> dialog() != null && dialog().isShowing() || asked() != null, 10000);
        return splash;
    }

    /** A server of the test's own, answering every request with the field answer. */
    private void ownServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below for the property.
        own = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        own.createContext("/", x -> {
            agents.add(x.getRequestHeaders().getFirst("User-agent"));
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            // The length is the UTF-8 byte count, so non-ASCII text is neither cut nor padded.
            x.sendResponseHeaders(200, body.length);
            x.getResponseBody().write(body);
            x.close();
        });
        own.start();
        // The value ends in action=, so any action name appended after it still lands on the
        // context at /.
        System.setProperty("ralnemex.ga", "http://127.0.0.1:" + own.getAddress().getPort() + "/api?action=");
    }

    @Test
    public void startUpOpensLoginWithoutAccountAndShowsRefusalWithOne() {
        // With Spanish as the device default, the checks below show that the app stores and
        // applies English itself.
        Locale.setDefault(new Locale("es"));
        splashUntilAnswer();
        assertEquals(Invalid.class.getName(), nextAsked());
        assertEquals("en", prefs().getString("language", ""));
        assertEquals("en", Locale.getDefault().getLanguage());
        // Without a stored account, the splash opens Invalid directly and sends no verify_device.
        assertTrue(BackendServer.requests("verify_device").isEmpty());

        // The space and the & in the credentials check that they arrive unaltered.
        prefs().edit().putString("username", "ana maria").putString("password", "s3cret&").commit();
        SplashActivity splash = splashUntilAnswer();
        Map<String, String> sent = BackendServer.requests("verify_device").get(0);
        assertEquals("ana maria", sent.get("user"));
        assertEquals("s3cret&", sent.get("pass"));
        assertEquals(Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID), sent.get("idu"));
        assertEquals("Android", sent.get("d"));
        assertEquals("en", sent.get("l"));
        assertTrue(sent.get("token").matches("[a-z0-9]{25}"));
        // BackendServer refuses this account; the negative button then leads to Invalid.
        assertShows(splash, "Error | This device has no valid subscription. | Set up account | Exit |");
        click(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(Invalid.class.getName(), nextAsked());
    }

    @Test
    public void logInSendsValidateUserAndShowsTheRefusal() {
        splashUntilAnswer();
        Invalid login = (Invalid) Host.next();
        login.userNameInput.setText("ana maria");
        login.passwordInput.setText("s3cret&");
        login.submitButton.performClick();
        Host.runUntil(() -> login.wrongLoginText.getVisibility() == View.VISIBLE, 10000);
        Map<String, String> sent = BackendServer.requests("validate_user").get(0);
        assertEquals("1", sent.get("tipo"));
        assertEquals("ana maria", sent.get("user"));
        assertEquals("s3cret&", sent.get("pass"));
        // deviceid must match the value SplashActivity.deviceId holds after start-up.
        assertEquals(SplashActivity.deviceId, sent.get("deviceid"));
        assertEquals("en", sent.get("lang"));
        assertShows(login, "Wrong user or password");
        assertEquals("", prefs().getString("username", ""));
    }

    @Test
    public void verifyDeviceAnswersLeadToTheirScreens() throws Exception {
        ownServer();
        // A stored account and language es make the splash send verify_device and show its dialogs
        // in Spanish.
        prefs().edit().putString("username", "ana").putString("password", "x").putString("language", "es").commit();
        // error si: the message goes in an Error dialog, and its positive button finishes the
        // splash.
        answer = "{\"error\":\"si\",\"mensaje\":\"Cuenta vencida\"}";
        SplashActivity splash = splashUntilAnswer();
        assertEquals(System.getProperty("ralnemex.ua"), agents.get(0));
        assertShows(splash, "Error | Cuenta vencida | Configurar cuenta | Salir |");
        click(AlertDialog.BUTTON_POSITIVE);
        assertTrue(splash.isFinishing());

        // error no with a dialog text: the text is shown first, and Main_Menu starts only after
        // the positive button is pressed.
        answer = "{\"error\":\"no\",\"dialog\":\"Mantenimiento\"}";
        splash = splashUntilAnswer();
        assertShows(splash, "Mensaje del sistema | Mantenimiento | Cerrar |");
        assertNull(asked());
        click(AlertDialog.BUTTON_POSITIVE);
        Host.runUntil(() -> asked() != null, 2000);
        assertEquals(Main_Menu.class.getName(), nextAsked());
        assertTrue(splash.isFinishing());

        // An empty dialog text skips the message and starts Main_Menu at once.
        answer = "{\"error\":\"no\",\"dialog\":\"\"}";
        splash = splashUntilAnswer();
        assertEquals(Main_Menu.class.getName(), nextAsked());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void validateUserAnswersShowTheirTextsOrStoreTheAccount() throws Exception {
        ownServer();
        splashUntilAnswer();
        Invalid login = (Invalid) Host.next();
        login.userNameInput.setText("ana");
        login.passwordInput.setText("x");

        // nomore shows noMoreText, and the test waits for it to go back to GONE before the next
        // submit.
        answer = "<status>nomore</status>";
        login.submitButton.performClick();
        Host.runUntil(() -> login.noMoreText.getVisibility() == View.VISIBLE, 10000);
        Host.runUntil(() -> login.noMoreText.getVisibility() == View.GONE, 5000);

        answer = "<status>wasdemo</status>";
        login.submitButton.performClick();
        Host.runUntil(() -> login.wasDemoText.getVisibility() == View.VISIBLE, 10000);
        assertShows(login, "Your demo has expired");
        // No account was stored, so start-up sent nothing; index 0 is the nomore submit and index
        // 1 is this one.
        assertEquals(System.getProperty("ralnemex.ua"), agents.get(1));

        answer = "<status>success</status>";
        login.submitButton.performClick();
        // success finishes Invalid, stores the typed account and starts SplashActivity again.
        Host.runUntil(login::isFinishing, 10000);
        assertEquals("ana", prefs().getString("username", ""));
        assertEquals("x", prefs().getString("password", ""));
        assertFalse(prefs().contains("language"));
        assertEquals(SplashActivity.class.getName(), nextAsked());
    }

    @Test
    public void withoutPermissionOrNetworkStartUpWaits() {
        shadowOf(app).denyPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // With the storage permission denied, the splash requests it and goes no further.
        Host.run(6000);
        assertEquals(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(splash).getLastRequestedPermission().requestedPermissions[0]);
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the permission requests the splash made again every 2 s
        }
        assertNull(ShadowDialog.getLatestDialog());

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network: once the permission is granted, the splash shows the Offline dialog.
        shadowOf(cm).setActiveNetworkInfo(null);
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Host.runUntil(() -> dialog() != null, 10000);
        assertShows(splash, "Offline | No network connection | Exit | Wi-Fi settings | Close |");
        // The negative button opens the Wi-Fi settings through an action intent; the neutral one
        // finishes the splash.
        click(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(Settings.ACTION_WIFI_SETTINGS, nextAsked());
        click(AlertDialog.BUTTON_NEUTRAL);
        assertTrue(splash.isFinishing());

        // A splash left before the permission is granted asks no more.
        shadowOf(app).denyPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.buildActivity(SplashActivity.class).setup().get().finish();
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Counts the dialogs shown so far, so any dialog from the finished splash would raise the
        // count.
        int dialogs = ShadowDialog.getShownDialogs().size();
        Host.run(8000);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

        // With the network still gone, Invalid finishes at once and says so in a toast.
        Invalid login = Robolectric.buildActivity(Invalid.class).setup().get();
        assertTrue(login.isFinishing());
        assertEquals("No network connection", ShadowToast.getTextOfLatestToast());
    }
}
