/*
 * Holds app-wide constants: analytics and ad unit IDs, a logging switch, a splash timeout, two key
 * strings, and the address of a JSON update info file.
 */
package com.ixterix.root.preferences;

public class AppConstants {
	
	// Google Analytics
	public final static String ID_ANALYTICS = "YOUR_ANALYTICS_TRACKING_ID";
	
	// Other constants
	public static final boolean LOG = true;
	public static final int SPLASH_TIMEOUT = 1500;
	public static final String HOME_SCREEN_SHORTCUT_ADDED = "shortcut_added";
	public static final String LANGUAGE = "language";
	
	// Ad IDs
	public static final String ID_BANNERS = "YOUR_BANNER_AD_UNIT_ID";
	public static final String ID_INTERSTITIALS = "YOUR_INTERSTITIAL_AD_UNIT_ID";
	
	// Update info
	public static final String URL_INFO_JSON = "https://downloads.example/info_main.json?dl=1";

}
