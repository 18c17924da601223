/*
 * Shows a device-information screen whose details are grouped into sections that the user can
 * collapse and expand, plus the brand, root status and a button that leads to tutorial content.
 * fillItems builds the `entries` sections once, giving each section an id from the `seed` counter.
 * loadList flattens them into `items`, which lists each section followed by its visible
 * sub-entries, and binds an adapter to that list. Clicking a section flips its collapsed flag, and
 * collapseEntry or expandEntry then edits `items` in place and notifies the adapter. A back press
 * shows a preloaded interstitial if one is ready, and closing that ad finishes the activity.
 * onResume restarts the screen when the inherited `conf` reports a pending language change.
 */
package com.ixterix.root;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import badabing.lib.ServerUtilities;
import badabing.lib.apprater.AppRater;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.ixterix.root.adapter.InfoAdapter;
import com.ixterix.root.preferences.AppConstants;
import com.ixterix.root.preferences.MainPreferences;
import com.ixterix.root.utils.DeviceInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Stack;

import k.tutorials.lib.model.ContentEntry;
import k.tutorials.lib.model.ContentSubEntry;
import k.tutorials.lib.utils.ui.HapticTouchListener;
import k.tutorials.lib.utils.ui.ListViewItem;

public class MainActivity extends BaseAdActivity {

	/**
	 * Loaded once at startup and only shown from onBackPressed; its listener finishes the activity
	 * when the ad is closed.
	 */
	private InterstitialAd interstitial;

	// @begin device info

	private int seed;

	/**
	 * Flattened rows backing the adapter, with each section followed by its sub-entries while it
	 * is expanded; collapse and expand edit this same list object so the adapter sees the change.
	 */
	private ArrayList<ListViewItem> items;
	/**
	 * Sections in display order, each owning its sub-entries; `items` is rebuilt from this list by
	 * loadList.
	 */
	private ArrayList<ContentEntry> entries;

	private ListView lvItems;
	private InfoAdapter adapter;

	private DeviceInfo info;
	// @end

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must be assigned before fillItems and the brand label below, which both read it.
		info = DeviceInfo.getInstance(this);

		AppRater.app_launched(this);

		// Loading starts at creation so the ad may be ready by the time back is pressed.
		setupInterstitials();

		// Each section takes the next value, so ids run 1,2,3…; with telephony support the basic
		// section is 1 and network is 7, without it the OS section is 1 and network is 6.
		seed = 1;
		items = new ArrayList<ListViewItem>();
		// Only fills `entries`; `items` stays empty until loadList runs after the ListView is
		// found.
		fillItems();

