/*
 * Replacement for the badabing library's AppRater, which no registry serves: counts the app's
 * launches and, from the third on, asks once whether to rate the app on its store page.
 */
package badabing.lib.apprater;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public final class AppRater {

    private static final int LAUNCHES_UNTIL_PROMPT = 3;
    private static final String PREFS = "apprater";
    private static final String KEY_LAUNCHES = "launch_count";
    private static final String KEY_ASKED = "asked";

    private AppRater() {
    }

    public static void app_launched(final Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (prefs.getBoolean(KEY_ASKED, false)) {
            return;
        }
        int launches = prefs.getInt(KEY_LAUNCHES, 0) + 1;
        SharedPreferences.Editor editor = prefs.edit().putInt(KEY_LAUNCHES, launches);
        if (launches >= LAUNCHES_UNTIL_PROMPT) {
            editor.putBoolean(KEY_ASKED, true);
            new AlertDialog.Builder(context)
                    .setMessage("Enjoying the app? Please take a moment to rate it.")
                    .setPositiveButton("Rate", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                                    "https://play.google.com/store/apps/details?id=" + context.getPackageName())));
                        }
                    })
                    .setNegativeButton("No, thanks", null)
                    .show();
        }
        editor.apply();
    }
}
