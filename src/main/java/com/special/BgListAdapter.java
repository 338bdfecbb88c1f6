/*
 * Feeds a grid of background thumbnails. addAll swaps in a whole new list and notifies the grid.
 * getView inflates a cell only when no recycled one is handed in, then asks the shared ImageLoader
 * to load that item's thumb_url into it, using the display options built once in the constructor.
 */
package com.special;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.fishing6.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.special.uploads.CustomBg;

import java.util.ArrayList;

/** Cells of BgListActivity: the thumb of each preset background, in the order of the list given. */
class BgListAdapter extends BaseAdapter {
	ImageLoader imageLoader;
	private ArrayList<CustomBg> data = new ArrayList<CustomBg>();
	private Context mContext;
	DisplayImageOptions options;

	public BgListAdapter(Context c, ImageLoader imageLoader, GridView gridView) {
		mContext = c;
		this.imageLoader = imageLoader;
		// These options are shared by every cell: memory and disk caching, power-of-two
		// downsampling and RGB_565 (2 bytes per pixel against ARGB_8888's 4) keep thumbnails
		// cheap, and the Handler is bound to the constructing thread's looper.
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.displayer(new SimpleBitmapDisplayer())
		.handler(new Handler())
		.build();
	}

	/**
	 * Replaces rather than appends, since the old items are dropped first; passing the same list
	 * twice shows it once.
	 */
	public void addAll(ArrayList<CustomBg> files) {
		data.clear();
		data.addAll(files);
		this.notifyDataSetChanged();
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
		if (convertView == null) {
			LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.activity_bg_item, parent, false);
		}
		// displayImage runs on every bind, so a recycled cell is pointed at the current position's
		// thumb instead of keeping the previous one.
		imageLoader.displayImage(data.get(position).thumb_url, (ImageView) v.findViewById(R.id.bg_thumb), options);
		return v;
	}
}
