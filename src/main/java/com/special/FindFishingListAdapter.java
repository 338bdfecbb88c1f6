/*
 * Binds a list of CustomFindPeople records to the rows of a ListView and keeps that ListView as
 * tall as all of its rows. addAll replaces the whole data set, notifies the view and then calls
 * setListViewHeightBasedOnChildren, which builds and measures every row to size the list. getView
 * uses dd_type to pick the counter text and icon, shows the name and description, and loads the
 * avatar from a base URL plus the record's image path. Tapping the avatar opens FollowingActivity
 * with that user's id, name and image path.
 */
package com.special;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fishing6.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.special.uploads.CustomFindPeople;
import com.special.utils.UICircularImage;

import java.util.ArrayList;

class FindFishingListAdapter extends BaseAdapter {
	
	/**
	 * Base URL for avatars, read once in the constructor from the "SP" preferences with a
	 * fallback; getView puts it in front of each record's user_images path.
	 */
	String user_head;
	private LayoutInflater inflater;
	DisplayImageOptions options; 
	ListView listview;
	ImageLoader imageLoader;
	private Context mContext;
	private int mScreenWidth;
	/**
	 * Holds the row that getView most recently inflated or bound; every call shares it, so it is
	 * only meaningful inside one getView call.
	 */
	ViewHolder viewHolder;
    private static final int MODE_PRIVATE = 0;

	private ArrayList<ListItem> mItems = new ArrayList<ListItem>();
	/**
	 * Selects the counter a row shows: "0" or "4" for loves, "1" for diao_count and "2" for
	 * distance. It must be set, through SetType or directly, before any row is bound, because
	 * getView calls equals on it.
	 */
	String dd_type;
	/**
	 * Backs getCount, getItem and getView; only addAll changes it.
	 */
	private ArrayList<CustomFindPeople> data = new ArrayList<CustomFindPeople>();
    static int ListViewHeight_Count = 0;

	public FindFishingListAdapter(Context c,ImageLoader imageLoader,ListView listview) {
		inflater = (LayoutInflater)c.getSystemService(c.LAYOUT_INFLATER_SERVICE);
		mContext = c;
		// Caches images in memory and on disk, and decodes them at a power-of-two sample size as
		// RGB_565 to reduce bitmap memory.
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.displayer(new SimpleBitmapDisplayer())
		.handler(new Handler())
		.build();
		 this.listview  = listview;
		 this.imageLoader = imageLoader;
		 
		 user_head = mContext.getSharedPreferences("SP", Context.MODE_PRIVATE).getString("user_head","http://www.angler-service.example/diaoyu/diaoyu/user_images/head/");
	}
	static class ViewHolder {
		TextView title;
		TextView desc;
		TextView number;
		UICircularImage head_image;
		ImageView love_images;
		Button followbutton;
        int position;
	};
	
	
	/**
	 * Replaces the entries rather than appending, since the old ones are cleared first. The height
	 * pass runs after notifyDataSetChanged so that it measures rows built from the new data.
	 */
	public void addAll(ArrayList<CustomFindPeople> files) {
         
		try {
			data.clear();
		    data.addAll(files);
		} catch (Exception e) {
			e.printStackTrace();
		}
	    
	    notifyDataSetChanged();
	    setListViewHeightBasedOnChildren(listview);
		
	}
	     public void SetType(String Type){
	    	 
	    	 dd_type = Type;
	     }
	
