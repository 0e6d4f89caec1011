/*
 * Launches the app through its launcher intent, checks that Splash shows its picture, and then
 * polls until Splash starts Main on its own. The test requires the start to come at least 2400 ms
 * after launch. It then waits for the splash thread to end without an uncaught throw, and builds
 * Main from the intent that Splash sent.
 */
package ftw.matchmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as its launcher does and shows what comes up: Splash, then Main.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensSplashWhichStartsMain() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The launcher entry in the manifest must resolve to Splash.
        assertEquals(Splash.class.getName(), launch.getComponent().getClassName());

        // Whatever the splash thread throws past its end would crash the app.
        AtomicReference<Throwable> uncaught = new AtomicReference<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // The handler is swapped in before Splash is built, so a throw from its thread is recorded
        // instead of lost. It is restored at 326, before the assertion, so a failure does not
        // leave it in place.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.set(e));

        // The start time is taken before setup, so waited includes the time spent creating Splash.
        long start = System.currentTimeMillis();
        Splash splash = Robolectric.buildActivity(Splash.class, launch).setup().get();
        ViewGroup content = splash.findViewById(android.R.id.content);
        ImageView picture = (ImageView) content.getChildAt(0);
        assertEquals(R.drawable.match, shadowOf(picture.getDrawable()).getCreatedFromResId());

        Intent next = null;
        // Splash starts Main after a delay rather than during setup, so the test polls every 50 ms
        // with a 10 s cap.
        while (next == null && System.currentTimeMillis() - start < 10000) {
            SystemClock.sleep(50);
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull("Splash never started Main", next);
        long waited = System.currentTimeMillis() - start;
        // Only a lower bound is checked; the 10 s cap is the only upper limit.
        assertTrue("started Main after " + waited + " ms", waited >= 2400);
        assertEquals(Main.class.getName(), next.getComponent().getClassName());
        // This lets the splash thread finish its work, stopping when it throws, when Splash is
        // finishing, or after 10 s.
        while (uncaught.get() == null && !splash.isFinishing() && System.currentTimeMillis() - start < 10000) {
            SystemClock.sleep(50);
        }
        Thread.setDefaultUncaughtExceptionHandler(before);
        assertNull("splash thread threw " + uncaught.get(), uncaught.get());

        Main main = Robolectric.buildActivity(Main.class, next).setup().get();
        TextView title = (TextView) main.glavniLayout.getChildAt(0);
        assertEquals(context.getString(R.string.naslov), title.getText().toString());
        System.out.println("Started: " + splash.getLocalClassName() + " showing its picture, then after "
                + waited + " ms " + main.getLocalClassName() + " titled '" + title.getText() + "'");
    }
}
