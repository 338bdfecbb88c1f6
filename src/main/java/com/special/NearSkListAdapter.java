/*
 * Backs the near-water ListView with its own list of CustomFindNearSk items, which the activity
 * replaces in full through addAll after each successful load. After each replacement it notifies
 * the list and then sets the ListView's height to the summed height of all rows, measured by
 * inflating every row once. Each row's icon depends on find_type, which the activity sets: order
 * "0" shows an arrow, while other orders show a 1–5 star image when the item has a rating and the
 * arrow otherwise.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fishing6.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.special.uploads.CustomFindNearSk;

import java.util.ArrayList;

class NearSkListAdapter extends BaseAdapter {

	private int mScreenWidth;
	
	private Context mContext;
	
	//new custom class
	private ArrayList<CustomFindNearSk> data = new ArrayList<CustomFindNearSk>();
	//定义变量
	String user_head;
	//返回变量高度
	static int ListViewHeight_Count = 0;
	
	private ArrayList<ListItem> mItems = new ArrayList<ListItem>();
    
    private LayoutInflater inflater;
    
    /**
     * Same value as Context.MODE_PRIVATE, used to open the "SP" preferences.
     */
    private static final int MODE_PRIVATE = 0;

	//image loader
 	DisplayImageOptions options;
    ImageLoader imageLoader ;
    ListView listview;
    
    /**
     * Holder of the row bound most recently; getView reassigns it on every call and uses it only
     * within that call.
     */
    ViewHolder viewHolder;
    
	public NearSkListAdapter(Context context,
			ImageLoader imageLoader, ListView listview) {
		super();
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContext = context;
		// Image display options: memory and disk caching, EXIF orientation, power-of-two
		// downsampling and RGB_565 bitmaps, with a Handler bound to the constructing thread.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
		.cacheOnDisk(true).considerExifParams(true)
		.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.displayer(new SimpleBitmapDisplayer())
		.handler(new Handler()).build();
		 
		this.listview = listview;
		
		//ImageLoader
		this.imageLoader = imageLoader;
        
		//定义sharedpreferences变量
		SharedPreferences sp = mContext.getSharedPreferences("SP", MODE_PRIVATE);
		// Base path for user head images, with a default used when none is stored.
		user_head = sp.getString("user_head", "http://www.app-server.example/diaoyu/diaoyu/user_images/head/");
	}
	
	public void addAll(ArrayList<CustomFindNearSk> files) {
		//重复后清除重新添加
		try {
			  // data is emptied first, so the argument replaces the list rather than adding to it;
			  // the activity passes every item of the current filter each time.
			  if(data.size()>0 && data!=null) {
					  data.clear();
	                }
			  data.addAll(files);
        } catch (Exception e) {  
        	 e.printStackTrace();
        }
		 //重新更新动态改变listview高度
		 notifyDataSetChanged();	
		 // Runs after notifyDataSetChanged so the new items are measured.
		 setListViewHeightBasedOnChildren(listview);
	 }
	
	    //定义get-tab返回变量
		String find_type;
		/**
		 * Setter for find_type; the activity writes the field directly instead.
		 */
		public void SetType(String Type)
		{
			find_type = Type;
		}
	
		//计算listview高度
		public static void setListViewHeightBasedOnChildren(ListView listView) {
	        // The cast requires the ListView's adapter to be this class; a null adapter leaves the
	        // height unchanged.
	        NearSkListAdapter listAdapter = (NearSkListAdapter) listView.getAdapter();
	        if (listAdapter == null) {
	            // pre-condition
	            return;
	        }

	        int totalHeight = 0;
	        // Rows are measured at most as wide as the list and with unbounded height, each from a
	        // freshly inflated view, since convertView is passed as null.
	        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView
	                .getWidth(), View.MeasureSpec.AT_MOST);
	        for (int i = 0; i < listAdapter.getCount(); i++) {
	            View listItem = listAdapter.getView(i, null, listView);
	            listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
	            totalHeight += listItem.getMeasuredHeight();
			}
	        ViewGroup.LayoutParams params = listView.getLayoutParams();
	        //第一次设置高度
	        if(ListViewHeight_Count==0)
	        {
	        	// Row heights plus one divider between each pair: e.g. 3 rows of 120 px with 2 px
	        	// dividers give 360 + 2 × 2 = 364. With no rows the sum is minus one divider, and
	        	// Math.max clamps it to 0.
	        	params.height = Math.max(0, totalHeight+(listView.getDividerHeight() *(listAdapter.getCount()-1)));
	        	ListViewHeight_Count = 1;
			}
	        else
	        {
	        	params.height = Math.max(0, totalHeight + (listView.getDividerHeight() * (listAdapter.getCount()-1)));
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

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		
		View v = convertView;
		// A row is inflated only when no recycled view is given; otherwise the holder stored in
		// its tag is reused.
		if (v == null) {
        	LayoutInflater vi = (LayoutInflater) mContext.getSystemService(
        			Context.LAYOUT_INFLATER_SERVICE);
        	v = vi.inflate(R.layout.activity_nearsk_item, null);
        	
        	viewHolder = new ViewHolder();
   			viewHolder.title = (TextView) v.findViewById(R.id.type_item_title);
   			viewHolder.distance = (TextView) v.findViewById(R.id.nearsk_distance);
   			viewHolder.address = (TextView) v.findViewById(R.id.nearsk_address);
   			viewHolder.arrow = (ImageView) v.findViewById(R.id.sksq_arrow); 
   			viewHolder.RatingBar1 = (ImageView)v.findViewById(R.id.RatingBar);
   			v.setTag(viewHolder);
   		} 
		else {
  			viewHolder = (ViewHolder) convertView.getTag();
   		}
		
		//数据赋值
		String title;
		String distance,address;
		int star_type;
		title = data.get(position).name;
		distance = data.get(position).distance+"km";
		address = data.get(position).address;
		// star_type must be a numeric string, otherwise Integer.valueOf throws
		// NumberFormatException.
		star_type = Integer.valueOf(data.get(position).star_type);
		
		viewHolder.title.setText(title);
		viewHolder.distance.setText(distance);
		viewHolder.address.setText(address);
		// find_type must have been set before the first call, since it is compared here for every
		// row.
		if(find_type.equals("0"))
		{
			//附近
			viewHolder.arrow.setVisibility(View.VISIBLE);
			viewHolder.RatingBar1.setVisibility(View.GONE);
		}
		else{
			viewHolder.arrow.setVisibility(View.GONE);
			//判断钓点星级
			if(star_type > 0){
				viewHolder.RatingBar1.setVisibility(View.VISIBLE);
				if(star_type==1){
					viewHolder.RatingBar1.setImageResource(R.drawable.star01);
				}
				if(star_type==2){
					viewHolder.RatingBar1.setImageResource(R.drawable.star02);
				}
				if(star_type==3){
					viewHolder.RatingBar1.setImageResource(R.drawable.star03);
				}
				if(star_type==4){
					viewHolder.RatingBar1.setImageResource(R.drawable.star04);
				}
				if(star_type==5){
					viewHolder.RatingBar1.setImageResource(R.drawable.star05);
				}
			}
			else{
			   viewHolder.arrow.setVisibility(View.VISIBLE);	
			   viewHolder.RatingBar1.setVisibility(View.GONE);
			}
		}

		return v;


	}

	// item类
	static class ViewHolder {	
		TextView title; //标题
		TextView distance;//距离参数
		TextView address;//地址信息
		ImageView arrow; //图像指示
		ImageView RatingBar1; //星级图片
	}
}
