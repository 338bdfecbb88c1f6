/*
 * Binds the rows held by FindTelActivity to list items showing a title, a description and a round
 * image, and wires click handlers on the image and location icons. addAll replaces the held rows
 * with the given list, notifies the list, and then recomputes the ListView height from its
 * measured rows so that a ListView nested in a scroll view shows every row. getView reuses the
 * holder of a recycled view and loads each image through ImageLoader.
 */
package com.special;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fishing6.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.special.uploads.CustomFindPeople;
import com.special.uploads.MapViewDemo;
import com.special.utils.UICircularImage;

import java.util.ArrayList;

class FindTelAdapter extends BaseAdapter {
	private ArrayList<ListItem> mItems = new ArrayList<ListItem>();
	private LayoutInflater inflater;
	
	private ArrayList<CustomFindPeople> data = new ArrayList<CustomFindPeople>();
	private static final int MODE_PRIVATE = 0;
	private Context mContext;
	ViewHolder viewHolder;
	private int mScreenWidth;
	ImageLoader imageLoader;
	ListView listview;
	static int ListViewHeight_Count = 0;
	String user_head;
	String dd_type;
	/**
	 * Display options built once in the constructor. Images are cached in memory and on disk and
	 * are decoded as RGB_565 with power-of-two downsampling.
	 */
	DisplayImageOptions options;


	public FindTelAdapter(Context c, ImageLoader imageLoader,ListView listview) {
		inflater = (LayoutInflater) c
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContext = c;
		this.options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new SimpleBitmapDisplayer())
				.handler(new Handler()).build();
		this.listview = listview;
		this.imageLoader = imageLoader;
		SharedPreferences settings = mContext.getSharedPreferences("SP",MODE_PRIVATE);
		user_head = settings.getString("user_head","http://www.spotfinder.example/app/user_images/head/");
	}

	/**
	 * Copies the given list instead of keeping a reference, so the activity can keep appending to
	 * its own list. The activity passes its full list on each call, so the adapter holds every
	 * loaded row.
	 */
	public void addAll(ArrayList<CustomFindPeople> files) {
		
			try {
				this.data.clear();
				this.data.addAll(files);
			} catch (Exception e) {
				e.printStackTrace();
			}
			notifyDataSetChanged();
			setListViewHeightBasedOnChildren(listview);
	}
	public void SetType(String Type) {
		this.dd_type = Type;
	}
	public void showAppMsg(String msg) {
		Toast toast = Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 100);
		toast.show();
	}
	/**
	 * Sets the ListView height to the sum of its rows so that it does not scroll inside its
	 * parent. Each row is built fresh through getView and measured no wider than the list, with
	 * unbounded height. Example: 3 rows of 120 px with a 2 px divider give 360 + 2*2 = 364 px.
	 * With no rows the sum is 0 minus one divider, which Math.max clamps to 0.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		FindTelAdapter listAdapter = (FindTelAdapter) listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(),
				View.MeasureSpec.AT_MOST);
		for (int i = 0; i < listAdapter.getCount(); i++) {
			// Passing null forces a new view, so measuring does not reuse views the list is
			// showing.
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		if (ListViewHeight_Count == 0) {
			ListViewHeight_Count = 1;
			// 最后加上分割线的高度
			params.height = Math.max(0, totalHeight + listView.getDividerHeight()
					* (listAdapter.getCount() - 1));
		} else {
			params.height = Math.max(0, totalHeight + listView.getDividerHeight()
					* (listAdapter.getCount() - 1));
		}

		listView.setLayoutParams(params);
		listView.requestLayout();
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

	/**
	 * Rows are read by position from data. The listeners capture this row's tags and coordinates,
	 * so a recycled view gets listeners for its new row.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (convertView == null) {
			LayoutInflater vi = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.activity_findfishingtel_item, null);
			viewHolder = new ViewHolder();
			viewHolder.title = (TextView) v.findViewById(R.id.type_item_title);
			viewHolder.head_image = (UICircularImage) v
					.findViewById(R.id.item_image_head);
			viewHolder.gps = (ImageView) v.findViewById(R.id.gps);
			viewHolder.phone = (ImageView) v.findViewById(R.id.phone);
			viewHolder.desc = (TextView) v.findViewById(R.id.user_description);
			v.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		String images = data.get(position).user_images;
		String desc =	data.get(position).user_desc;
		String user_name = data.get(position).user_name;
		final String lat = data.get(position).lat;
		final String lng = data.get(position).lng;
		final String tags = data.get(position).distance;
		viewHolder.title.setText(user_name);
		viewHolder.desc.setText(desc);
		viewHolder.head_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final CustomFindPeople data = FindTelAdapter.this.data.get(position);
 				Bundle bundle=new Bundle();
				bundle.putSerializable("follow_user_id",data.user_id);
				bundle.putString("user_name",data.user_name);
				bundle.putString("head_images",data.user_images);
				Intent intent=new Intent(mContext,FollowingActivity.class);
				intent.putExtra("extra", bundle);
				mContext.startActivity(intent);
			}
		});
		
		// Clicking the image sends this row's tags to the activity's caller as searchtext with
		// RESULT_OK and closes that activity; mContext must be the hosting activity.
		viewHolder.head_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent().putExtra("searchtext", tags);
				((Activity) mContext).setResult(Activity.RESULT_OK, intent);
				((Activity) mContext).finish();
			}
		});
		viewHolder.gps.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A latitude of 0 is treated as having no location and shows a toast instead of
				// opening the map.
				if (Float.valueOf(lat)==0) {
					showAppMsg("图像没有定位，请拍照时打开相机定位，相机->设置->GPS/地理信息打开");
				} else {
					Bundle bundle=new Bundle();
					bundle.putString("lat",lat);
					bundle.putString("lng",lng);
					Intent intent=new Intent(mContext,MapViewDemo.class);
					intent.putExtra("extra", bundle);
					mContext.startActivity(intent);
				}
			}
		});
		try {
			// Loads the image URL asynchronously into the round view using the shared display
			// options.
			ImageLoader.getInstance().displayImage(images, viewHolder.head_image, this.options);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return v;
	}

	static class ViewHolder {
		TextView title;
		int position;
		UICircularImage head_image;
		TextView desc;
		TextView number;
		ImageView gps;
		ImageView phone;
		Button followbutton;
	}

}
