/*
 * Drives the app's background services and its message screens under Robolectric against
 * BackendServer. started() runs onCreate and onStartCommand back to back, polls the service's
 * public Handler h until its timer thread posts message 0, and then lets the main looper handle
 * it. The tests then wait on the requests BackendServer recorded, on local broadcasts gathered by
 * receive(), or on activity starts recorded by the application shadow. setUp resets the host and
 * sets the static device id and language that the guide services read. exitStatus swaps in a
 * SecurityManager so that a System.exit call is recorded instead of ending the test JVM.
 */
package tv.ralnemex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.security.Permission;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubserver.BackendServer;
import tv.ralnemex.android.services.Enlinea;
import tv.ralnemex.android.services.MyAlertDialog;
import tv.ralnemex.android.services.Validity;
import tv.ralnemex.android.services.Viendo;
import tv.ralnemex.android.services.generateEpg;
import tv.ralnemex.android.services.refresEpg;
import tv.ralnemex.android.services.updateBarrita;
import tv.ralnemex.android.ui.Activity_Error;
import tv.ralnemex.android.ui.Activity_Live;
import tv.ralnemex.android.ui.Main_Menu;
import tv.ralnemex.android.ui.SplashActivity;
import tv.ralnemex.android.ui.liveplayer;

/** Issue 15: the background services and the message screens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-television-xhdpi")
public class BackgroundServicesTest {
    /**
     * BackendServer keys its per-device records by this id, and setUp copies it into
     * Main_Menu.android_id so the services send it.
     */
    private static final String DID = Host.DEVICE;
    /**
     * One hour in milliseconds; 6 * HOUR = 21,600,000 ms is the stored age at which refresEpg
     * downloads again, as guideIsDownloadedWhenSixHoursHavePassed checks.
     */
    private static final long HOUR = 3600000L;
    private Application app;

    @Before
    public void setUp() {
        // prefs(), receive() and the started-activity checks all go through this application.
        app = Host.prepare();
        // What the screens that start the guide services have set.
        Main_Menu.android_id = DID;
        // The guide download sends this value as its lang parameter, as the getepgslim assertion
        // below checks.
        liveplayer.userToken = "en";
    }

    private SharedPreferences prefs() {
        // The same UserData file the guide services write epgupdate to and that the tests seed
        // with epgupdate and epgproc.
        return app.getSharedPreferences("UserData", Context.MODE_PRIVATE);
    }

    /**
     * Starts a service as the system does (onCreate and onStartCommand in one go, before anything else runs on
     * the main looper), waits for its timer's first tick, posted from the timer thread, and lets it run.
     */
    private static <T extends Service> ServiceController<T> started(Class<T> type, Intent intent) throws Exception {
        ServiceController<T> service = Robolectric.buildService(type, intent);
        service.get().onCreate();
        service.get().onStartCommand(intent, 0, 1);
        // Every service class passed in must have a public field named h holding a Handler;
        // otherwise getField throws NoSuchFieldException and the test fails.
        Handler h = (Handler) type.getField("h").get(service.get());
        // The timer thread posts message 0 on its own schedule, so this polls for up to 10 seconds
        // in 1 ms sleeps.
        for (long end = System.currentTimeMillis() + 10000; !h.hasMessages(0) && System.currentTimeMillis() < end; ) {
            Thread.sleep(1);
        }
        // Fails here when no tick arrived within the 10 seconds, so a silent timer shows up at its
        // cause and not as a later timeout.
        assertTrue(h.hasMessages(0));
        // Runs the looper so that the queued tick is handled before the caller checks any result.
        Host.run(100);
        return service;
    }

    /** Receives a local broadcast as liveplayer does. */
    private List<Intent> receive(String action) {
        // Filled on the main thread as broadcasts are delivered, so callers read it only after
        // running the looper.
        List<Intent> got = new ArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.add(intent);
            }
        };
        // Only broadcasts sent through the same LocalBroadcastManager arrive, not system-wide
        // ones.
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, new IntentFilter(action));
        return got;
    }

    /** The status the app exits with on the click; the exit itself is stopped. */
    private static Integer exitStatus(Runnable click) {
        // A one-element array lets the anonymous SecurityManager write the status; it stays null
        // when the click never calls exit.
        Integer[] status = {null};
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // Grants every other permission, including the one System.setSecurityManager needs to
            // restore the previous manager in finally.
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int code) {
                // Throwing stops the JVM from exiting and unwinds out of click.run into the empty
                // catch below.
                status[0] = code;
                throw new SecurityException("exit");
            }
        });
        try {
            click.run();
        } catch (SecurityException expected) {
        } finally {
            // Restored on every path, so later tests run without the interception.
            System.setSecurityManager(before);
        }
        return status[0];
    }

    @Test
    public void presenceServicesReportUntilTheyStop() throws Exception {
        // The three presence services run at the same time; Viendo takes the watched content id
        // from the cid extra.
        ServiceController<Enlinea> ping = started(Enlinea.class, new Intent());
        ServiceController<Validity> check = started(Validity.class, new Intent());
        ServiceController<Viendo> watch = started(Viendo.class, new Intent().putExtra("cid", "1201"));
        // Waits until exactly one ping, the watched id 1201 and one validate request have reached
        // BackendServer.
        Host.runUntil(() -> BackendServer.pings(DID) == 1 && "1201".equals(BackendServer.watching(DID))
                && BackendServer.requests("validate").size() == 1, 10000);
        // A restart by the system brings no intent; the content reported stays.
        watch.get().onStartCommand(null, 0, 2);
        assertEquals("1201", watch.get().cid);
        // The licence server's refusal of validate opens the message screen in a new task.
        Host.runUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 10000);
        // getNextStartedActivity removes the intent from the shadow's queue, while the peek in the
        // wait above only looks at it.
        Intent refused = shadowOf(app).getNextStartedActivity();
        assertEquals(MyAlertDialog.class.getName(), refused.getComponent().getClassName());
        assertEquals("This device has no valid subscription.", refused.getStringExtra("msg"));
        // A start from a service has no calling task, so the new-task flag must be on the intent.
        assertTrue((refused.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        ping.destroy();
        check.destroy();
        watch.destroy();
        // A cancelled java.util.Timer rejects schedule with IllegalStateException, so each failing
        // schedule proves that destroy cancelled that service's timer tm.
        for (Timer timer : new Timer[] {ping.get().tm, check.get().tm, watch.get().tm}) {
            assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask() {
                @Override
                public void run() {
                }
            }, 0));
        }
    }

    @Test
    public void guideUpkeepDownloadsTheGuideAnnouncesItAndMovesTheTimeBar() throws Exception {
        // Registered before any service starts so that the first epgok broadcast is not missed.
        List<Intent> ready = receive("epgok");
        // Cleared so that the check below proves the download wrote new guide data.
        liveplayer.epgData = null;
        // Lower bound for the download time the service stores under epgupdate.
        long before = System.currentTimeMillis();
        started(refresEpg.class, new Intent());
        Host.runUntil(() -> ready.size() == 1, 10000);
        // The first recorded getepgslim request must carry the device id and the language set in
        // setUp.
        Map<String, String> sent = BackendServer.requests("getepgslim").get(0);
        assertEquals(DID, sent.get("did"));
        assertEquals("en", sent.get("lang"));
        assertTrue(liveplayer.epgData.contains("\"programas\""));
        assertTrue(prefs().getLong("epgupdate", 0) >= before);

        // The yyyyMMddHH pattern gives an hour stamp; generateEpg runs once with epgproc at the
        // current hour and once at the previous hour, and the count of two broadcasts afterwards
        // (one from the download above) shows that exactly one of the two runs sent epgok.
        SimpleDateFormat hour = new SimpleDateFormat("yyyyMMddHH");
        prefs().edit().putString("epgproc", hour.format(new Date())).commit();
        started(generateEpg.class, new Intent()).destroy();
        prefs().edit().putString("epgproc", hour.format(new Date(System.currentTimeMillis() - HOUR))).commit();
        started(generateEpg.class, new Intent()).destroy();
        assertEquals(2, ready.size());

        // updateBarrita reads these static fields of Activity_Live and rewrites the layout params
        // of this detached container.
        Activity_Live.barContainer = new RelativeLayout(app);
        Activity_Live.barContainer.setLayoutParams(new RelativeLayout.LayoutParams(4, 40));
        // guideStart is the yyyyMMddHHmm stamp of half an hour ago, so the bar is placed about 30
        // minutes past the guide start.
        Activity_Live.guideStart = Long.parseLong(new SimpleDateFormat("yyyyMMddHHmm").format(new Date(System.currentTimeMillis() - HOUR / 2)));
        Activity_Live.pixelsPerMinute = 5.0;
        Activity_Live.barStartMargin = 100.0;
        started(updateBarrita.class, new Intent()).destroy();
        int margin = ((ViewGroup.MarginLayoutParams) Activity_Live.barContainer.getLayoutParams()).leftMargin;
        // 30 minutes × 5.0 pixels per minute = 150, plus the 100.0 start margin gives 250;
        // guideStart is cut to the minute, so 31 minutes may have passed by the tick, giving 31 ×
        // 5 + 100 = 255.
        assertTrue(String.valueOf(margin), margin == 250 || margin == 255);
    }

    /** Starts refresEpg with the time of the last download (null: none) and checks whether it downloads. */
    private void checkGuide(Long last, boolean downloads) throws Exception {
        liveplayer.epgData = null;
        // A null last removes epgupdate so the service sees no earlier download; otherwise the
        // given time is stored.
        SharedPreferences.Editor editor = prefs().edit();
        (last == null ? editor.remove("epgupdate") : editor.putLong("epgupdate", last)).commit();
        // Requests made before this run, so the count at the end covers only this run.
        int sent = BackendServer.requests("getepgslim").size();
        ServiceController<refresEpg> service = started(refresEpg.class, new Intent());
        if (downloads) {
            Host.runUntil(() -> liveplayer.epgData != null, 10000);
        } else {
            // With no download expected, the looper runs a fixed 3 seconds and the stored time
            // must stay as given.
            Host.run(3000);
            // Unboxing last requires a stored time whenever downloads is false; a null here throws
            // NullPointerException.
            assertEquals((long) last, prefs().getLong("epgupdate", 0));
        }
        // Exactly one new request when downloading and none otherwise.
        assertEquals(sent + (downloads ? 1 : 0), BackendServer.requests("getepgslim").size());
        // Stops the timer so that this run adds no requests to the next call's count.
        service.destroy();
    }

    @Test
    public void guideIsDownloadedWhenSixHoursHavePassed() throws Exception {
        // now is read once so every stored time is relative to the same moment: no stored time,
        // exactly 6 h ago and 30 h ago download, while 5 h 59 min ago (now − 21,540,000 ms) does
        // not.
        long now = System.currentTimeMillis();
        checkGuide(null, true);
        checkGuide(now - 6 * HOUR + 60000, false);
        checkGuide(now - 6 * HOUR, true);
        checkGuide(now - 30 * HOUR, true);
    }

    @Test
    public void messageScreensShowTheirExtrasAndTheirButtonsAct() {
        // tipo chooses the screen's title and button, and mensaje is shown as its body.
        Activity_Error error = Robolectric.buildActivity(Activity_Error.class, new Intent(app, Activity_Error.class)
                .putExtra("tipo", "networkerror").putExtra("mensaje", "Sin senal")).setup().get();
        // The expected string lists the title, the message and the button label in screen order.
        assertEquals("Network Error | Sin senal | Wifi Settings |", Host.screen(error));
        error.actionButton.performClick();
        // The network-error button opens the Wi-Fi settings and then closes the screen.
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        assertTrue(error.isFinishing());

        error = Robolectric.buildActivity(Activity_Error.class, new Intent(app, Activity_Error.class)
                .putExtra("tipo", "mensajeusr").putExtra("mensaje", "Hola")).setup().get();
        assertEquals("Inbox Message | Hola | Leido / Read |", Host.screen(error));
        error.actionButton.performClick();
        // The inbox message's button leaves the screen open.
        assertFalse(error.isFinishing());

        Activity_Error alert = Robolectric.buildActivity(Activity_Error.class, new Intent(app, Activity_Error.class)
                .putExtra("tipo", "mensajesis").putExtra("mensaje", "Cierre")).setup().get();
        assertEquals("System Alert | Cierre | Salir / Exit |", Host.screen(alert));
        // The system alert's button calls System.exit(0), which exitStatus catches; the screen is
        // finishing afterwards.
        assertEquals(Integer.valueOf(0), exitStatus(alert.actionButton::performClick));
        assertTrue(alert.isFinishing());

        Activity dialogScreen = Robolectric.buildActivity(MyAlertDialog.class, new Intent(app, MyAlertDialog.class)
                .putExtra("msg", "Cuenta suspendida")).setup().get();
        // Only the tail is checked: the message followed by the dialog's two button labels.
        assertTrue(Host.screen(dialogScreen).endsWith("| Cuenta suspendida | OK | Exit |"));
        // The message screen shows its text in an AlertDialog, taken from ShadowDialog as the
        // latest one shown.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button restarts the app at SplashActivity once the looper has run.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Host.run(100);
        assertEquals(SplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The positive button ends the process with status 0, run inside exitStatus so the exit is
        // caught.
        assertEquals(Integer.valueOf(0), exitStatus(() -> {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            Host.run(100);
        }));
        assertTrue(dialogScreen.isFinishing());
    }
}
