/*
 * Builds each screen in a fixed order: load the shared configuration, apply its language, inflate
 * the subclass's layout, then add a smart banner to the subclass's container and request an ad.
 * The banner shows only after its listener reports a loaded ad, and onDestroy releases it.
 */
package com.ixterix.root;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.ixterix.root.preferences.AppConstants;
import com.ixterix.root.preferences.SystemConfiguration;

/**
 * A screen with a banner at the bottom. The stored language is applied before the layout is set.
 */
public abstract class BaseAdActivity extends SherlockFragmentActivity {

	/**
	 * This is the shared single instance. It is set in onCreate before the layout, so subclasses
	 * can read it once super.onCreate returns.
	 */
	protected SystemConfiguration conf;

	private AdView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		conf = SystemConfiguration.getInstance(this);
		// Must come before setContentView, because inflation resolves the layout's strings against
		// the resources' current locale.
		conf.changeApplicationLanguage();

		setContentView(getLayoutResource());

		adView = new AdView(this);
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId(AppConstants.ID_BANNERS);
		// Stays hidden until onAdLoaded makes it visible, so the container shows nothing while no
		// ad has loaded.
		adView.setVisibility(View.GONE);
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				adView.setVisibility(View.VISIBLE);
				super.onAdLoaded();
			}
		});

		// The id must name a ViewGroup in the layout just set. A missing id gives null, and
		// addView then throws.
		ViewGroup layout = (ViewGroup) findViewById(getAdContainerResource());
		layout.addView(adView);

		adView.loadAd(new AdRequest.Builder().build());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		adView.destroy();
	}

	protected abstract int getLayoutResource();

	protected abstract int getAdContainerResource();
}
