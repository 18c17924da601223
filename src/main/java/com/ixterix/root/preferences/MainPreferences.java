/*
 * Settings screen that inflates preferences from XML, appends a language list built from
 * SystemConfiguration, and opens MoreAppsActivity from another entry. When the language value
 * changes, the listener stores it in SystemConfiguration and in the tutorials library settings,
 * applies it, then restarts the screen without animation. The change listener is attached only
 * between onResume and onPause, so writes made while the screen is being created are not seen by
 * it.
 */
package com.ixterix.root.preferences;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.actionbarsherlock.view.MenuItem;
import com.ixterix.root.MoreAppsActivity;
import com.ixterix.root.R;

import k.tutorials.lib.model.TutorialsManager;
import k.tutorials.lib.model.TutorialsSettings;

public class MainPreferences extends SherlockPreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * Resolved from a string resource in onCreate and compared against in
	 * onSharedPreferenceChanged.
	 */
	private String KEY_LANGUAGE;
	private SystemConfiguration conf;
	private SharedPreferences sp;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		KEY_LANGUAGE = getString(R.string.pref_key_change_language);

		conf = SystemConfiguration.getInstance(this);
		// Applied before addPreferencesFromResource and before the language list is built, so
		// everything created below comes after the language switch.
		conf.changeApplicationLanguage();

		addPreferencesFromResource(R.xml.preferences_main);

		PreferenceScreen root = this.getPreferenceScreen();
		// Its entries and values come from SystemConfiguration at runtime, so the list is built
		// here and appended after the XML preferences.
		ListPreference listPref = new ListPreference(this);
		listPref.setKey(KEY_LANGUAGE);
		listPref.setEntries(conf.getAvailableLanguagesNames());
		listPref.setEntryValues(conf.getAvailableLanguagesCodes());
		listPref.setDialogTitle(R.string.pref_title_select_language);
		listPref.setTitle(R.string.pref_title_change_language);
		listPref.setSummary(R.string.pref_sum_change_language);
		root.addPreference(listPref);

		// With no stored value, the list falls back to the position of conf.getLanguage() in
		// al_languages_values. This assumes that array has the same order as
		// getAvailableLanguagesCodes(). Example: with values {"en","de"} and language "fr", the
		// loop ends at index 2, which the next check resets to 0.
		if (listPref.getValue() == null) {
			String defaultLanguage = conf.getLanguage();
			String[] values = getResources().getStringArray(
					R.array.al_languages_values);
			int index = 0;
			for (; index < values.length; index++) {
				if (values[index].equals(defaultLanguage))
					break;
			}
			index = (index == values.length ? 0 : index);
			// Persists the chosen value. The change listener is not registered until onResume, so
			// this write does not trigger the restart in onSharedPreferenceChanged.
			listPref.setValueIndex(index);
		}

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(R.string.action_settings);

		// Kept so onResume and onPause can attach and detach this activity as a listener.
		sp = getPreferenceScreen().getSharedPreferences();

		Preference prefMoreApps = findPreference(getString(R.string.pref_key_more_apps));
		prefMoreApps
				.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

					@Override
					public boolean onPreferenceClick(Preference preference) {
						startActivity(new Intent(MainPreferences.this,
								MoreAppsActivity.class));
						return true;
					}
				});
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Unregistering here keeps a paused or finished screen from reacting to later writes.
		sp.unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		sp.registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;

		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			result = true;
		} else {
			result = super.onOptionsItemSelected(item);
		}

		return result;
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		// Only the language key matters; other preference changes are ignored.
		if (key.equals(KEY_LANGUAGE)) {

			// Falls back to the default language if the key has no value.
			String value = sharedPreferences.getString(KEY_LANGUAGE,
					SystemConfiguration.getDefaultLanguage());
			conf.setLanguage(value);
			conf.changeApplicationLanguage();

			// Save the language for the library as well, then restart this screen
			TutorialsSettings settings = TutorialsManager.getInstance()
					.getSettings();
			settings.setLanguage(value);
			
			// The screen finishes and a fresh copy starts at once, so it is rebuilt after the
			// language change; the zero transitions hide the swap.
			setResult(RESULT_OK);
			finish();
			startActivity(new Intent(getApplicationContext(),
					MainPreferences.class));
			overridePendingTransition(0, 0);

		}
	}

	/**
	 * Reads the same key from the default shared preferences, so it can be called without this
	 * screen. It returns the default language when nothing is stored.
	 */
	public static String getApplicationLanguage(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(
				context.getString(R.string.pref_key_change_language),
				SystemConfiguration.getDefaultLanguage());
	}

}
