/*
 * Fills a member grid. addAll replaces the members, notifies the grid and then passes it to
 * GroupsAdapter.setListViewHeightBasedOnChildren. getView binds each cell's user_name and loads
 * head_images as the image URL, reusing a ViewHolder stored in the tag of recycled cells.
 * FollowersListAdapter inherits all of this unchanged.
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
import android.widget.TextView;

import com.fishing6.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.special.uploads.FollowMemberData;

import java.util.ArrayList;

/** Grid of members (name and avatar); the activities give head_images as full URLs. */
class FriendListAdapter extends BaseAdapter {
	ImageLoader imageLoader;
	private ArrayList<FollowMemberData> data = new ArrayList<FollowMemberData>();
	private Context mContext;
	DisplayImageOptions options;
	/**
	 * Held only for the height step in addAll, which runs after the data is swapped and the grid
	 * notified, so it works from the new items.
	 */
	private GridView gridView;

	static class ViewHolder {
		TextView name;
		ImageView image;
	}

	public FriendListAdapter(Context c, ImageLoader imageLoader, GridView gridView) {
		mContext = c;
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.displayer(new SimpleBitmapDisplayer())
		.handler(new Handler())
		.build();
		this.gridView = gridView;
		this.imageLoader = imageLoader;
	}

	public void addAll(ArrayList<FollowMemberData> files) {
		data.clear();
		data.addAll(files);
		this.notifyDataSetChanged();
		GroupsAdapter.setListViewHeightBasedOnChildren(gridView);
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
		ViewHolder viewHolder;
		if (convertView == null) {
			v = LayoutInflater.from(mContext).inflate(R.layout.gridview_item_layout, null);
			viewHolder = new ViewHolder();
			viewHolder.name = (TextView) v.findViewById(R.id.firend_title);
			viewHolder.image = (ImageView) v.findViewById(R.id.firend_pic);
			v.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.name.setText(data.get(position).user_name);
		// Unlike CommentAdapter, no base prefix is added here, so head_images must already hold a
		// complete URL.
		imageLoader.displayImage(data.get(position).head_images, viewHolder.image, options);
		return v;
	}
}
