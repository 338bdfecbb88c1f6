/*
 * Binds CustomLoveData rows to grid cells that show text fields and a thumbnail loaded through the
 * shared ImageLoader. The activity pushes whole lists in through addAll, which replaces the
 * adapter's copy, notifies the grid and then sets the grid's height from the item count. That
 * count lives in the static VideoCount, which getCount writes and the height calculation reads.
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
import com.special.uploads.CustomLoveData;

import java.util.ArrayList;

class VideoListAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<ListItem> mItems = new ArrayList<ListItem>();
	/**
	 * The adapter's own list; addAll clears and refills it, so callers pass the full set each
	 * time.
	 */
	private ArrayList<CustomLoveData> data = new ArrayList<CustomLoveData>();
	private LayoutInflater inflater;
	private final static int MODE_PRIVATE = 0;
	/**
	 * Static and shared by every instance; it holds the size seen at the last getCount call, and
	 * the height calculation uses it.
	 */
	static int VideoCount = 0;
	static int ListViewHeight_Count = 0;
	DisplayImageOptions options;
	ViewHolder viewHolder;
	ImageLoader imageLoader;
	String user_head;
	private int mScreenWidth;
	GridView Gridview;

	public VideoListAdapter(Context context,ImageLoader imageLoader,GridView gridView) {
		super();
		inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContext = context;
		// Thumbnails are cached in memory and on disk, downsampled by powers of two and decoded as
		// RGB_565 at 2 bytes per pixel. new Handler() binds to the constructing thread, so the
		// adapter must be built on a thread with a looper, such as the UI thread.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.RGB_565).displayer(new SimpleBitmapDisplayer())
				.handler(new Handler()).build();
		Gridview = gridView;
		this.imageLoader = imageLoader;
		SharedPreferences settings = mContext.getSharedPreferences("SP", MODE_PRIVATE);
		      user_head = settings.getString("user_head", "http://www.app-server.example/diaoyu/diaoyu/user_images/head/");
	}
	
	public void addAll(ArrayList<CustomLoveData> files) {
		try
		{
		// Clearing first makes this a replace rather than an append, so an empty list empties the
		// grid.
		this.data.clear();
		this.data.addAll(files);
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		notifyDataSetChanged();
		// The height comes from VideoCount, which only getCount refreshes, so it reflects the
		// count from the grid's latest getCount call.
		setListViewHeightBasedOnChildren(Gridview);
	}
	
	public static void setListViewHeightBasedOnChildren(GridView gridView) { 
		// The cast expects the grid's adapter to be a VideoListAdapter; with no adapter set, the
		// grid is not resized.
		VideoListAdapter GridAdapter = (VideoListAdapter) gridView.getAdapter(); 

		if (GridAdapter == null) {  
            return;  
        }  

        // two items per row, 244 px per row
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        // Example: 5 videos give ceil(2.5) = 3 rows, so 3 * 244 = 732 px; 0 videos give 0.
        int gridheight = (int) Math.ceil(VideoCount / 2.0)*244;
        params.height = gridheight;  
        gridView.setLayoutParams(params);  
        gridView.requestLayout();  
    }  

	public int getCount() {
		VideoCount = data.size();
		return data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell brings its ViewHolder in its tag, so the child views are looked up only
		// once per inflated cell.
		if (convertView == null) {

			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.item_lastest_video, null);

			viewHolder = new ViewHolder();
			viewHolder.mTvName = (TextView) convertView
					.findViewById(R.id.tv_title);
			viewHolder.mTvNumberViews = (TextView) convertView
					.findViewById(R.id.tv_numberviews);
			viewHolder.mTvDate = (TextView) convertView
					.findViewById(R.id.tv_date);
			viewHolder.mTvDuration = (TextView) convertView
					.findViewById(R.id.tv_duration);
			viewHolder.mImgThumb = (ImageView) convertView
					.findViewById(R.id.img_thumb);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		String Title = data.get(position).diao_title ;
		String Cdate = data.get(position).cdate ;
		String See =data.get(position).see;
		String dd_desc = data.get(position).dd_desc;
		String big_images = data.get(position).images_url;

		viewHolder.mTvName.setText(Title);
		viewHolder.mTvNumberViews.setText(See);
		viewHolder.mTvDate.setText(dd_desc);
		viewHolder.mTvDuration.setText(Cdate);
		
		try {
			
		
       
				// Loading runs asynchronously, and the listener does nothing but log when a load
				// fails.
				imageLoader.displayImage(big_images, viewHolder.mImgThumb, options,
						  new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri, View view) {

							}
  
							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

							}
  
							@Override
							public void onLoadingCancelled(String imageUri, View view) {

							}
  
							@Override
							
							public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
								System.out.println("dddd");

							}
						});
       

		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

	/**
	 * Holds a cell's child views so getView can reach them through the cell's tag.
	 */
	static class ViewHolder {
        /** 视频缩略图 */
        public ImageView mImgThumb;
        /** 视频名称 */
        public TextView mTvName;
        /** 视频浏览次数 */
        public TextView mTvNumberViews;
        public TextView mTvDate;
        public TextView mTvDuration;
    }
}