		lvItems = (ListView) findViewById(R.id.lv_main_info_items);
		lvItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position indexes `items` directly, which matches the rows because the adapter
				// was built on this same list.
				ListViewItem item = items.get(position);
				if (item instanceof ContentEntry) {
					ContentEntry entry = (ContentEntry) item;
					// Only section rows react to clicks; sub-entry rows are ignored. The flag is
					// flipped before the list is edited so the section's state and its visible
					// rows agree.
					if (item.isSection()) {
						if (entry.isCollapsed()) {
							entry.setCollapsed(false);
							expandEntry(entry.getId());
						} else {
							entry.setCollapsed(true);
							collapseEntry(entry.getId());
						}
					}
				}
			}
		});

		// Needs both `entries` from fillItems and `lvItems`, so it must stay after both.
		loadList();

		final TextView txtBrand = (TextView) findViewById(R.id.txt_brand);
		txtBrand.setText(info.getBrand().toUpperCase(Locale.getDefault()));

		final TextView txtRooted = (TextView) findViewById(R.id.txt_root_access);
		txtRooted.setText(DeviceInfo.isRooted() ? R.string.txt_yes : R.string.txt_no);

		Button btnMore = (Button) findViewById(R.id.btn_more);
		btnMore.setHapticFeedbackEnabled(true);
		btnMore.setOnTouchListener(new HapticTouchListener(3));
		btnMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the content screen only when the configuration says data is available;
				// otherwise a short toast explains why nothing happens.
				if (conf.isDataAvailable()) {
					startActivity(new Intent(MainActivity.this, ContentActivity.class));
				} else {
					Toast.makeText(MainActivity.this, R.string.error_no_data_available, Toast.LENGTH_SHORT).show();
				}
			}
		});
		btnMore.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				Toast.makeText(MainActivity.this, R.string.desc_show_tutorials, Toast.LENGTH_SHORT).show();
				// Returning true consumes the long press, so the click listener does not also
				// fire.
				return true;
			}
		});

		getSupportActionBar().setTitle(R.string.app_name);

		ServerUtilities.registerWithGCM(getApplicationContext());
	}

	/**
	 * Builds every section as a ContentEntry with a fresh id and one formatted text line per
	 * detail; the order of the blocks here is the order shown on screen.
	 */
	private void fillItems() {

		entries = new ArrayList<>();

		ContentEntry entryBasicInfo;

		// @begin basic section
		if (info.hasTelephonySupport()) {
			entryBasicInfo = new ContentEntry();
			entryBasicInfo.setName(getString(R.string.details_basic));
			entryBasicInfo.setId(seed++);

			ContentSubEntry seBrand = new ContentSubEntry();
			seBrand.setName(String.format(getString(R.string.txt_details_basic_brand), info.getBrand().toUpperCase(Locale.getDefault())));
			entryBasicInfo.getEntries().add(seBrand);

			ContentSubEntry seModel = new ContentSubEntry();
			seModel.setName(String.format(getString(R.string.txt_details_basic_model), info.getModel()));
			entryBasicInfo.getEntries().add(seModel);

			ContentSubEntry seNetworkOp = new ContentSubEntry();
			seNetworkOp.setName(String.format(getString(R.string.txt_details_phone_operator), info.getNetworkName()));
			entryBasicInfo.getEntries().add(seNetworkOp);

			ContentSubEntry seNetworkType = new ContentSubEntry();
			seNetworkType.setName(String.format(getString(R.string.txt_details_phone_network), info.getPhoneType()));
			entryBasicInfo.getEntries().add(seNetworkType);

			ContentSubEntry sePhoneNumb = new ContentSubEntry();
			String number = info.getNumber1();
			// An empty number is treated like null, so both "" and null are shown as the
			// unavailable text.
			if (number != null) {
				if (number.length() == 0) {
					number = null;
				}
			}
			sePhoneNumb.setName(String.format(getString(R.string.txt_details_phone_number), (number == null ? getString(R.string.txt_unavailable) : number)));
			entryBasicInfo.getEntries().add(sePhoneNumb);

			ContentSubEntry sePhoneIMEI = new ContentSubEntry();
			sePhoneIMEI.setName(String.format(getString(R.string.txt_details_phone_imei), info.getIMEI()));
			entryBasicInfo.getEntries().add(sePhoneIMEI);

			entries.add(entryBasicInfo);
		}
		// @end

		// @begin operating system details
		ContentEntry entryOS = new ContentEntry();
		entryOS.setName(getString(R.string.details_os));
		entryOS.setId(seed++);

		ContentSubEntry seVersion = new ContentSubEntry();
		seVersion.setName(String.format(getString(R.string.txt_details_android_version), info.getAndroidVersion()));
		entryOS.getEntries().add(seVersion);

		ContentSubEntry seSDK = new ContentSubEntry();
		seSDK.setName(String.format(getString(R.string.txt_details_android_sdk_version), info.getApiLevel()));
		entryOS.getEntries().add(seSDK);
		entries.add(entryOS);

		// @end

		// @begin storage details
		Map<String, Long> map = info.getStorageInfo();
		// Each stored value is unboxed into a long before it is formatted.
		long internalTotal = map.get(DeviceInfo.STORAGE_INTERNAL_MAX);
		long internalFree = map.get(DeviceInfo.STORAGE_INTERNAL_FREE);
		long externalTotal = map.get(DeviceInfo.STORAGE_EXTERNAL_MAX);
		long externalFree = map.get(DeviceInfo.STORAGE_EXTERNAL_FREE);

		ContentEntry entryStorage = new ContentEntry();
		entryStorage.setName(getString(R.string.details_storage));
		entryStorage.setId(seed++);

		ContentSubEntry seInternal = new ContentSubEntry();
		// Free space is passed before total, and both are printed as the plain numbers returned,
		// with no unit conversion here.
		seInternal.setName(String.format(getString(R.string.txt_details_internal_storage), String.valueOf(internalFree), String.valueOf(internalTotal)));
		entryStorage.getEntries().add(seInternal);

		ContentSubEntry seExternal = new ContentSubEntry();
		seExternal.setName(String.format(getString(R.string.txt_details_external_storage), String.valueOf(externalFree), String.valueOf(externalTotal)));
		entryStorage.getEntries().add(seExternal);

		entries.add(entryStorage);
		// @end

		// @begin RAM details
		ContentEntry entryRAM = new ContentEntry();
		entryRAM.setName(getString(R.string.details_ram));
		entryRAM.setId(seed++);

		ContentSubEntry seRAM = new ContentSubEntry();
		seRAM.setName(String.format(getString(R.string.txt_details_ram), String.valueOf(info.getUsedRAM()), String.valueOf(info.getTotalRAM())));
		entryRAM.getEntries().add(seRAM);

		entries.add(entryRAM);
		// @end

		// @begin CPU details
		ContentEntry entryCPU = new ContentEntry();
		entryCPU.setName(getString(R.string.details_cpu));
		entryCPU.setId(seed++);

		String strCurFreq;
		String strMinFreq;
		String strMaxFreq;

		// Each frequency is read in its own try, so a failing read marks only that line
		// unavailable; for example, if the minimum read throws, the max and current lines still
		// show "N MHz".
		try {
			strCurFreq = DeviceInfo.getCPUFrequencyCurrent() + " MHz";
		} catch (Exception e) {
			strCurFreq = getString(R.string.txt_unavailable);
		}

		try {
			strMinFreq = DeviceInfo.getCPUFrequencyMin() + " MHz";
		} catch (Exception e) {
			strMinFreq = getString(R.string.txt_unavailable);
		}

		try {
			strMaxFreq = DeviceInfo.getCPUFrequencyMax() + " MHz";
		} catch (Exception e) {
			strMaxFreq = getString(R.string.txt_unavailable);
		}
		// Lines are added as max, current, then min, which differs from the order the values were
		// read.
		ContentSubEntry seCPUMax = new ContentSubEntry();
		seCPUMax.setName(String.format(getString(R.string.txt_details_cpu_max_freq), strMaxFreq));
		entryCPU.getEntries().add(seCPUMax);

		ContentSubEntry seCPUCur = new ContentSubEntry();
		seCPUCur.setName(String.format(getString(R.string.txt_details_cpu_cur_freq), strCurFreq));
		entryCPU.getEntries().add(seCPUCur);

		ContentSubEntry seCPUMin = new ContentSubEntry();
		seCPUMin.setName(String.format(getString(R.string.txt_details_cpu_min_freq), strMinFreq));
		entryCPU.getEntries().add(seCPUMin);

		entries.add(entryCPU);
		// @end

		// @begin Display details
		ContentEntry entryDisplay = new ContentEntry();
		entryDisplay.setName(getString(R.string.details_display));
		entryDisplay.setId(seed++);

		ContentSubEntry seResolution = new ContentSubEntry();
		// Height is printed before width, as in "H x W".
		seResolution.setName(String.format(getString(R.string.txt_details_resolution), String.valueOf(info.getDisplayHeight()) + " x " + String.valueOf(info.getDisplayWidth())));
		entryDisplay.getEntries().add(seResolution);

		ContentSubEntry seDensity = new ContentSubEntry();
		seDensity.setName(String.format(getString(R.string.txt_details_density), "~" + String.valueOf(info.getDisplayDensity()) + " dpi" + " ("
				+ String.valueOf(info.getDisplayDensityCategory()) + ")"));
		entryDisplay.getEntries().add(seDensity);

		entries.add(entryDisplay);
		// @end

		// @begin network details
		ContentEntry entryNetwork = new ContentEntry();
		entryNetwork.setName(getString(R.string.details_network));
		entryNetwork.setId(seed++);

		ContentSubEntry seBtName = new ContentSubEntry();
		seBtName.setName(String.format(getString(R.string.txt_details_network_name_bluetooth), info.getBluetoothName()));
		entryNetwork.getEntries().add(seBtName);

		ContentSubEntry seBtAdress = new ContentSubEntry();
		seBtAdress.setName(String.format(getString(R.string.txt_details_network_addres_bluetooth), info.getBluetoothAddress()));
		entryNetwork.getEntries().add(seBtAdress);

		ContentSubEntry seWiFiAddress = new ContentSubEntry();
		// A null IP address is replaced by the unavailable text rather than being formatted as
		// null.
		seWiFiAddress.setName(String.format(getString(R.string.txt_details_network_addres_ip), info.getWifiIpAddress() != null ? info.getWifiIpAddress() : getString(R.string.txt_unavailable)));
		entryNetwork.getEntries().add(seWiFiAddress);

		ContentSubEntry seWiFiMAC = new ContentSubEntry();
		seWiFiMAC.setName(String.format(getString(R.string.txt_details_network_addres_mac), info.getWifiMacAddress()));
		entryNetwork.getEntries().add(seWiFiMAC);

		entries.add(entryNetwork);
		// @end
	}

	/**
	 * Rebuilds `items` from `entries`, appending each section and then its sub-entries unless it
	 * is collapsed; for example, A expanded with a1 and a2 plus B collapsed gives [A, a1, a2, B].
	 * A new adapter is created each time.
	 */
	private void loadList() {
		// Clearing rather than replacing keeps the list object that the click listener and the
		// adapter share.
		items.clear();

		for (ContentEntry ce : entries) {
			items.add(ce);
			if (!ce.isCollapsed()) {
				items.addAll(ce.getEntries());
			}
		}

		adapter = new InfoAdapter(this, items);
		lvItems.setAdapter(adapter);
	}

	/**
	 * Removes the section's sub-entries from `items` by equality, then notifies the adapter even
	 * when no section with that id was found.
	 */
	private void collapseEntry(int idEntry) {
		ContentEntry entry = getEntryById(idEntry);
		if (entry != null) {
			items.removeAll(entry.getEntries());
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Inserts the section's sub-entries right after it in original order; because popping reverses
	 * them and each insert at the same index pushes earlier ones down, [a,b,c] goes in as c, then
	 * b, then a, giving [S,a,b,c].
	 */
	private void expandEntry(int idEntry) {
		ContentEntry entry = getEntryById(idEntry);
		List<ContentSubEntry> subEntries = entry.getEntries();
		Stack<ContentSubEntry> stSubEntries = new Stack<ContentSubEntry>();
		for (ContentSubEntry se : subEntries) {
			stSubEntries.add(se);
		}
		int entryPos = getEntryPosById(idEntry);
		while (!stSubEntries.isEmpty()) {
			items.add(entryPos + 1, stSubEntries.pop());
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Linear scan of `items` for the first row whose id matches, returned cast to ContentEntry, or
	 * null when none matches.
	 */
	private ContentEntry getEntryById(int id) {
		int pos = 0;
		while (pos < items.size() && items.get(pos).getId() != id) {
			pos++;
		}

		return pos < items.size() ? (ContentEntry) items.get(pos) : null;
	}

	/**
	 * Same scan as getEntryById, but it returns the index of the row, or -1 when no row matches.
	 */
	private int getEntryPosById(int id) {
		int pos = 0;
		while (pos < items.size() && items.get(pos).getId() != id) {
			pos++;
		}

		if (pos >= items.size()) {
			pos = -1;
		}
		return pos;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getSupportMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		if (item.getItemId() == R.id.action_settings) {
			startActivity(new Intent(this, MainPreferences.class));
			result = true;
		} else if (item.getItemId() == R.id.action_close) {
			// Closing goes through onBackPressed, so it also tries to show the interstitial first.
			onBackPressed();
			result = true;
		} else {
			result = super.onOptionsItemSelected(item);
		}

		return result;
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.activity_main;
	}

	@Override
	protected int getAdContainerResource() {
		return R.id.layout_admob;
	}

	private void setupInterstitials() {
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(AppConstants.ID_INTERSTITIALS);
		interstitial.setAdListener(new AdListener() {

			@Override
			public void onAdClosed() {
				// Closing the ad ends the screen, completing the back press that showed it.
				finish();
			}

		});

		AdRequest adRequestInter = new AdRequest.Builder().build();
		interstitial.loadAd(adRequestInter);
	}

	/**
	 * Returns true only when a loaded ad was shown; false tells the caller to perform the normal
	 * back action.
	 */
	private boolean displayInterstitial() {
		boolean result = false;
		if (interstitial.isLoaded()) {
			interstitial.show();
			result = true;
		}

		return result;
	}

	@Override
	public void onBackPressed() {
		// When the ad is shown the activity stays open until the ad's close callback finishes it.
		if (!displayInterstitial()) {
			super.onBackPressed();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The flag is cleared before restarting so the new instance does not restart again.
		if (conf.isPendingLanguageChange()) {
			conf.setPendingLanguageChange(false);
			setResult(RESULT_OK);

			finish();
			startActivity(new Intent(getApplicationContext(), MainActivity.class));
			// Zero animations make the relaunch appear as an in-place refresh.
			overridePendingTransition(0, 0);
		}
	}
}
