/*
 * Shows one text row per CustomFindSksq. addAll replaces the list and notifies the view, and
 * getView reuses or inflates an activity_findsksq_item row and sets its title to the item's name.
 */
package com.special;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fishing6.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.special.uploads.CustomFindSksq;

import java.util.ArrayList;

/** Rows of the reservoir-info link list (FindSksqListActivity): each shows the link's name. */
class FindSksqListAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<CustomFindSksq> data = new ArrayList<CustomFindSksq>();
	String dd_type;

	public FindSksqListAdapter(Context context, ImageLoader imageLoader, ListView listview) {
		mContext = context;
	}

	public void addAll(ArrayList<CustomFindSksq> files) {
		data.clear();
		data.addAll(files);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			// Inflated against the parent without attaching, so the XML's layout params are kept;
			// each bind changes only the title text, so the lookup is done directly instead of
			// through a holder.
			v = LayoutInflater.from(mContext).inflate(R.layout.activity_findsksq_item, parent, false);
		}
		((TextView) v.findViewById(R.id.type_item_title)).setText(data.get(position).name);
		return v;
	}
}
