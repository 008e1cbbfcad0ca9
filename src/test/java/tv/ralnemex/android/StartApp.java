/*
 * Runs the app from SplashActivity under Robolectric on a 1280x720 landscape television
 * configuration with native graphics, follows each activity it goes on to start, and reports the
 * last one: its class and Host.screen text on standard output, and its drawn decor view as
 * target/screenshot.png.
 */
package tv.ralnemex.android;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import tv.ralnemex.android.ui.SplashActivity;

/** The start command: launches the app's launcher activity under Robolectric and shows what the screen shows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-television-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Host.prepare();
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Host.run(6000);
        // Host.next() yields each newly started activity and then null; each one gets
        // Host.run(3000) so that it can start another in turn.
        for (Activity next = Host.next(); next != null; next = Host.next()) {
            screen = next;
            Host.run(3000);
        }
        System.out.println("SCREEN " + screen.getClass().getSimpleName() + ": " + Host.screen(screen));
        View root = screen.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; a zero width or height would make
        // createBitmap throw.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screenshot.png");
    }
}
