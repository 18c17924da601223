package com.ixterix.root.preferences;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import com.ixterix.root.R;
import com.ixterix.root.SplashActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The app's configuration, one instance. The language and the shortcut flag are kept in the
 * default shared preferences, so they outlive the process; the rest lasts as long as the process.
 */
public class SystemConfiguration {

	private static final String DEFAULT_LANGUAGE = "en";

	private static SystemConfiguration instance;

	private final Context context;
	private final SharedPreferences sp;

	private boolean pendingLanguageChange;
	private boolean dataAvailable;
	private List<String> availableLanguages;

	private SystemConfiguration(Context context) {
		this.context = context.getApplicationContext();
		sp = PreferenceManager.getDefaultSharedPreferences(this.context);
	}

	public static synchronized SystemConfiguration getInstance(Context context) {
		if (instance == null)
			instance = new SystemConfiguration(context);

		return instance;
	}

	public static String getDefaultLanguage() {
		return DEFAULT_LANGUAGE;
	}

	public String getLanguage() {
		return sp.getString(AppConstants.LANGUAGE, getDefaultLanguage());
	}

	/**
	 * Stores the language and marks the change as pending, so the main screen restarts once in it.
	 */
	public void setLanguage(String language) {
		sp.edit().putString(AppConstants.LANGUAGE, language).apply();
		pendingLanguageChange = true;
	}

	/**
	 * Applies the stored language to the app's resources and to the default locale.
	 */
	@SuppressWarnings("deprecation")
	public void changeApplicationLanguage() {
		Locale locale = new Locale(getLanguage());
		Locale.setDefault(locale);

		Resources res = context.getResources();
		Configuration config = new Configuration(res.getConfiguration());
		config.locale = locale;
		res.updateConfiguration(config, res.getDisplayMetrics());
	}

	public boolean isPendingLanguageChange() {
		return pendingLanguageChange;
	}

	public void setPendingLanguageChange(boolean pendingLanguageChange) {
		this.pendingLanguageChange = pendingLanguageChange;
	}

	public boolean isDataAvailable() {
		return dataAvailable;
	}

	public void setDataAvailable(boolean dataAvailable) {
		this.dataAvailable = dataAvailable;
	}

	public void setAvailableLanguages(List<String> availableLanguages) {
		this.availableLanguages = availableLanguages;
	}

	/**
	 * The codes the tutorials offer, in the order of al_languages_values; that array itself while
	 * no tutorials were loaded.
	 */
	public String[] getAvailableLanguagesCodes() {
		String[] values = context.getResources().getStringArray(R.array.al_languages_values);
		if (availableLanguages == null)
			return values;

		List<String> codes = new ArrayList<String>();
		for (String value : values) {
			if (availableLanguages.contains(value))
				codes.add(value);
		}
		return codes.toArray(new String[codes.size()]);
	}

	/**
	 * Each language's name in that language, in the order of getAvailableLanguagesCodes.
	 */
	public String[] getAvailableLanguagesNames() {
		String[] codes = getAvailableLanguagesCodes();
		String[] names = new String[codes.length];
		for (int i = 0; i < codes.length; i++) {
			Locale locale = new Locale(codes[i]);
			names[i] = locale.getDisplayLanguage(locale);
		}
		return names;
	}

	public static boolean isHomeScreenShortcutInstalled(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(
				AppConstants.HOME_SCREEN_SHORTCUT_ADDED, false);
	}

	/**
	 * Asks the launcher to put the app's shortcut on the home screen, and remembers that it did.
	 */
	public static void addShortcut(Context context) {
		Intent shortcutIntent = new Intent(context.getApplicationContext(), SplashActivity.class);
		shortcutIntent.setAction(Intent.ACTION_MAIN);

		Intent addIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.app_name));
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				Intent.ShortcutIconResource.fromContext(context, R.drawable.ic_launcher));
		addIntent.putExtra("duplicate", false);
		context.sendBroadcast(addIntent);

		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putBoolean(AppConstants.HOME_SCREEN_SHORTCUT_ADDED, true).apply();
	}
}
