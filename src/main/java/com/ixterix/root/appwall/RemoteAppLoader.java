/*
 * Loads the app list in two steps. readJsonData fetches only the package names. readPlayStoreData
 * is then called once per app to fill in its title, description and icon from its store page. Both
 * steps go through readUrl, which reads a whole response as one UTF-8 string. The store step also
 * uses readMetaTag, which pulls a single tag's content out with a regex. Every call blocks on
 * network reads.
 */
package com.ixterix.root.appwall;

import android.graphics.BitmapFactory;
import android.text.Html;

import com.ixterix.root.preferences.AppConstants;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import badabing.lib.model.MoreAppsModel;

/**
 * Reads the app list, {"apps": ["package", ...]}, from AppConstants.URL_INFO_JSON, and each app's
 * title, description and icon from the Open Graph tags of its store page. A failed read throws.
 */
public class RemoteAppLoader {

	private static final String URL_STORE_PAGE = "https://play.google.com/store/apps/details?id=";

	private static RemoteAppLoader instance;

	private RemoteAppLoader() {
	}

	public static synchronized RemoteAppLoader getInstance() {
		if (instance == null)
			instance = new RemoteAppLoader();

		return instance;
	}

	public LinkedList<MoreAppsModel> readJsonData() throws Exception {
		LinkedList<MoreAppsModel> result = new LinkedList<MoreAppsModel>();

		// Only the package name is set here; title, description and icon stay unset until
		// readPlayStoreData runs. A response without an "apps" array throws a JSONException.
		JSONArray apps = new JSONObject(readUrl(AppConstants.URL_INFO_JSON)).getJSONArray("apps");
		for (int i = 0; i < apps.length(); i++) {
			MoreAppsModel app = new MoreAppsModel();
			app.setPackageName(apps.getString(i));
			result.add(app);
		}
		return result;
	}

	public void readPlayStoreData(MoreAppsModel app) throws Exception {
		String page = readUrl(URL_STORE_PAGE + URLEncoder.encode(app.getPackageName(), "UTF-8"));

		app.setTitle(readMetaTag(page, "og:title"));
		app.setDescription(readMetaTag(page, "og:description"));

		// With no og:image tag the icon stays null, and MoreAppsAdapter then shows its default
		// drawable.
		String icon = readMetaTag(page, "og:image");
		if (icon != null) {
			InputStream in = new URL(icon).openStream();
			try {
				app.setIcon(BitmapFactory.decodeStream(in));
			} finally {
				in.close();
			}
		}
	}

	private static String readMetaTag(String page, String property) {
		// Matches only when property comes first and content follows, both double-quoted and
		// separated by whitespace. A tag with its attributes in another order is not found and
		// yields null. Html.fromHtml decodes entities such as &amp; in the captured text.
		Matcher m = Pattern.compile("<meta\\s+property=\"" + Pattern.quote(property) + "\"\\s+content=\"([^\"]*)\"")
				.matcher(page);
		return m.find() ? Html.fromHtml(m.group(1)).toString() : null;
	}

	private static String readUrl(String url) throws IOException {
		InputStream in = new URL(url).openStream();
		try {
			// The \A delimiter matches only at the start of input, so next() returns the whole
			// stream as one token. An empty response makes next() throw NoSuchElementException.
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		} finally {
			in.close();
		}
	}
}
