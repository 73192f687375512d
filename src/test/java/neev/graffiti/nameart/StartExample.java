/*
 * Follows the chain of screens from the launch intent, building each one from the intent its
 * predecessor started and stopping at the first screen that starts nothing within its wait, with
 * one screenshot per screen.
 */
package neev.graffiti.nameart;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as a phone would (see README): the launcher opens the splash, the main looper and
 * the clock run, each screen the app starts is opened and written to target/screens/ as a PNG.
 * Not a test: run it with mvn -q test -Dtest=StartExample, with the settings stand-in running.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        File screens = new File("target/screens");
        screens.mkdirs();
        // n numbers the files in order, so the first is "1-" plus the splash class's simple name.
        for (int n = 1; launch != null; n++) {
            // The intent must name its component, since the activity class is loaded by that name.
            Class<? extends Activity> screen = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(screen, launch).setup().get();
            // Cleared so that the polling below only sees starts made by this screen; if it stays
            // null, the outer loop ends.
            launch = null;
            // 20 s of the device's time, long enough for the splash's 15 s wait for its ad
            for (int ms = 0; ms < 20000 && launch == null; ms += 100) {
                // The real sleep gives background threads time to progress while the looper's
                // clock advances.
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                launch = shadowOf(activity).getNextStartedActivity();
            }
            View decor = activity.getWindow().getDecorView();
            // Sized from the decor view as setup laid it out, so the whole window is captured.
            Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(shot));
            File png = new File(screens, n + "-" + screen.getSimpleName() + ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // Prints the file and, for every screen but the last, the short class name of the
            // screen it led to.
            System.out.println(png + (launch == null ? "" : " -> " + launch.getComponent().getShortClassName()));
        }
        // Shows which settings the run left in the splash statics, from the server or from the
        // cache.
        System.out.println("settings in use: home_intertial=" + SplashActivity.home_intertial + " nativeBgColor=" + SplashActivity.nativeBgColor);
    }
}
