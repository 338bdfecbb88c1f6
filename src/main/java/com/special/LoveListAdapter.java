/*
 * Turns the caller's CustomLoveData list into rows. addAll copies it into the adapter's own list,
 * notifies the view and has FindWhoListAdapter.setListViewHeightBasedOnChildren act on the list
 * view. getView reuses a row through the ViewHolder in its tag, or inflates a row and fills the
 * holder. It then sets the title, count and date and loads images_url with the options built once
 * in the constructor.
 */
package com.special;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fishing6.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.special.uploads.CustomLoveData;

import java.util.ArrayList;

/**
 * Rows of LoveListActivity: each loved post's title, love count, date and photo, in the order of
 * the list handed to addAll (taps index the caller's list).
 */
class LoveListAdapter extends BaseAdapter {
	private ArrayList<CustomLoveData> data = new ArrayList<CustomLoveData>();
	private Context mContext;
	DisplayImageOptions options;
	ListView listview;
	ImageLoader imageLoader;

	public LoveListAdapter(Context c, ImageLoader imageLoader, ListView listview) {
		mContext = c;
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.RGB_565).displayer(new SimpleBitmapDisplayer())
				.handler(new Handler())
				.build();
		this.listview = listview;
		this.imageLoader = imageLoader;
	}

	/** Replaces the rows: the caller passes its whole list each time. */
	public void addAll(ArrayList<CustomLoveData> files) {
		// The elements are copied into this adapter's list, so later changes to the caller's list
		// only show after another addAll, and positions match the caller's list as of this call.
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

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_love_who_item, null);
			viewHolder = new ViewHolder();
			viewHolder.title = (TextView) convertView.findViewById(R.id.item_title_love);
			viewHolder.image = (ImageView) convertView.findViewById(R.id.item_image_love);
			viewHolder.number = (TextView) convertView.findViewById(R.id.item_number_love);
			// The date is shown in the view with id item_number_map, so that id must stay in
			// activity_love_who_item.
			viewHolder.date = (TextView) convertView.findViewById(R.id.item_number_map);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		CustomLoveData item = data.get(position);
		viewHolder.title.setText(item.diao_title);
		viewHolder.number.setText(item.count);
		viewHolder.date.setText(item.cdate);
		// Each bind loads the image for the current position, replacing whatever a recycled row
		// last showed.
		imageLoader.displayImage(item.images_url, viewHolder.image, options);
		return convertView;
	}

	/**
	 * One row's four views, stored with setTag on inflation and read back with getTag when the row
	 * is recycled.
	 */
	static class ViewHolder {
		TextView title;
		ImageView image;
		TextView number;
		TextView date;
	}
}
