/*
 * Tests the settings screen: the language list, what choosing a language does, and the more-apps
 * item. languages() builds a new settings screen on each call, keeps it in settings for later
 * checks, and returns the language ListPreference.
 */
package com.ixterix.root;

import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;

import com.ixterix.root.preferences.MainPreferences;
import com.ixterix.root.preferences.SystemConfiguration;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.Locale;

import k.tutorials.lib.model.TutorialsManager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@SuppressWarnings("deprecation")
public class MainPreferencesTest extends AppTestBase {

    private MainPreferences settings;

    private ListPreference languages() {
        settings = Robolectric.buildActivity(MainPreferences.class).setup().get();
        return (ListPreference) settings.findPreference(app.getString(R.string.pref_key_change_language));
    }

    @Test
    public void theLanguageListHoldsTheLoadedLanguagesWithTheCurrentOneChosen() {
        SystemConfiguration conf = SystemConfiguration.getInstance(app);
        // While no tutorial languages are loaded, the entry values are the whole
        // al_languages_values array.
        assertArrayEquals(app.getResources().getStringArray(R.array.al_languages_values), languages().getEntryValues());

        // Given fr then en, the expected values come out as en then fr. The order follows the
        // resource array, not the loaded list. Each name is the language written in itself, and
        // the stored language is the one selected.
        conf.setAvailableLanguages(Arrays.asList("fr", "en"));
        conf.setLanguage("fr");
        ListPreference list = languages();
        assertArrayEquals(new String[]{"en", "fr"}, list.getEntryValues());
        assertArrayEquals(new String[]{"English", "français"}, list.getEntries());
        assertEquals("fr", list.getValue());
    }

    @Test
    public void choosingALanguageStoresAppliesAndRestarts() {
        ListPreference list = languages();
        assertEquals("en", MainPreferences.getApplicationLanguage(app));

        // Setting the value is expected to complete the whole change. The language is stored and
        // applied to the default locale and TutorialsManager's settings. It is marked pending, and
        // the settings screen finishes and starts itself again.
        list.setValue("de");
        assertEquals("de", MainPreferences.getApplicationLanguage(app));
        assertEquals("de", SystemConfiguration.getInstance(app).getLanguage());
        assertEquals("de", Locale.getDefault().getLanguage());
        assertEquals("de", TutorialsManager.getInstance().getSettings().getLanguage());
        assertTrue(SystemConfiguration.getInstance(app).isPendingLanguageChange());
        assertTrue(settings.isFinishing());
        assertEquals(MainPreferences.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void moreAppsOpensTheMoreAppsScreen() {
        languages();
        PreferenceScreen root = settings.getPreferenceScreen();
        Preference moreApps = settings.findPreference(app.getString(R.string.pref_key_more_apps));
        // Uses the preference's order as its list position to simulate a tap on it.
        root.onItemClick(null, null, moreApps.getOrder(), 0);
        assertEquals(MoreAppsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
