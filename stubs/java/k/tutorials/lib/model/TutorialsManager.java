/*
 * Replacement for the tutorials library's TutorialsManager, which no registry serves. It reads the
 * tutorials JSON from the settings' URL:
 * {"languages": ["en", ...], "tutorials": {"en": [{"name": "...", "entries": ["...", ...]}, ...]}}
 */
package k.tutorials.lib.model;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

public class TutorialsManager {

    private static TutorialsManager instance;

    private final TutorialsSettings settings = new TutorialsSettings();
    private List<String> availableLanguages = new ArrayList<String>();

    private TutorialsManager() {
    }

    public static synchronized TutorialsManager getInstance() {
        if (instance == null) {
            instance = new TutorialsManager();
        }
        return instance;
    }

    public TutorialsSettings getSettings() {
        return settings;
    }

    /**
     * The languages that the last read tutorials offer.
     */
    public List<String> getAvailableLanguages() {
        return availableLanguages;
    }

    /**
     * Downloads the tutorials and returns the sections in the settings' language. A failed read or
     * a language the tutorials lack throws.
     */
    public ArrayList<ContentEntry> getContent(Context context) throws Exception {
        JSONObject json = new JSONObject(readUrl(settings.getTutorialUrl()));

        JSONArray languages = json.getJSONArray("languages");
        List<String> codes = new ArrayList<String>();
        for (int i = 0; i < languages.length(); i++) {
            codes.add(languages.getString(i));
        }
        availableLanguages = codes;

        JSONArray sections = json.getJSONObject("tutorials").getJSONArray(settings.getLanguage());
        ArrayList<ContentEntry> result = new ArrayList<ContentEntry>();
        for (int i = 0; i < sections.length(); i++) {
            JSONObject section = sections.getJSONObject(i);
            ContentEntry entry = new ContentEntry();
            entry.setId(i + 1);
            entry.setName(section.getString("name"));
            JSONArray lines = section.getJSONArray("entries");
            for (int j = 0; j < lines.length(); j++) {
                ContentSubEntry line = new ContentSubEntry();
                line.setName(lines.getString(j));
                entry.getEntries().add(line);
            }
            result.add(entry);
        }
        return result;
    }

    private static String readUrl(String url) throws IOException {
        InputStream in = new URL(url).openStream();
        try {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        } finally {
            in.close();
        }
    }
}
