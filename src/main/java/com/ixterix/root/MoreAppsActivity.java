/*
 * Lists other apps, filling the list row by row as a background task loads them, under a banner
 * ad. onCreate applies the configured language, binds an adapter over `data` and starts
 * MoreAppsLoaderTask. The task reads the app list through RemoteAppLoader, fetches store details
 * for each app and publishes it. onProgressUpdate then appends that app to `data` on the UI
 * thread. The title-bar spinner turns on in onPreExecute and off in either the result or the error
 * listener. onDestroy cancels the task and destroys the banner.
 */
package com.ixterix.root;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import badabing.lib.model.MoreAppsModel;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.ixterix.root.appwall.MoreAppsAdapter;
import com.ixterix.root.appwall.RemoteAppLoader;
import com.ixterix.root.preferences.AppConstants;
import com.ixterix.root.preferences.SystemConfiguration;

import java.util.HashMap;
import java.util.LinkedList;

import k.tutorials.lib.utils.BaseCustomLoaderTask;

public class MoreAppsActivity extends SherlockFragmentActivity {
    private SystemConfiguration config;

    /**
     * Shared by the adapter and the loader; it is only appended to in onProgressUpdate, on the UI
     * thread.
     */
    private LinkedList<MoreAppsModel> data;
    /**
     * Maps the keys "key_title", "key_desc" and "key_icon" to the row view ids that the adapter
     * fills.
     */
    private HashMap<String, Integer> viewIds;
    private MoreAppsAdapter adapter;
    private ListView lvMoreApps;
    private MoreAppsLoaderTask taskMoreAppsLoader;

    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or the spinner cannot be shown.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

        setContentView(R.layout.activity_more_apps);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        config = SystemConfiguration.getInstance(this);
        config.changeApplicationLanguage();

        data = new LinkedList<>();

        viewIds = new HashMap<>();
        viewIds.put("key_title", R.id.tvTitle);
        viewIds.put("key_desc", R.id.tvDescription);
        viewIds.put("key_icon", R.id.ivIcon);

        lvMoreApps = (ListView) findViewById(R.id.lv_apps);

        // The adapter is bound before the task starts, so every published app already has a list
        // to land in.
        initAdapter();

        taskMoreAppsLoader = new MoreAppsLoaderTask(this);
        // No dialog is shown; progress appears as the title-bar spinner instead.
        taskMoreAppsLoader.setShowDialog(false);
        taskMoreAppsLoader.setOnOperationPerformedListener(new BaseCustomLoaderTask.OnOperationPerformedListener<LinkedList<MoreAppsModel>>() {
            @Override
            public void onOperationPerformed(LinkedList<MoreAppsModel> result) {
                setSupportProgressBarIndeterminateVisibility(false);
            }
        });
        taskMoreAppsLoader.setOnLoaderErrorListener(new BaseCustomLoaderTask.OnLoaderErrorListener() {
            @Override
            public void onLoaderError(String error) {
                setSupportProgressBarIndeterminateVisibility(false);
                Toast.makeText(MoreAppsActivity.this, error, Toast.LENGTH_SHORT).show();
            }
        });
        taskMoreAppsLoader.execute();

        setupGMA();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    private void setupGMA() {
        adView = new AdView(this);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(AppConstants.ID_BANNERS);
        // The banner stays hidden until an ad has loaded, so no empty strip is shown.
        adView.setVisibility(View.GONE);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
                super.onAdLoaded();
            }
        });

        FrameLayout layout = (FrameLayout) findViewById(R.id.fr_admob);
        layout.addView(adView);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (taskMoreAppsLoader != null) {
            // Cancelling with interruption stops the remaining store lookups once the screen is
            // gone.
            taskMoreAppsLoader.cancel(true);
        }
        adView.destroy();
    }

    private void initAdapter() {
        adapter = new MoreAppsAdapter(this, R.layout.view_more_apps, data, viewIds, R.drawable.ic_launcher);
        adapter.setColorTitle(getResources().getColor(android.R.color.primary_text_light));
        adapter.setColorDescription(getResources().getColor(android.R.color.secondary_text_light));
        adapter.setDefaultDrawableRes(R.drawable.ic_launcher);
        lvMoreApps.setAdapter(adapter);
    }

    private class MoreAppsLoaderTask extends BaseCustomLoaderTask<Void, MoreAppsModel, LinkedList<MoreAppsModel>> {
        public MoreAppsLoaderTask(Context context) {
            super(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            setSupportProgressBarIndeterminateVisibility(true);
        }

        @Override
        protected LinkedList<MoreAppsModel> doInBackgroundCustom(Void... params) throws Exception {
            LinkedList<MoreAppsModel> result;

            RemoteAppLoader ral = RemoteAppLoader.getInstance();

            result = ral.readJsonData();
            for (MoreAppsModel app : result) {
                ral.readPlayStoreData(app);
                publishProgress(app);
            }
            return result;
        }

        @Override
        protected void onProgressUpdate(MoreAppsModel... values) {
            // Only the first value is used because publishProgress is called with a single app
            // each time.
            data.add(values[0]);
            adapter.notifyDataSetChanged();
        }
    }

}
