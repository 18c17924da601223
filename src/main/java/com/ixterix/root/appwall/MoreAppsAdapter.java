/*
 * Fills rows of a caller-supplied layout with app entries. The three view ids come in through a
 * map rather than being fixed, so any row layout that holds those views can be used. Colors and
 * the fallback icon can be changed after construction and apply from the next getView. A row
 * handed back as convertView is reused instead of inflated again.
 */
package com.ixterix.root.appwall;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import badabing.lib.model.MoreAppsModel;

/**
 * Binds each app's title, description and icon to the row views that viewIds names under
 * "key_title", "key_desc" and "key_icon"; an app without an icon shows the default drawable.
 */
public class MoreAppsAdapter extends ArrayAdapter<MoreAppsModel> {

	private final LayoutInflater inflater;
	private final int rowLayout;
	private final HashMap<String, Integer> viewIds;
	private int defaultDrawableRes;
	/**
	 * Both colors start at 0, which as an ARGB value is fully transparent, until their setters are
	 * called.
	 */
	private int colorTitle;
	private int colorDescription;

	public MoreAppsAdapter(Context context, int rowLayout, List<MoreAppsModel> data,
			HashMap<String, Integer> viewIds, int defaultDrawableRes) {
		super(context, rowLayout, data);
		inflater = LayoutInflater.from(context);
		this.rowLayout = rowLayout;
		this.viewIds = viewIds;
		this.defaultDrawableRes = defaultDrawableRes;
	}

	public void setColorTitle(int colorTitle) {
		this.colorTitle = colorTitle;
	}

	public void setColorDescription(int colorDescription) {
		this.colorDescription = colorDescription;
	}

	public void setDefaultDrawableRes(int defaultDrawableRes) {
		this.defaultDrawableRes = defaultDrawableRes;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView : inflater.inflate(rowLayout, parent, false);
		MoreAppsModel app = getItem(position);

		// A key missing from viewIds gives null, and unboxing that null to an int throws
		// NullPointerException. The map must therefore hold all three keys.
		TextView tvTitle = (TextView) view.findViewById(viewIds.get("key_title"));
		tvTitle.setText(app.getTitle());
		tvTitle.setTextColor(colorTitle);

		TextView tvDescription = (TextView) view.findViewById(viewIds.get("key_desc"));
		tvDescription.setText(app.getDescription());
		tvDescription.setTextColor(colorDescription);

		ImageView ivIcon = (ImageView) view.findViewById(viewIds.get("key_icon"));
		// Every call sets either the bitmap or the default drawable. This way a reused row never
		// keeps the previous app's icon.
		if (app.getIcon() != null) {
			ivIcon.setImageBitmap(app.getIcon());
		} else {
			ivIcon.setImageResource(defaultDrawableRes);
		}
		return view;
	}
}
