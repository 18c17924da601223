/*
 * Splash screen that applies the saved language, adds a home-screen shortcut when none exists and
 * sets its label fonts. In onResume it schedules, after a fixed delay, the setup of the shared
 * TutorialsManager settings and a background load of tutorial content. When the load finishes it
 * opens MainActivity, closes itself and stores whether content arrived as the data-available flag.
 * onPause drops any load still waiting for its delay, and onResume queues it again.
 */
package com.ixterix.root;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.ixterix.root.preferences.AppConstants;
import com.ixterix.root.preferences.SystemConfiguration;

import k.tutorials.lib.model.TutorialsManager;
import k.tutorials.lib.model.TutorialsSettings;

public class SplashActivity extends Activity {

    private final String TAG = "Splash";

    private SystemConfiguration conf;

    /**
     * Created with the activity so onPause can cancel everything it has queued.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        conf = SystemConfiguration.getInstance(this);
        conf.changeApplicationLanguage();

        setContentView(R.layout.activity_splash);

        // The check keeps repeated launches from adding duplicate shortcuts.
        if (!SystemConfiguration.isHomeScreenShortcutInstalled(this)) {
            SystemConfiguration.addShortcut(this);
        }

        TextView txtTop = (TextView) findViewById(R.id.lbl_splash_top);
        TextView txtBottom = (TextView) findViewById(R.id.lbl_splash_bottom);

        Typeface tfCeciliaLight = Typeface.createFromAsset(getAssets(), "fonts/cecilia_light_osf.ttf");
        txtTop.setTypeface(tfCeciliaLight);
        txtBottom.setTypeface(tfCeciliaLight);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The delay is AppConstants.SPLASH_TIMEOUT milliseconds, and the load begins only after it
        // elapses.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // The shared manager's settings are filled in before its content is requested
                // below.
                TutorialsManager tm = TutorialsManager.getInstance();
                TutorialsSettings settings = tm.getSettings();
                settings.setAdUnitId(AppConstants.ID_BANNERS);
                settings.setLanguage(conf.getLanguage());
                settings.setTutorialUrl("https://tutorials.example/info_main.json");
                settings.setImageDrawableCollapse(getResources().getDrawable(R.drawable.ic_arrow_collapse));
                settings.setImageDrawableExpand(getResources().getDrawable(R.drawable.ic_arrow_expand));

                new AsyncTask<Void, Void, Boolean>() {
                    @Override
                    protected Boolean doInBackground(Void... params) {
                        Boolean result;
                        try {
                            // Success means non-null content; available languages are stored only
                            // then, and any exception is logged and counted as failure.
                            result = tm.getContent(getApplicationContext()) != null;
                            if (result) {
                                conf.setAvailableLanguages(tm.getAvailableLanguages());
                            }
                        } catch (Exception e) {
                            Log.e(TAG, e.toString());
                            result = false;
                        }

                        return result;
                    }

                    @Override
                    protected void onPostExecute(Boolean result) {
                        // Failure only shows a toast; navigation still continues.
                        if (!result) {
                            Toast.makeText(getApplicationContext(), R.string.error_loading_data, Toast.LENGTH_SHORT).show();
                        }

                        // Main screen opens either way and the splash closes; the stored flag
                        // tells it whether content is available.
                        startActivity(new Intent(getApplicationContext(), MainActivity.class));
                        finish();
                        // Stored even on failure, as false, so the main screen can refuse to open
                        // content that did not load.
                        conf.setDataAvailable(result);
                    }
                }.execute();
            }
        }, AppConstants.SPLASH_TIMEOUT);

    }

    @Override
    protected void onPause() {
        super.onPause();

        // A load still waiting for its delay is dropped; onResume queues it again.
        handler.removeCallbacksAndMessages(null);
    }

}
