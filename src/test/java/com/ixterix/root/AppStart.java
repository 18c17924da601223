/*
 * main runs the single test through JUnitCore, prints each failure's trace and exits with 0 or 1.
 * The test builds the splash screen from the package's launch intent and prints it. It then idles
 * the main looper until the splash records the start of another screen, and builds that screen
 * from the recorded intent. Printing walks each screen's view tree depth first and writes only
 * visible, non-empty text.
 */
package com.ixterix.root;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import stubs.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, not a test (its name keeps it out of the test run): under Robolectric, with the
 * local servers of stubs/ running, it taps the launcher icon, lets the splash load, follows it to
 * the main screen and prints what each screen shows. Run it with: mvn -q test-compile exec:exec
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(AppStart.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());

        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        print(splash);

        // First advances the main looper's clock by 1.5 s, running whatever falls due in that
        // time. The loop then idles again every 20 ms while background work goes on, until an
        // activity start is recorded. There is no time limit, so a splash that never starts
        // another screen keeps this loop running.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) == null) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // Shows whatever the splash reported with a toast while it loaded, if anything.
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        }

        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        print(main);
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + " ==");
        print(activity.getWindow().getDecorView());
        System.out.println();
    }

    private static void print(View view) {
        // A hidden or gone view is skipped together with all its children, so a banner with no
        // loaded ad prints nothing.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Adapter views print every item through their adapter's getView, with no row reuse,
        // rather than only the child rows already laid out.
        if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; i < list.getCount(); i++) {
                print(list.getAdapter().getView(i, null, list));
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
    }
}
