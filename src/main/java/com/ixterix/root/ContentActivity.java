/*
 * Shows the tutorial content as one flat list. onCreate starts a background loader that asks
 * TutorialsManager for the content. When the load succeeds, each section is placed directly before
 * its entries and the whole list goes into an InfoAdapter. When it fails, the error text shows as
 * a short toast. The loader is cancelled in onDestroy. The base class gets this screen's layout
 * and banner container through the two resource getters.
 */
package com.ixterix.root;

import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.view.MenuItem;
import com.ixterix.root.adapter.InfoAdapter;

import java.util.ArrayList;

import k.tutorials.lib.model.ContentEntry;
import k.tutorials.lib.model.TutorialsManager;
import k.tutorials.lib.utils.BaseCustomLoaderTask;
import k.tutorials.lib.utils.ui.ListViewItem;

/**
 * The tutorials screen: each tutorial section followed by its entries, in the chosen language.
 */
public class ContentActivity extends BaseAdActivity {

	private ContentLoaderTask taskContentLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		final ListView lvContent = (ListView) findViewById(R.id.lv_content);

		taskContentLoader = new ContentLoaderTask(this);
		// Flattens the loaded sections. For sections A (entry a1) and B (entries b1, b2), the list
		// becomes A, a1, B, b1, b2. An empty result gives an empty list.
		taskContentLoader.setOnOperationPerformedListener(new BaseCustomLoaderTask.OnOperationPerformedListener<ArrayList<ContentEntry>>() {
			@Override
			public void onOperationPerformed(ArrayList<ContentEntry> result) {
				ArrayList<ListViewItem> items = new ArrayList<ListViewItem>();
				for (ContentEntry ce : result) {
					items.add(ce);
					items.addAll(ce.getEntries());
				}
				lvContent.setAdapter(new InfoAdapter(ContentActivity.this, items));
			}
		});
		taskContentLoader.setOnLoaderErrorListener(new BaseCustomLoaderTask.OnLoaderErrorListener() {
			@Override
			public void onLoaderError(String error) {
				Toast.makeText(ContentActivity.this, error, Toast.LENGTH_SHORT).show();
			}
		});
		taskContentLoader.execute();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		// The action bar home button acts as back.
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			result = true;
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Cancelled after the base class has destroyed the banner, so a load still running is
		// stopped when the screen goes.
		taskContentLoader.cancel(true);
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.activity_content;
	}

	@Override
	protected int getAdContainerResource() {
		return R.id.layout_admob;
	}

	/**
	 * Declared static so the task holds no reference to the screen. It keeps only the application
	 * context, which lives as long as the process.
	 */
	private static class ContentLoaderTask extends BaseCustomLoaderTask<Void, Void, ArrayList<ContentEntry>> {
		private final Context context;

		public ContentLoaderTask(Context context) {
			super(context);
			this.context = context.getApplicationContext();
		}

		@Override
		protected ArrayList<ContentEntry> doInBackgroundCustom(Void... params) throws Exception {
			return TutorialsManager.getInstance().getContent(context);
		}
	}
}
