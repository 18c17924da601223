/*
 * Checks that the tutorials screen loads its content from the stub tutorial server in the language
 * set on TutorialsManager's settings. It also checks that each section is shown before its
 * entries, and that the action bar's home item finishes the screen.
 */
package com.ixterix.root;

import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

import k.tutorials.lib.model.TutorialsManager;
import k.tutorials.lib.model.TutorialsSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ContentActivityTest extends AppTestBase {

    @Test
    public void listsTheTutorialsInTheChosenLanguage() throws Exception {
        TutorialsSettings settings = TutorialsManager.getInstance().getSettings();
        // Set before the screen is built, because loading starts in onCreate.
        settings.setTutorialUrl("https://tutorials.example/info_main.json");
        settings.setLanguage("de");

        ContentActivity content = Robolectric.buildActivity(ContentActivity.class).setup().get();
        ListView list = (ListView) content.findViewById(R.id.lv_content);
        // The adapter is only set when the background load succeeds, so a non-null adapter marks
        // the end of loading.
        waitFor(() -> list.getAdapter() != null);
        assertEquals(Arrays.asList("Vor dem Rooten", "Sichern Sie Ihre Daten", "Laden Sie den Akku",
                "Bootloader entsperren", "Entwickleroptionen aktivieren", "Mit fastboot entsperren"), names(list));

        // onOptionsItemSelected handles home by calling onBackPressed, which finishes the screen,
        // and returns true.
        assertTrue(shadowOf(content).clickMenuItem(android.R.id.home));
        assertTrue(content.isFinishing());
    }
}
