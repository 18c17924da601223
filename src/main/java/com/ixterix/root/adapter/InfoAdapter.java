package com.ixterix.root.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixterix.root.R;

import java.util.ArrayList;

import k.tutorials.lib.model.ContentEntry;
import k.tutorials.lib.utils.ui.ListViewItem;

/**
 * Shows the very list it is given, so edits to that list show after notifyDataSetChanged. A
 * section shows its name and its collapse or expand arrow; a line shows its name.
 */
public class InfoAdapter extends ArrayAdapter<ListViewItem> {

	private final LayoutInflater inflater;

	public InfoAdapter(Context context, ArrayList<ListViewItem> items) {
		super(context, R.layout.view_info_item, items);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView : inflater.inflate(R.layout.view_info_item, parent, false);
		ListViewItem item = getItem(position);

		TextView txtName = (TextView) view.findViewById(R.id.txt_item_name);
		txtName.setText(item.getName());

		ImageView imgArrow = (ImageView) view.findViewById(R.id.img_item_arrow);
		if (item instanceof ContentEntry) {
			imgArrow.setImageResource(((ContentEntry) item).isCollapsed() ? R.drawable.ic_arrow_expand
					: R.drawable.ic_arrow_collapse);
			imgArrow.setVisibility(View.VISIBLE);
		} else {
			imgArrow.setVisibility(View.GONE);
		}
		return view;
	}
}
