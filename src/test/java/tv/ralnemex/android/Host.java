/*
 * Drives the Robolectric host around the app. prepare resets the backend stub, sets the device id
 * and grants storage permissions. sign installs a package signature and copies it into a system
 * property. run and runUntil advance the main looper in 50 ms steps, with a short real sleep after
 * each step so that work on other threads can answer. next turns the last started intent into a
 * running activity, and screen flattens visible text for assertions. LiveTvTest calls prepare and
 * then sign in its setUp, before any screen is built.
 */
package tv.ralnemex.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.BackendServer;

/** The host's part for the start command and the tests: what Android and a user do around the app. */
public final class Host {
    /** The device id the host gives the device. */
    public static final String DEVICE = "9f3c2a7b5d1e4f60";

    private Host() {}

    /** Starts the backend replacement afresh, gives the device its id and grants what a user grants. */
    public static Application prepare() {
        BackendServer.ensureStarted();
        BackendServer.reset();
        Application app = RuntimeEnvironment.getApplication();
        // Tests compare the "sn" and "did" request parameters against this same value.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE);
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE);
        return app;
    }

    /** Gives the package a signature and sets the signing setting to it, as a test's own call. */
    public static void sign() {
        Application app = RuntimeEnvironment.getApplication();
        // The package's signature and the property are set from the same object, so they always
        // agree.
        Signature signature = new Signature("3082".getBytes());
        // This is the stored package info, so setting its signatures changes what the package
        // manager reports.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.signatures = new Signature[] {signature};
        System.setProperty("ralnemex.ms", signature.toCharsString());
    }

    /** Lets the app's clock and the network run for the given time, in small steps. */
    public static void run(long millis) {
        // A duration that is not a multiple of 50 rounds up. For example, run(120) takes the steps
        // at 0, 50 and 100, which is 150 ms of clock.
        for (long done = 0; done < millis; done += 50) {
            step();
        }
    }

    /**
     * Runs until the condition holds, or fails after the given time of the app's clock and at least as much real
     * time, so that the backend's answers have time to come on a busy machine; past the clock's time only what is
     * due runs.
     */
    public static void runUntil(BooleanSupplier condition, long millis) {
        // The loop keeps going while either the clock budget or the real-time budget is left. For
        // example, runUntil(c, 10000) takes up to 200 clock steps of about 5 ms real time each,
        // which is roughly 1 s. It then takes zero-length steps until 10 s of real time have
        // passed.
        long realEnd = System.nanoTime() + millis * 1_000_000;
        for (long done = 0; done < millis || System.nanoTime() < realEnd; done += 50) {
            if (condition.getAsBoolean()) return;
            // Once the clock budget is used up, idleFor(0) runs only the tasks already due and
            // does not move time further.
            step(done < millis ? 50 : 0);
        }
        // The condition is checked once more, so one that turns true on the last step still
        // passes.
        if (!condition.getAsBoolean()) throw new AssertionError("condition not met in " + millis + " ms");
    }

    private static void step() {
        step(50);
    }

    private static void step(long clockMillis) {
        // idleFor moves the main looper's clock forward and runs what falls due. The 5 ms sleep
        // gives other threads real time to deliver their results.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(clockMillis));
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            // The interrupt flag is restored rather than dropped.
            Thread.currentThread().interrupt();
        }
    }

    /** Starts the activity the app asked for last, as Android does; null when none was asked for. */
    public static Activity next() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) return null;
        try {
            // asSubclass throws ClassCastException if the component is not an Activity. setup()
            // then takes the activity through create, start and resume.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The texts of the visible views of the activity and of the dialog on top. */
    public static String screen(Activity activity) {
        StringBuilder text = new StringBuilder();
        texts(activity.getWindow().getDecorView(), text);
        // Only the most recent dialog is checked, and only while it is still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            text.append("[dialog]");
            texts(dialog.getWindow().getDecorView(), text);
        }
        return text.toString().trim();
    }

    private static void texts(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            // An empty TextView falls back to its hint. Each text gets a leading space and a
            // trailing " |", and trim removes the first space.
            CharSequence shown = ((TextView) view).getText().length() > 0 ? ((TextView) view).getText() : ((TextView) view).getHint();
            if (shown != null && shown.length() > 0) text.append(' ').append(shown).append(" |");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), text);
        }
    }
}
