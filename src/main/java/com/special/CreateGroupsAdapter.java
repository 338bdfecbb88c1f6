/*
 * Feeds a GridView with group members, showing each CustomFindGroupDetail's user name and head
 * image. addAll replaces the data, notifies the grid, and then calls the static
 * setListViewHeightBasedOnChildren, which measures every item and sets a fixed grid height.
 * getView reuses recycled item views through ViewHolder tags and loads head images with cached
 * ImageLoader options.
 */
package com.special;

import android.content.Context;
import android.content.SharedPreferences;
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
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.special.uploads.CustomFindGroupDetail;

import java.util.ArrayList;

class CreateGroupsAdapter extends BaseAdapter {
	/**
	 * Shared by all getView calls; each call sets it before use, so it only ever holds the holder
	 * of the view being bound.
	 */
	ViewHolder viewHolder;
	DisplayImageOptions options;
	String user_head;
	/**
	 * Same value as Context.MODE_PRIVATE, used for the preferences read in the constructor.
	 */
	private static final int MODE_PRIVATE = 0x0000;
	private GridView gridView;
	ImageLoader imageLoader;
	static int ListViewHeight_Count = 0;
	private int mScreenWidth;
	private ArrayList<ListItem> mItems = new ArrayList<ListItem>();
	private ArrayList<CustomFindGroupDetail> data = new ArrayList<CustomFindGroupDetail>();
	private LayoutInflater inflater;
	private Context mContext;

	public CreateGroupsAdapter(Context c, ImageLoader imageLoader, GridView gridView) {
		inflater = (LayoutInflater) c
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContext = c;
		// Caches images in memory and on disk, downsamples by powers of two and decodes to
		// RGB_565, which uses 2 bytes a pixel instead of 4; new Handler() binds to the
		// constructing thread's looper, so the adapter must be built on a thread that has one,
		// such as the UI thread.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new SimpleBitmapDisplayer())
				.handler(new Handler()).build();
		this.gridView = gridView;
		this.imageLoader = imageLoader;
		SharedPreferences share = mContext.getSharedPreferences("SP", MODE_PRIVATE);
		// Falls back to a fixed server folder path when no "user_head" is stored.
		user_head = share.getString("user_head","http://www.app-backend.example/diaoyu/diaoyu/user_images/head/");
	}

	/**
	 * Replaces the current rows with the given list rather than appending; if the copy throws, the
	 * grid is still notified and resized.
	 */
	public void addAll(ArrayList<CustomFindGroupDetail> files) {
		try {
			data.clear();
			data.addAll(files);
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.notifyDataSetChanged();
		// Runs after notifyDataSetChanged so the height is computed from the new row count.
		setListViewHeightBasedOnChildren(gridView);
	}

	/**
	 * The grid's adapter must be a CreateGroupsAdapter or null; any other adapter type makes the
	 * cast throw.
	 */
	public static void setListViewHeightBasedOnChildren(GridView gridView) {
		// 获取GridView对应的Adapter
		CreateGroupsAdapter GroupAdapter = (CreateGroupsAdapter) gridView
				.getAdapter();
		if (GroupAdapter == null) {
			return;
		}
		int height = 0;
		int totalHeight = 0;
		// Limits each item to the grid's current width; before the grid has been laid out that
		// width is 0.
		int desiredWidth = View.MeasureSpec.makeMeasureSpec(
				gridView.getWidth(), View.MeasureSpec.AT_MOST);
		for (int i = 0; i < GroupAdapter.getCount(); i++) { // GroupAdapter.getCount()返回数据项的数目
			// Passes no convertView, so each item is freshly inflated for measuring, and each call
			// also starts an image load.
			View listItem = GroupAdapter.getView(i, null, gridView);
			listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
			// Keeps only the last item's height, which is added once more below.
			height = listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		int height_temp = 0;
		// Integer arithmetic: for example, 10 items of 100 px give 1000 / 4 + 100 = 350 px; with
		// no items the height becomes 0.
		height_temp = totalHeight / 4 + height;

		params.height = height_temp;
		gridView.setLayoutParams(params);
		gridView.requestLayout();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return this.data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the position as the id, so ids are not stable across addAll calls.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// Inflates a new item only when there is no recycled view; a recycled view already carries
		// its ViewHolder as its tag.
		if (convertView == null) {
			LayoutInflater vi = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.gridview_item_layout, null);
			viewHolder = new ViewHolder();
			viewHolder.name = (TextView) v.findViewById(R.id.firend_title);
			viewHolder.image = (ImageView) v.findViewById(R.id.firend_pic);
			v.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		String Title = data.get(position).user_name;
		String big_images = data.get(position).head_images;

		viewHolder.name.setText(Title);
		try {
			// Only the failure callback does anything, and all it does is log; the other callbacks
			// are empty.
			imageLoader.displayImage(big_images, viewHolder.image, options,
					new ImageLoadingListener() {
						public void onLoadingStarted(String imageUri, View view) {

						}

						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {

						}

						public void onLoadingCancelled(String imageUri,
								View view) {

						}

						@Override
						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {
							System.out.println("dddd");
						}
					});

		} catch (Exception e) {
			e.printStackTrace();
		}

		return v;
	}

	/**
	 * Caches the two child views of an item so a recycled view needs no repeat findViewById.
	 */
	static class ViewHolder {
		TextView name;
		ImageView image;
	}
}
