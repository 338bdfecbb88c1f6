/*
 * Lists one post's photos with their text. addAll replaces them, notifies the list and passes the
 * list view to FindWhoListAdapter.setListViewHeightBasedOnChildren. getView reuses or inflates a
 * row, sets images_desc and loads photopath.
 */
package com.special;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fishing6.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.special.uploads.CustomDataImages;

import java.util.ArrayList;

/**
 * One row per photo of the post shown by LoveDetailActivity, in order (row p is photo p): the
 * photo and its text.
 */
class LoveDetailListAdapter extends BaseAdapter {
	private ArrayList<CustomDataImages> data = new ArrayList<CustomDataImages>();
	private Context mContext;
	ListView listview;
	ImageLoader imageLoader;

	public LoveDetailListAdapter(Context c, ImageLoader imageLoader, ListView listview) {
		mContext = c;
		this.listview = listview;
		this.imageLoader = imageLoader;
	}

	public void addAll(ArrayList<CustomDataImages> files) {
		data.clear();
		data.addAll(files);
		notifyDataSetChanged();
		FindWhoListAdapter.setListViewHeightBasedOnChildren(listview);
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * No holder is used: both child views are looked up on each bind, and the reused convertView
	 * is returned so the list can recycle it again.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_love_detail, null);
		}
		CustomDataImages photo = data.get(position);
		((TextView) convertView.findViewById(R.id.item_desc_love)).setText(photo.images_desc);
		// Called without options, so the loader's configured default display options apply instead
		// of a per-adapter set like the other adapters build.
		imageLoader.displayImage(photo.photopath, (ImageView) convertView.findViewById(R.id.item_photo_love));
		return convertView;
	}
}
