/*
 * Robolectric tests for SplashActivity, launched with the package's launch intent. They cover the
 * saved language being applied to the default locale and the resources, the shared label typeface
 * and the timing of the switch to MainActivity. They also check that loading stores the offered
 * languages in SystemConfiguration, that the activity keeps no history, and that the shortcut
 * broadcast is sent once across two launches. The last two tests cover pausing during the delay
 * and an unreachable server.
 */
package com.ixterix.root;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.widget.TextView;

import com.ixterix.root.preferences.SystemConfiguration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import k.tutorials.lib.model.TutorialsManager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashActivityTest extends AppTestBase {

    /**
     * setup() drives the activity through create, start and resume, so each call is a complete
     * launch.
     */
    private ActivityController<SplashActivity> launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(SplashActivity.class, intent).setup();
    }

    /**
     * Advances the main looper past the splash delay and waits for a recorded activity start. It
     * fails unless that start targets MainActivity.
     */
    private Intent mainScreenOpened() throws InterruptedException {
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the lambda stores it in an
        // array slot, which it can write because the array reference is effectively final.
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    @Test
    public void startLoadsTheTutorialsAndOpensTheMainScreen() throws Exception {
        SystemConfiguration conf = SystemConfiguration.getInstance(app);
        conf.setLanguage("de");
        // Only "en" is listed before launch, while the later assertion expects en, de and fr, so
        // the launch must replace the list with the languages the loaded data offers.
        conf.setAvailableLanguages(Arrays.asList("en"));
        SplashActivity splash = launch().get();

        // The activity changes the JVM default Locale too, not only its own resource
        // configuration.
        assertEquals("de", Locale.getDefault().getLanguage());
        assertEquals("de", splash.getResources().getConfiguration().locale.getLanguage());
        TextView top = (TextView) splash.findViewById(R.id.lbl_splash_top);
        TextView bottom = (TextView) splash.findViewById(R.id.lbl_splash_bottom);
        assertNotNull(top.getTypeface());
        assertEquals(top.getTypeface(), bottom.getTypeface());

        // With no start recorded at 1400 ms, the first test fails if the switch to MainActivity
        // comes earlier; mainScreenOpened then advances another 1500 ms.
        ShadowLooper.idleMainLooper(1400, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(app).getNextStartedActivity());
        mainScreenOpened();
        assertTrue(splash.isFinishing());
        assertTrue(conf.isDataAvailable());
        assertArrayEquals(new String[]{"en", "de", "fr"}, conf.getAvailableLanguagesCodes());
        assertNull(ShadowToast.getLatestToast());

        ActivityInfo info = app.getPackageManager().getActivityInfo(new ComponentName(app, SplashActivity.class), 0);
        // FLAG_NO_HISTORY comes from the manifest and keeps the splash off the back stack once
        // MainActivity starts.
        assertTrue((info.flags & ActivityInfo.FLAG_NO_HISTORY) != 0);
    }

    @Test
    public void theShortcutIsAddedOnceAcrossLaunches() {
        launch();
        launch();
        int added = 0;
        for (Intent broadcast : shadowOf(app).getBroadcastIntents()) {
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(broadcast.getAction())) {
                added++;
            }
        }
        // Two launches yielding exactly one install broadcast means the second launch must find a
        // record that the shortcut was already added.
        assertEquals(1, added);
    }

    @Test
    public void leavingDuringTheDelayDropsTheLoadUntilTheSplashResumes() throws Exception {
        ActivityController<SplashActivity> splash = launch();
        // Pausing straight after setup happens before the delay has run out.
        splash.pause();
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        // The URL still being null after 1500 ms shows the paused splash never configured the
        // TutorialsManager singleton. This relies on the URL being unset when the test starts.
        assertNull(TutorialsManager.getInstance().getSettings().getTutorialUrl());

        // Resuming must schedule the delayed load again, since the earlier one was dropped.
        splash.resume();
        mainScreenOpened();
        assertTrue(splash.get().isFinishing());
    }

    @Test
    public void anUnreachableServerShowsTheErrorAndStillOpensTheMainScreen() throws Exception {
        serversDown();
        launch();
        mainScreenOpened();
        // Unlike MoreAppsActivity, which shows the exception's message, the splash shows its own
        // error_loading_data string.
        assertEquals(app.getString(R.string.error_loading_data), ShadowToast.getTextOfLatestToast());
        // A failed load leaves the data marked unavailable, yet the main screen still opens.
        assertFalse(SystemConfiguration.getInstance(app).isDataAvailable());
    }
}