	     /**
	      * Sums every row's measured height plus the dividers so the ListView shows all rows at
	      * full height. Each row is built with a null convertView, so every call inflates and
	      * binds getCount() fresh views. The list's adapter must be a FindFishingListAdapter for
	      * the cast to succeed.
	      */
	     public static void setListViewHeightBasedOnChildren(ListView listView) {  
	         // 获取ListView对应的Adapter  
	         FindFishingListAdapter listAdapter = (FindFishingListAdapter) listView.getAdapter();   
	         if (listAdapter != null) {
	             int totalHeight = 0;  
	             // Rows are measured no wider than the list's current width, with height left
	             // unconstrained so that each row reports its natural height.
	             int desiredWidth = MeasureSpec.makeMeasureSpec(listView.getWidth(), MeasureSpec.AT_MOST);  
	             for (int i = 0; i < listAdapter.getCount(); i++) {  
	                 View listItem = listAdapter.getView(i, null, listView);  
	                 listItem.measure(desiredWidth, MeasureSpec.UNSPECIFIED);
	                 totalHeight += listItem.getMeasuredHeight();
	             }  
	    
	             ViewGroup.LayoutParams params = listView.getLayoutParams(); 
	             
	             
	             if (ListViewHeight_Count == 0){
	            	 
	            	 ListViewHeight_Count = 1;
		        	 // Dividers sit only between rows: 3 rows of 120 px with a 2 px divider give
		        	 // 360 + 2 × 2 = 364. With no rows the sum is 0 + divider × (−1), which is
		        	 // negative, and max clamps it to 0.
		        	 params.height = Math.max(0, totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1))); 
	            	 
	            	 
	             }else{
	            	 
	            	 params.height = Math.max(0, totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1))); 
	            	 
	             }
	             
	             listView.setLayoutParams(params);  
	             listView.requestLayout();
	         }  
	         
	         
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		View view = convertView;
		// Only new rows are inflated and get their view lookups cached in the tag; recycled rows
		// reuse the holder stored on them.
		if (view == null) {
			
			
		    

		LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.activity_findfishing_item, null);
	    viewHolder = new ViewHolder();
	    
	    viewHolder.title = (TextView)view.findViewById(R.id.type_item_title);
		viewHolder.head_image = (UICircularImage)view.findViewById(R.id.item_image_head);
		viewHolder.number = (TextView)view.findViewById(R.id.order_love_number);
		viewHolder.desc = (TextView)view.findViewById(R.id.user_description);
		viewHolder.followbutton = (Button)view.findViewById(R.id.followbutton);
		viewHolder.love_images = (ImageView)view.findViewById(R.id.type_love);
		
		
		view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		
		String loves =  data.get(position).loves;
		String distance =  data.get(position).distance;
		String diao_count =  data.get(position).diao_count;
		String user_images =  data.get(position).user_images;
		String user_desc = data.get(position).user_desc;
		String user_name = data.get(position).user_name;
		
		// Any other dd_type value leaves the counter text and icon as they already are on the
		// view.
		if(dd_type.equals("0")||dd_type.equals("4")){
		
			viewHolder.number.setText(loves);
			viewHolder.love_images.setImageResource(R.drawable.heartred);
			
		}
		
		else if(dd_type.equals("1")){
			
			viewHolder.number.setText(diao_count);
			viewHolder.love_images.setImageResource(R.drawable.mappin);
			
		}
		
 else if (dd_type.equals("2")){
			
		    viewHolder.number.setText(distance);
			viewHolder.love_images.setImageResource(R.drawable.marker);
			
		}
		
		viewHolder.title.setText(user_name);
		viewHolder.desc.setText((user_desc));

		// The listener reads data at click time using the captured position, so it gets the entry
		// from whatever list addAll has installed by then.
		viewHolder.head_image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CustomFindPeople customfindPeople = new CustomFindPeople();
				customfindPeople = data.get(position);
				
				Bundle extra = new Bundle();
				extra.putSerializable("follow_user_id",customfindPeople.user_id);
				extra.putString("user_name",customfindPeople.user_name);
				extra.putString("head_images",customfindPeople.user_images);
					
				Intent intent = new Intent(mContext, FollowingActivity.class);
				intent.putExtra("extra", extra);
				mContext.startActivity(intent);

				
			}
		});
		
		
		
		try {
			
			// The avatar URL is the base path joined directly to user_images, with no separator
			// added.
			String user_head_images = user_head+user_images;
			imageLoader.getInstance().displayImage(user_head_images, viewHolder.head_image,options);
			
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		
	
		return view;
	}
	
	
	

}
