/*
 * Before each test, clears the static instance field of four singletons by reflection, so each
 * starts as in a new process. It also starts the stub servers and records their port. serversDown
 * points the port property at a closed port. The after-hook restores the recorded port, so the
 * next test reaches the servers again. waitFor and names help tests whose lists load in the
 * background.
 */
package com.ixterix.root;

import android.app.Application;
import android.widget.ListView;

import com.ixterix.root.appwall.RemoteAppLoader;
import com.ixterix.root.preferences.SystemConfiguration;
import com.ixterix.root.utils.DeviceInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import k.tutorials.lib.model.TutorialsManager;
import k.tutorials.lib.utils.ui.ListViewItem;
import stubs.StubServer;

import static org.junit.Assert.assertTrue;

/**
 * Each test starts with the app's singletons new, as in a new process, and the local servers of
 * stubs/ up.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected Application app;
    private String port;

    @Before
    public void setUpApp() throws Exception {
        // Each class must declare a static field named exactly "instance". Otherwise
        // getDeclaredField throws NoSuchFieldException and every test fails during setup.
        for (Class<?> c : new Class<?>[]{DeviceInfo.class, SystemConfiguration.class, TutorialsManager.class, RemoteAppLoader.class}) {
            java.lang.reflect.Field instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // The returned port is kept as text so that restoreServers can put it back into the system
        // property after serversDown changes it.
        port = String.valueOf(StubServer.start());
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void restoreServers() {
        System.setProperty(StubServer.PORT, port);
    }

    /** Makes every server unreachable: https goes to a port that nothing listens on. */
    protected void serversDown() throws Exception {
        // Binding port 0 makes the system choose a free port. try-with-resources closes the socket
        // before the test goes on.
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty(StubServer.PORT, String.valueOf(socket.getLocalPort()));
        }
    }

    /** Runs the main looper until the condition holds, while background work goes on. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Gives the condition 10 seconds. It is checked after each idle, so a condition that
        // already holds returns without sleeping. Once the deadline passes, assertTrue fails with
        // "timed out".
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    protected static List<String> names(ListView list) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getCount(); i++) {
            // Each item is cast to ListViewItem, so an adapter holding any other type throws
            // ClassCastException.
            names.add(((ListViewItem) list.getItemAtPosition(i)).getName());
        }
        return names;
    }
}
