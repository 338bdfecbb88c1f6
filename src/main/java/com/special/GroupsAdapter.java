/*
 * Shows a list of group members in a GridView, one cell per CustomFindGroupDetail, with the user
 * name as text and the head image loaded in the background by Universal Image Loader. addAll
 * replaces the backing list, tells the grid to refresh, and then sets the grid's own height so
 * every row fits. getView builds or reuses each cell through a ViewHolder kept in the cell's tag.
 * The height pass calls back into getView, so it only works once this adapter is the grid's
 * adapter.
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
import android.widget.ListAdapter;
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

class GroupsAdapter extends BaseAdapter {
	private int mScreenWidth;
	private static final int MODE_PRIVATE = 0;
	ImageLoader imageLoader;
	private ArrayList<ListItem> mItems = new ArrayList<ListItem>();
	private ArrayList<CustomFindGroupDetail> data = new ArrayList<CustomFindGroupDetail>();
	private LayoutInflater inflater;
    private Context mContext;
    String user_head;
    static int ListViewHeight_Count=0;
    DisplayImageOptions options;
   	private GridView gridView;
   	
   	
	/**
	 * Holds the two child views of one cell in that cell's tag, so a recycled cell does not repeat
	 * the findViewById lookups.
	 */
	static class ViewHolder {
        TextView name;
        ImageView image;
    }
   	
	/**
	 * The Handler in the display options binds to the looper of the thread running this
	 * constructor, so the adapter should be built on a thread with a looper, such as the UI
	 * thread.
	 */
	public GroupsAdapter(Context c,ImageLoader imageLoader,GridView gridView) {
        inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        mContext = c;
        options = new DisplayImageOptions.Builder() 
        .cacheInMemory(true)                        // 设置下载的图片是否缓存在内存中
        .cacheOnDisk(true)                          // 设置下载的图片是否缓存在SD卡中
        .considerExifParams(true)                  // 是否考虑JPEG图像EXIF参数（旋转，翻转）
        .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)// 设置图片以如何的编码方式显示
        .bitmapConfig(Bitmap.Config.RGB_565)        // 设置图片的解码类型
        .displayer(new SimpleBitmapDisplayer())
        .handler(new Handler())
        .build(); // 构建完成
		 this.gridView=gridView;
		 this.imageLoader=imageLoader;
		    // The local MODE_PRIVATE value 0 is the same as Context.MODE_PRIVATE. user_head falls
		    // back to a fixed base URL when the preference is not set.
		    SharedPreferences sp = mContext.getSharedPreferences("SP", MODE_PRIVATE); 
		    String oldurl="http://www.sample-host.example/api/api/user_images/head/";
		    user_head=sp.getString("user_head", oldurl);
      
        
    }
   	
	public void addAll(ArrayList<CustomFindGroupDetail> files) {
		
		// If files is null, addAll throws and the exception is only printed. Because clear already
		// ran, the grid then shows nothing.
		try{
			 data.clear();
			 data.addAll(files);
		}catch(Exception e){e.printStackTrace();}
        
		this.notifyDataSetChanged();
		 // The resize runs after the data swap because it measures from the adapter's current
		 // count. It does nothing unless this adapter was already set on the grid.
		 setListViewHeightBasedOnChildren(gridView);
    }
	public static void setListViewHeightBasedOnChildren(GridView gridView) {   
		ListAdapter GroupAdapter = gridView.getAdapter();   
         if(GroupAdapter==null) {   
                return;   
         }
         
         int totalHeight = 0;  
         int h=0; 
         // Width is capped at the grid's current width and height is UNSPECIFIED, so each cell
         // reports its natural height.
         int desiredWidth = View.MeasureSpec.makeMeasureSpec(gridView.getWidth(), View.MeasureSpec.AT_MOST);      
         for (int i = 0; i < GroupAdapter.getCount(); i++) {   
            // Passing a null convertView makes getView inflate a new cell each time. Only the last
            // cell's height survives in h, and every cell is taken to be that tall.
            View listItem = GroupAdapter.getView(i, null, gridView);
            listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += listItem.getMeasuredHeight();
            h=listItem.getMeasuredHeight();
           
         }   
           
         
         // Assumes four columns and rounds the row count up. With 10 items, 120 px cells and 8 px
         // padding at top and bottom: (10+3)/4 = 3 rows, 3*120 + 16 = 376. With 0 items, h stays 0
         // and the height is the padding alone.
         int height=(GroupAdapter.getCount()+3)/4*h+gridView.getPaddingTop()+gridView.getPaddingBottom();
         ViewGroup.LayoutParams params = gridView.getLayoutParams(); 
         params.height = height;   
         gridView.setLayoutParams(params);
         gridView.requestLayout();
   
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
	 * One holder field is shared by all getView calls and is reassigned at the start of each call
	 * before use.
	 */
	ViewHolder viewHolder;
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
        
		// A new cell is inflated and tagged only when there is no view to recycle. A recycled view
		// already carries its holder in its tag.
		if (convertView == null) {
            LayoutInflater vi = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.gridview_item_layout, null);
            //使用优化的viewHolder
            viewHolder = new ViewHolder();
            viewHolder.name = (TextView) v.findViewById(R.id.firend_title);
            viewHolder.image = (ImageView) v.findViewById(R.id.firend_pic);
  
           
            v.setTag(viewHolder);
        }else{
            viewHolder=(ViewHolder)convertView.getTag();
        }
      String Title=data.get(position).user_name;
      String big_images=data.get(position).head_images;
      
      viewHolder.name.setText(Title);
      try {
    	  // The image at head_images is loaded asynchronously into this cell's ImageView using the
    	  // cached options. An exception thrown by the call itself is printed, and the listener
    	  // only logs on failure.
    	  imageLoader.displayImage(big_images, viewHolder.image, options, new ImageLoadingListener() {
       
       			@Override
       			public void onLoadingStarted(String imageUri, View view) {
       
       			}
       
       			@Override
       			public void onLoadingComplete(String imageUri, View view,
       					Bitmap loadedImage) {
       
       			}
       
       			@Override
       			public void onLoadingCancelled(String imageUri, View view) {
       
       			}
       
       			@Override
       			public void onLoadingFailed(String imageUri, View view,
       					FailReason failReason) {
       				System.out.println("dddd");
       
       			}
          });
	       }catch(Exception e){
          e.printStackTrace();
        }
   
      
		return v;
        
    }

}
