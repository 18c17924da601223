/*
 * Tests the main screen under Robolectric. It covers the device detail sections, the telephony
 * section, collapsing sections, the tutorials button, the menu, the restart after a language
 * change and the rate prompt. start() builds a new, fully set-up main screen on each call.
 * started() takes the next recorded activity start, so each start can be checked only once.
 */
package com.ixterix.root;

import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixterix.root.preferences.MainPreferences;
import com.ixterix.root.preferences.SystemConfiguration;
import com.ixterix.root.utils.DeviceInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import k.tutorials.lib.utils.ui.ListViewItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTestBase {

    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static ListView list(MainActivity main) {
        return (ListView) main.findViewById(R.id.lv_main_info_items);
    }

    /**
     * getNextStartedActivity removes the intent it returns. When nothing was started it returns
     * null, and getComponent then throws NullPointerException.
     */
    private String started() {
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void showsTheDeviceDetailsInSections() {
        // Internal storage is the data partition: 512000 blocks of 4096 bytes, half of them free.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 512000, 256000, 256000);
        MainActivity main = start();

        assertEquals(android.os.Build.BRAND.toUpperCase(), ((TextView) main.findViewById(R.id.txt_brand)).getText().toString());
        assertEquals(main.getString(DeviceInfo.isRooted() ? R.string.txt_yes : R.string.txt_no),
                ((TextView) main.findViewById(R.id.txt_root_access)).getText().toString());
        // 512000 blocks of 4096 bytes are 2,097,152,000 bytes, which divided by 1024 twice gives
        // 2000 MB; the 256000 free blocks give 1000 MB. No stats are registered for external
        // storage, so it reads 0 of 0. Values that depend on the host machine are taken from info
        // itself, so only the order and wording are fixed.
        DeviceInfo info = DeviceInfo.getInstance(main);
        // Without telephony there is no Basic section; the CPU files can't be read here.
        assertEquals(Arrays.asList("OS", "Version: " + info.getAndroidVersion(), "SDK level: 35",
                "Storage", "Internal: 1000 MB free of 2000 MB", "External: 0 MB free of 0 MB",
                "RAM", "RAM: " + info.getUsedRAM() + " MB used of " + info.getTotalRAM() + " MB",
                "CPU", "Max: unavailable", "Current: unavailable", "Min: unavailable",
                "Display", "Resolution: 470 x 320", "Density: ~160 dpi (MDPI)",
                "Network", "Bluetooth name: " + info.getBluetoothName(), "Bluetooth address: " + info.getBluetoothAddress(),
                "Wi-Fi IP: unavailable", "MAC: " + info.getWifiMacAddress()), names(list(main)));
        // The first section here is OS, and its id is 1.
        assertEquals(1, ((ListViewItem) list(main).getItemAtPosition(0)).getId());

        // The banner stays hidden, as no ad loads.
        ViewGroup ads = (ViewGroup) main.findViewById(R.id.layout_admob);
        // The banner is the container's first child and stays GONE because no ad loads.
        assertEquals(View.GONE, ads.getChildAt(0).getVisibility());
    }

    @Test
    public void telephonyAddsTheBasicSectionFirst() {
        // Turns on the telephony feature and grants phone-state access, so the Basic section can
        // be read.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        TelephonyManager tm = app.getSystemService(TelephonyManager.class);
        shadowOf(tm).setLine1Number("");
        shadowOf(tm).setNetworkOperatorName("Op\nerator");
        shadowOf(tm).setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
        shadowOf(tm).setDeviceId("490154203237518");

        // The expected list shows three display rules. An empty line number shows as unavailable.
        // The newline in the operator name is removed. The phone type is shown by name.
        ListView list = list(start());
        // Only the first eight items are compared, ending at the OS heading that follows Basic.
        assertEquals(Arrays.asList("Basic", "Brand: " + android.os.Build.BRAND.toUpperCase(), "Model: " + android.os.Build.MODEL,
                "Operator: Operator", "Network: GSM", "Number: unavailable", "IMEI: 490154203237518", "OS"),
                names(list).subList(0, 8));
        assertEquals(1, ((ListViewItem) list.getItemAtPosition(0)).getId());
        // With Basic first, OS gets id 2 instead of 1, so ids follow the order shown rather than
        // belonging to a section.
        assertEquals(2, ((ListViewItem) list.getItemAtPosition(7)).getId());
    }

    @Test
    public void tappingASectionCollapsesAndExpandsIt() {
        MainActivity main = start();
        ListView list = list(main);
        List<String> all = names(list);
        int storage = all.indexOf("Storage");

        // Tapping Storage hides its two entries, Internal and External. The count drops by 2 and
        // RAM now follows Storage directly.
        list.performItemClick(null, storage, 0);
        assertEquals(all.size() - 2, list.getCount());
        assertEquals("RAM", names(list).get(storage + 1));
        // getView is called with no convertView, so a new row is inflated showing the section's
        // current arrow.
        ImageView arrow = (ImageView) list.getAdapter().getView(storage, null, list).findViewById(R.id.img_item_arrow);
        assertEquals(R.drawable.ic_arrow_expand, shadowOf(arrow.getDrawable()).getCreatedFromResId());

        // A second tap restores the exact original list and the collapse arrow.
        list.performItemClick(null, storage, 0);
        assertEquals(all, names(list));
        arrow = (ImageView) list.getAdapter().getView(storage, null, list).findViewById(R.id.img_item_arrow);
        assertEquals(R.drawable.ic_arrow_collapse, shadowOf(arrow.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void theTutorialsButtonAnswersByTheLoadedData() {
        MainActivity main = start();
        Button more = (Button) main.findViewById(R.id.btn_more);

        // A touch-down on the button is expected to trigger keyboard-tap haptic feedback.
        more.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(HapticFeedbackConstants.KEYBOARD_TAP, shadowOf(more).lastHapticFeedbackPerformed());

        // While no data is available, a tap only shows a toast and starts nothing. A long press
        // shows the button's description instead.
        more.performClick();
        assertEquals(app.getString(R.string.error_no_data_available), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        more.performLongClick();
        assertEquals(app.getString(R.string.desc_show_tutorials), ShadowToast.getTextOfLatestToast());

        // Once the data flag is set, the same tap opens ContentActivity.
        SystemConfiguration.getInstance(app).setDataAvailable(true);
        more.performClick();
        assertEquals(ContentActivity.class.getName(), started());
    }

    @Test
    public void theMenuOpensSettingsAndCloses() {
        MainActivity main = start();

        // Settings opens MainPreferences but leaves the main screen open. Close finishes the main
        // screen.
        assertTrue(shadowOf(main).clickMenuItem(R.id.action_settings));
        assertEquals(MainPreferences.class.getName(), started());
        assertFalse(main.isFinishing());

        assertTrue(shadowOf(main).clickMenuItem(R.id.action_close));
        assertTrue(main.isFinishing());
    }

    @Test
    public void aLanguageChangeRestartsTheMainScreenOnce() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Marks a language change as pending. Going through pause and resume then makes the main
        // screen finish and start itself again.
        SystemConfiguration.getInstance(app).setLanguage("fr");
        controller.pause().resume();
        assertTrue(controller.get().isFinishing());
        assertEquals(MainActivity.class.getName(), started());

        // The new main screen neither finishes nor starts another, so the pending change causes
        // only one restart.
        MainActivity restarted = start();
        assertFalse(restarted.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void theRatePromptComesFromTheThirdLaunch() {
        // No rate dialog after two launches; the third launch shows it.
        start();
        start();
        assertNull(ShadowDialog.getLatestDialog());
        start();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
    }
}
