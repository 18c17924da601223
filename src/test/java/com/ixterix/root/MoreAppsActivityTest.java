/*
 * Robolectric tests for MoreAppsActivity. The first builds the activity, waits for three list rows
 * and then checks the second and third rows' text and icons, that no toast appeared, and that the
 * home menu item finishes the activity. The second calls serversDown() before building the
 * activity, then expects a "Connection refused" toast and an empty list.
 */
package com.ixterix.root;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MoreAppsActivityTest extends AppTestBase {

    /**
     * The cast makes a row without this id fail the test with a NullPointerException, not a false
     * mismatch.
     */
    private static String text(android.view.View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheAppsFromTheirStorePages() throws Exception {
        MoreAppsActivity moreApps = Robolectric.buildActivity(MoreAppsActivity.class).setup().get();
        ListView list = (ListView) moreApps.findViewById(R.id.lv_apps);
        waitFor(() -> list.getCount() == 3);

        // A null convertView makes the adapter build a fresh row; position 1 is the second app,
        // since positions count from zero.
        android.view.View row = list.getAdapter().getView(1, null, list);
        assertEquals("Notes & Lists", text(row, R.id.tvTitle));
        assertEquals("Quick notes and shopping lists", text(row, R.id.tvDescription));
        ImageView icon = (ImageView) row.findViewById(R.id.ivIcon);
        // The cast fails unless the adapter set a BitmapDrawable, so this checks the icon came
        // from a decoded bitmap as well as its exact top-left colour.
        assertEquals(Color.rgb(120, 60, 180), ((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(0, 0));

        row = list.getAdapter().getView(2, null, list);
        assertEquals("Compass", text(row, R.id.tvTitle));
        icon = (ImageView) row.findViewById(R.id.ivIcon);
        // The third app's icon is the bundled launcher resource, which Robolectric's shadow
        // reports through getCreatedFromResId.
        assertEquals(R.drawable.ic_launcher, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertNull(ShadowToast.getLatestToast());

        // clickMenuItem returns true only when the activity handled the item.
        assertTrue(shadowOf(moreApps).clickMenuItem(android.R.id.home));
        assertTrue(moreApps.isFinishing());
    }

    @Test
    public void aFailedLoadShowsTheError() throws Exception {
        serversDown();
        MoreAppsActivity moreApps = Robolectric.buildActivity(MoreAppsActivity.class).setup().get();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Connection refused"));
        assertEquals(0, ((ListView) moreApps.findViewById(R.id.lv_apps)).getCount());
    }
}
