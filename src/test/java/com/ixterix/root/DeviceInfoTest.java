/*
 * Checks DeviceInfo's answers against sensors, network type and screen density set through
 * Robolectric shadows. The shadows are set up before info() is called. info() builds a main screen
 * and passes it to getInstance. Because the base class clears the singleton before each test, each
 * test gets a new instance.
 */
package com.ixterix.root;

import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.telephony.TelephonyManager;

import com.ixterix.root.utils.DeviceInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DeviceInfoTest extends AppTestBase {

    private DeviceInfo info() {
        return DeviceInfo.getInstance(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    @Test
    public void answersTheOtherQueries() {
        // One gyroscope and no accelerometer are registered, so the sensor list holds exactly 1
        // entry.
        shadowOf(app.getSystemService(SensorManager.class)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE));
        shadowOf(app.getSystemService(TelephonyManager.class)).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        DeviceInfo info = info();

        assertTrue(info.isGyroscopePresent());
        assertFalse(info.isAccelerometerPresent());
        assertEquals(1, info.getSensors().size());
        assertEquals("LTE", info.getNetworkType());
        assertEquals("", info.getCodeName());
        assertTrue(info.getTotalRAM() > 0);
        // Used RAM is expected to be exactly total minus available.
        assertEquals(info.getTotalRAM() - info.getAvailableRAM(), info.getUsedRAM());
        assertFalse(info.isNFCPresent());
        assertTrue(info.isBluetoothSupported());
        // The instance outlives the screen, so it keeps the application, not the screen.
        assertSame(app, ReflectionHelpers.getField(info, "context"));
    }

    @Test
    @Config(qualifiers = "420dpi")
    public void anUnnamedDensityFallsBackToMdpi() {
        assertEquals("MDPI", info().getDisplayDensityCategory());
    }
}
