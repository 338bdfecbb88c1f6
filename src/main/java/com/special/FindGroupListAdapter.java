/*
 * Shows a list of groups, each row with a title, description, one count chosen by dd_type with a
 * matching icon, a round group head image and three thumbnails loaded through the ImageLoader
 * singleton. addAll replaces the backing list, then calls setListViewHeightBasedOnChildren, which
 * builds every row through getView and sets the ListView's height to their total. Image addresses
 * are built by appending each item's file names to base URLs read from SharedPreferences in the
 * constructor. SetType must be called before any row is drawn, because getView calls equals on
 * dd_type.
 */
package com.special;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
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
import com.special.uploads.CustomFindGroup;
import com.special.utils.UICircularImage;

import java.util.ArrayList;

/**
 * 用于显示群组列表的自定义Adapter ...
 * */
class FindGroupListAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<ListItem> mItems = new ArrayList<ListItem>();
	private ArrayList<CustomFindGroup> data=new ArrayList<CustomFindGroup>();
	private LayoutInflater inflater;
	private int mScreenWidth;
	/**
	 * Reassigned on every getView call, including the throwaway rows built while measuring, so it
	 * only refers to the current row within a single getView call.
	 */
	ViewHolder viewHolder ;
	/**
	 * Static, so it is shared by every adapter instance; it becomes 1 after the first sizing, and
	 * the height formula is the same in both branches.
	 */
	static int ListViewHeight_Count = 0;
	// 0、3: 显示 loves；1: 显示 diao_count；2: 显示 distance
	String dd_type;
	/**
	 * Only options carries placeholder drawables, so a missing or failed head image shows
	 * R.drawable.head; the three thumbnail sets have none.
	 */
	DisplayImageOptions options, options1, options2,options3;

	/**
	 * Same value as Context.MODE_PRIVATE, so the preferences file is private to the app.
	 */
	private static final int MODE_PRIVATE = 0x0000;
	ImageLoader imageLoader;

	ListView listview;
	String photo_url;
	String group_head;
	
	String user_head;

	public FindGroupListAdapter(Context c, ImageLoader imageLoader,
			ListView listview) {
		// 初始化
	
		inflater = (LayoutInflater) c
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mContext = c;

		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.head)
				.showImageOnFail(R.drawable.head).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new SimpleBitmapDisplayer()).handler(new Handler())
				.build();
		options1 = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new SimpleBitmapDisplayer()).handler(new Handler())
				.build();

		options2 = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new SimpleBitmapDisplayer()).handler(new Handler())
				.build();
		
		options3 = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new SimpleBitmapDisplayer()).handler(new Handler())
				.build();

	
		this.listview = listview;
		this.imageLoader = imageLoader;
		
		// The bases come from the "SP" preferences with fixed fallbacks; every image URL in
		// getView is base plus a stored file name.
		SharedPreferences sp=mContext.getSharedPreferences("SP", MODE_PRIVATE);    
		photo_url=sp.getString("url_photo1", "http://www.app-host.example/files/files/");  
		group_head=sp.getString("group_head", "http://www.app-host.example/files/files/group_head/head/");  
		
	}
	/**
	 * If files is null, data.addAll throws after the clear, the catch swallows it and the list
	 * ends up empty; the notify and the resize still run.
	 */
	public void addAll(ArrayList<CustomFindGroup> files) {
        try {
            this.data.clear();
            this.data.addAll(files);
        } catch (Exception e) {
            e.printStackTrace();
        }
        notifyDataSetChanged();
        setListViewHeightBasedOnChildren(listview);
        }
	/**
	 * Expected values are "0" to "3"; see the branches in getView.
	 */
	public void SetType(String Type) {
		dd_type=Type;
	}
	
	/**
	 * The ListView's adapter must be a FindGroupListAdapter or the cast throws; with no adapter
	 * set, the height is left unchanged.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        FindGroupListAdapter listAdapter = (FindGroupListAdapter) listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        // AT_MOST with the list's current width lets wrapping text grow each row's height; if the
        // list is not laid out yet, the width is 0.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // A null convertView forces a fresh inflate per row, so measuring n rows inflates n
            // views that are then discarded.
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += listItem.getMeasuredHeight(); // 汇总所有子项的总高度

           

        }
     
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        if (ListViewHeight_Count == 0) 
        {
        	ListViewHeight_Count = 1;
        	// Rows of 120, 80 and 100 px with a 2 px divider give 300 + 2 × 2 = 304; with no rows,
        	// 0 + divider × −1 is negative and Math.max clamps it to 0.
        	params.height = Math.max(0, totalHeight+ (listView.getDividerHeight() * (listAdapter.getCount() - 1)));
        }
        else
        {
        	params.height = Math.max(0, totalHeight+ (listView.getDividerHeight() * (listAdapter.getCount() - 1)));
        }

        listView.setLayoutParams(params);
        // Applies the new height at once, so the enclosing layout reflows to the full list length.
        listView.requestLayout();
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
	 * Inflates the row and caches its views in a ViewHolder tag on first use; recycled views reuse
	 * the tag.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;
        
		if (convertView == null) {
			v = ((LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.activity_findgroup_item, null);
			
			viewHolder = new ViewHolder();
			viewHolder.group_title=(TextView) v
					.findViewById(R.id.group_title);
			viewHolder.group_head_image=(UICircularImage) v.findViewById(R.id.item_image_head);
			viewHolder.number = (TextView) v.findViewById(R.id.group_number);
			viewHolder.group_desc = (TextView) v.findViewById(R.id.group_desc);
			viewHolder.love_images =(ImageView) v.findViewById(R.id.group_loves_images);
			viewHolder.image0=(ImageView) v.findViewById(R.id.images_01);
			viewHolder.image1=(ImageView) v.findViewById(R.id.images_02);
			viewHolder.image2=(ImageView) v.findViewById(R.id.images_03);
			
			v.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		String loves=data.get(position).loves;
		String distance=data.get(position).distance;
		String diao_count=data.get(position).diao_count;
		String group_desc=data.get(position).group_desc;
		String group_title=data.get(position).group_title;
		// An empty file name leaves just the base, which the checks below treat as "no image".
		String image0=photo_url+data.get(position).image0;
		String image1=photo_url+data.get(position).image1;
		String image2=photo_url+data.get(position).image2;
		String group_images=data.get(position).group_images;
		
		viewHolder.group_title.setText(group_title);
		viewHolder.group_desc.setText(group_desc);
		// The branches are independent ifs; a type outside "0"–"3" sets nothing, so a recycled row
		// keeps the previous row's number and icon.
		if (dd_type.equals("0")||dd_type.equals("3")) 
		{
			viewHolder.number.setText(loves);
			viewHolder.love_images.setImageResource(R.drawable.heartred);
		}
		if (dd_type.equals("1")) 
		{
			viewHolder.number.setText(diao_count);
			viewHolder.love_images.setImageResource(R.drawable.mappin);
		}
		if (dd_type.equals("2")) 
		{
			viewHolder.number.setText(distance);
			viewHolder.love_images.setImageResource(R.drawable.marker);
		}
	
		
		try {
			// groupImage equals group_head only when group_images is empty, and then null is
			// passed so no request is made for the bare folder path.
			String groupImage = group_head + group_images;
			if (!groupImage.equals(group_head)) {
				
				ImageLoader.getInstance().displayImage(groupImage,viewHolder.group_head_image, options);
			} else {
				ImageLoader.getInstance().displayImage(null,viewHolder.group_head_image, options);
			}
			// Compares against the default base literal rather than photo_url, so the empty check
			// only matches when the stored base equals that default.
			if (!image0.equals("http://www.app-host.example/files/files/")) {
				ImageLoader.getInstance().displayImage(image0,viewHolder.image0, options1);
			} else {
				ImageLoader.getInstance().displayImage(null,viewHolder.image0, options1);
			}
			if (!image1.equals("http://www.app-host.example/files/files/")) {
				ImageLoader.getInstance().displayImage(image1,viewHolder.image1, options2);
			} else {
				ImageLoader.getInstance().displayImage(null,viewHolder.image1, options2);
			}
			if (!image2.equals("http://www.app-host.example/files/files/")) {
				ImageLoader.getInstance().displayImage(image2,viewHolder.image2, options3);
			} else {
				ImageLoader.getInstance().displayImage(null,viewHolder.image2, options3);
			}
		
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Each listener captures the final position and reads data when clicked, so it sees the
		// item at that index at click time; all three thumbnails open the same group screen.
		viewHolder.image0.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				CustomFindGroup info=new CustomFindGroup();
				info=data.get(position);
				Bundle extra_url = new Bundle();
				// GroupsActivity receives these four keys inside the Bundle stored under "extra";
				// group_head carries the raw file name, not the full URL.
				extra_url.putSerializable("group_id", info.group_id);
				extra_url.putString("group_title", info.group_title);
				extra_url.putString("group_head", info.group_images);
				extra_url.putString("group_desc", info.group_desc);

				Intent intent = new Intent(mContext, GroupsActivity.class);
				intent.putExtra("extra", extra_url);
				mContext.startActivity(intent);
			}
		});

		viewHolder.image1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				CustomFindGroup info=new CustomFindGroup();
				info=data.get(position);
				Bundle extra_url = new Bundle();
				extra_url.putSerializable("group_id", info.group_id);
				extra_url.putString("group_title", info.group_title);
				extra_url.putString("group_head", info.group_images);
				extra_url.putString("group_desc", info.group_desc);

				Intent intent = new Intent(mContext, GroupsActivity.class);
				intent.putExtra("extra", extra_url);
				mContext.startActivity(intent);
			}
		});

		viewHolder.image2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				CustomFindGroup info=new CustomFindGroup();
				info=data.get(position);
				Bundle extra_url = new Bundle();
				extra_url.putSerializable("group_id", info.group_id);
				extra_url.putString("group_title", info.group_title);
				extra_url.putString("group_head", info.group_images);
				extra_url.putString("group_desc", info.group_desc);

				Intent intent = new Intent(mContext, GroupsActivity.class);
				intent.putExtra("extra", extra_url);
				mContext.startActivity(intent);
			}
		});


		return v;// 最后返回view交由ListView处理...
	}

	/**
	 * Holds the row's child views so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		TextView group_title,number,group_desc;
		UICircularImage group_head_image;// 头像
		ImageView love_images;
		ImageView image0;
		ImageView image1;
		ImageView image2;
	}

}
