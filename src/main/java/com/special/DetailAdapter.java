/*
 * A ListView adapter for posts (CustomData). Each row shows the name, an HTML-rendered
 * description, the date, a circular avatar loaded by ImageLoader, and a photo grid backed by a
 * FriendAdapter. Reply opens CommentActivity, and the avatar opens FollowingActivity. The like
 * button runs check, which opens PhotosGallery directly or first asks the user to pay. After a
 * successful payment call, gopayment marks the post as seen and opens the gallery. addAll replaces
 * the data and then resizes the ListView to the summed height of all its rows. Only the
 * three-argument constructor sets the inflater, image options, loader, list and avatar base URL,
 * and getView, addAll and showdig depend on those.
 */
package com.special;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fishing6.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.special.uploads.CustomData;
import com.special.uploads.CustomDataImages;
import com.special.uploads.PhotosGallery;
import com.special.utils.UICircularImage;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class DetailAdapter extends BaseAdapter
{
	/**
	 * A static value shared by every instance; setListViewHeightBasedOnChildren sets it to 1 on
	 * its first call.
	 */
	static int ListViewHeight_Count = 0;
	/**
	 * A local copy of Context.MODE_PRIVATE, which is 0, because this adapter is not a Context.
	 */
	private static final int MODE_PRIVATE = 0;
	/**
	 * Holds the holder of whichever row getView bound most recently; each call overwrites it.
	 */
	ViewHolder viewHolder;
	private LayoutInflater infalter;
	public Context mContext;
	DisplayImageOptions options;
	private ArrayList<CustomData> data =new ArrayList();
	static GridView gridGallery;
	GridView tempgridGallery;
	/**
	 * Static, so every instance shares these, and each getView call replaces them with the row
	 * being bound.
	 */
	static FriendAdapter adapter;
	static ArrayList<CustomDataImages> PhotoData = new ArrayList<CustomDataImages>();
	private int mScreenWidth;
	ImageLoader imageLoader;
	ListView listview;
	String user_head;
		   
	public DetailAdapter (Context c,ImageLoader mimageLoader,ListView view) {
		infalter = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    mContext = c;
	    // Images are cached in memory and on disk, rotated from EXIF data, downsampled by powers
	    // of two and decoded as RGB_565 (2 bytes per pixel instead of 4). new Handler() binds to
	    // the calling thread's Looper, so the constructor must run on a thread that has one, such
	    // as the main thread.
	    options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)//这里设置了在手机上保存缓存
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new SimpleBitmapDisplayer())
				.handler(new Handler()).build();
	    this.listview=view;
		this.imageLoader=mimageLoader;
		SharedPreferences sp = mContext.getSharedPreferences("SP", MODE_PRIVATE);
		// The avatar base URL; getView appends each row's head_images file name to it.
		user_head=sp.getString("user_head", "http://www.fishspot.example/diaoyu/diaoyu/user_images/head/");
	}
	public DetailAdapter(Context c, ArrayList<CustomData> cus, Integer mScreenWidth) {
	    mContext = c;
	    data=cus;
	    this.mScreenWidth=mScreenWidth;
	}
	
	/**
	 * Clears the list before copying. If files is null, addAll throws, the catch prints the error,
	 * and the list is left empty. Because it resizes the list afterwards, the listview from the
	 * three-argument constructor must be set.
	 */
	public void addAll(ArrayList<CustomData> files) {
		try {
			this.data.clear();
			this.data.addAll(files);
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.notifyDataSetChanged();
		setListViewHeightBasedOnChildren (listview);
	}
	
	/**
	 * The ListView's adapter must be a DetailAdapter, or the cast throws. Each row is built fresh
	 * with a null convertView, measured at most as wide as the list with unlimited height, and the
	 * heights are summed with one divider between each pair of rows. For example, 3 rows of 200 px
	 * with a 2 px divider give 600 + 2×2 = 604. With no rows, count − 1 is −1, so the divider term
	 * becomes negative.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {   
        DetailAdapter listAdapter = (DetailAdapter) listView.getAdapter();
        if (listAdapter == null) {  
            return;  
        }  
        int totalHeight = 0;  
        // Before the list has been laid out, getWidth() is 0, so rows are measured against a
        // maximum width of 0.
        final int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
        for (int i = 0; i < listAdapter.getCount(); i++) {  
            // Measuring calls getView, so it also replaces viewHolder and the static adapter and
            // PhotoData.
            View listItem = listAdapter.getView(i, null, listView);  
            listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);  
            totalHeight += listItem.getMeasuredHeight();  
        }  
        ViewGroup.LayoutParams params = listView.getLayoutParams();  
        if(DetailAdapter.ListViewHeight_Count==0){
            DetailAdapter.ListViewHeight_Count=1;
            params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        }else{
            params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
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
		// The id is simply the position, so ids change whenever the list contents change.
		return position;
	}

	/**
	 * Uses the view-holder pattern: the comment layout is inflated only when no recycled view is
	 * given, and the child lookups are kept in the view's tag.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;
		String title;
		String desc;
		String head_images;
		if(null ==convertView) {
			v = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.comment, null);
			viewHolder = new ViewHolder();
			viewHolder.name = (TextView) v.findViewById(R.id.name);
			viewHolder.comment = (TextView) v.findViewById(R.id.desc);
			viewHolder.MyGridView = (GridView)v.findViewById(R.id.mygridGallery);
			viewHolder.imageview = (UICircularImage) v.findViewById(R.id.profile);
			viewHolder.timeago = (TextView) v.findViewById(R.id.timeago);
			viewHolder.LikeButton = (LinearLayout) v.findViewById(R.id.buttonlike);
			viewHolder.ReplyButton = (LinearLayout) v.findViewById(R.id.buttonreply);
			v.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		title = data.get(position).dd_title;
		desc = data.get(position).dd_desc;
		head_images=data.get(position).head_images;
		String  timeago = data.get(position).diao_date;
		viewHolder.name.setText(title);
		viewHolder.comment.setText(desc);
		viewHolder.timeago.setText(timeago);
		viewHolder.name.setText(title);
		// Html.fromHtml replaces the plain text set above, so the description is shown rendered as
		// HTML.
		viewHolder.comment.setText(Html.fromHtml(desc));
		// The listeners are attached again on every bind so they capture the current position; a
		// recycled view would otherwise act on the row it showed before.
		viewHolder.ReplyButton.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	        	CustomData item = new CustomData();
	        	item = data.get(position);
	        	Bundle extra=new Bundle();
	    		extra.putString("dd_title", item.dd_title);
	    		extra.putString("dd_id", item.diao_id);
	            Intent i=new Intent(mContext,CommentActivity.class);
	            i.putExtra("extra", extra);
	            mContext.startActivity(i);
	        }
	    });
		viewHolder.LikeButton.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	            check(position);
	        }
	    });
		viewHolder.imageview.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	        	CustomData item = new CustomData();
	        	item = data.get(position);
	        	Bundle extra=new Bundle();
	        	extra.putSerializable("follow_user_id", item.follow_user_id);
	        	extra.putString("user_name", item.user_name);
	        	extra.putString("head_images", item.head_images);
	            Intent i=new Intent(mContext,FollowingActivity.class);
	            i.putExtra("extra", extra);
	            mContext.startActivity(i);
	        }
	    });
		// Example: a base of ".../head/" and head_images "a.jpg" load ".../head/a.jpg".
		String user_headimage = user_head+head_images;
		imageLoader.displayImage(user_headimage, viewHolder.imageview, options, new ImageLoadingListener() {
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
	        }
		});
		
		// Each bind makes a new FriendAdapter for this row's images and fills it.
		PhotoData=data.get(position).ImagesData;
		adapter = new FriendAdapter(mContext,imageLoader,data,position);
		viewHolder.MyGridView.setAdapter(adapter);
		adapter.addAll(PhotoData);
		
		// Rounds up to rows of three photos, (n + 2) / 3, at 80 px per row. For example, 4 photos
		// give 6 / 3 = 2 rows and 160 px. No photos give 0, which is below 70, so the grid is set
		// to 80 px.
		int gridcount  = (PhotoData.size()+2)/3;
		int gridheight = gridcount*80;
		if(gridheight<70){
			gridheight=80;
		}
        // The grid's parent in the comment layout must be a RelativeLayout, or this cast throws.
        final RelativeLayout.LayoutParams gridParams =  (RelativeLayout.LayoutParams) viewHolder.MyGridView.getLayoutParams();
        gridParams.height = gridheight;
        viewHolder.MyGridView.setLayoutParams(gridParams);
        viewHolder.MyGridView.requestLayout();
		
		
		return v;
	}
    
    static class ViewHolder {
        TextView name;
        TextView comment;
        UICircularImage imageview;
        TextView timeago;
        LinearLayout ReplyButton;
        GridView MyGridView;
        LinearLayout   LikeButton;
        int position;
    }
    
    /**
     * Decision table: the viewer's own post opens the gallery, and so does group_type "0". With
     * group_type "1", ingroup "0" or insee "0" opens the gallery, and anything else shows the
     * payment dialog. Any other group_type does nothing. A null group_type, ingroup or insee on
     * the branch that reads it throws on equals.
     */
    private void check(int position){
    	SharedPreferences sp = mContext.getSharedPreferences("SP", MODE_PRIVATE);
    	String user_id = sp.getString("user_id","");
    	String spposition = String.valueOf(position);
        Log.e("position : ", spposition);
        CustomData item = new CustomData();
        item = data.get(position);
        String follow_user_id = item.follow_user_id;
        String group_type = item.group_type;
        String insee = item.insee;
        String ingroup = item.ingroup;
        String payment_value = item.payment_value;
        if(user_id.equals(follow_user_id)){
        	gogallery(position);
        }else if(group_type.equals("0")){
        	gogallery(position);
        }else if(group_type.equals("1")){
        	if(ingroup.equals("0")){
        		gogallery(position);
        	}else{
        		if(insee.equals("0")){
        			gogallery(position);
				}else{
					showdig(position,payment_value);
				}
        	}
        }
    }
    
    /**
     * The message is fishing_p, then the price, then fishing_p1, separated by spaces. The positive
     * button calls gopayment and then dismisses the dialog; the negative button only dismisses it.
     */
    private void showdig(int position,String payment_value){
    	final int pposition = position;
    	String pvalue = payment_value;
		LinearLayout layout = (LinearLayout) infalter
				.inflate(R.layout.payment_dialog, null);
		TextView bioedit = (TextView) layout.findViewById(R.id.bioname);
		bioedit.setText(mContext.getResources().getString(R.string.fishing_p) +" "+pvalue+" "+mContext.getResources().getString(R.string.fishing_p1));
		new AlertDialog.Builder(mContext)
				.setTitle(R.string.fishing_tips)
				.setView(layout)
				.setPositiveButton(mContext.getResources().getString(R.string.tosee),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								try {
									gopayment(pposition);
								} catch (IOException e) {
									e.printStackTrace();
								}
								dialog.dismiss();
							}
						})
				.setNegativeButton(mContext.getResources().getString(R.string.cancel), null).show();
    }
    
    /**
     * The gallery always opens at photo "0", because spposition is overwritten after logging the
     * row position. It receives the post's photo list and details, with LikeButton "1" and
     * isCommentComing "0".
     */
    private void gogallery(int position){
    	String spposition = String.valueOf(position);
        Log.e("position : ", spposition);
        CustomData item = new CustomData();
        item = data.get(position);
        ArrayList<CustomDataImages> imageitem = new ArrayList<CustomDataImages>();
		imageitem = item.ImagesData;
		Bundle extra=new Bundle();
		spposition=String.valueOf(0);
		extra.putSerializable("photos",imageitem);
		
		extra.putString("position", spposition);
		extra.putString("dd_title", item.dd_title);
		extra.putString("user_id", item.follow_user_id);
		extra.putString("user_name", item.user_name);
		extra.putString("loves", item.love);
		extra.putString("dd_date", item.diao_date);
		extra.putString("head_images", item.head_images);
		extra.putString("dd_id", item.diao_id);
		extra.putString("LikeButton", "1");
		extra.putString("dd_desc", item.dd_desc);
		extra.putString("isCommentComing", "0");
        Intent i=new Intent(mContext,PhotosGallery.class);
        i.putExtra("extra", extra);
        mContext.startActivity(i);
    }
    
    /** 支付 */
	public void gopayment(final int position) throws IOException {
		// Sends the payer, the post id, its author and the price with a 6000 ms timeout. On status
		// "1", the item's insee is set to "0" in memory, so the next check on this row opens the
		// gallery without another prompt. A failed status shows a toast only when msg is "2".
		Context ctx = mContext;
		SharedPreferences sp = ctx.getSharedPreferences("SP", MODE_PRIVATE);
		String user_id = sp.getString("user_id", "");
		CustomData item = new CustomData();
        item = data.get(position);
        String follow_user_id = item.follow_user_id;
        String diao_id = item.diao_id;
        String payment_value = item.payment_value;
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("diao_id", diao_id);
		params.put("touser_id", follow_user_id);
		params.put("payment_value", payment_value);
		client.setTimeout(6000);
		client.post("https://www.fishspot.example/diaoyu/diaoyu/get_go_payment.php?", params, new AsyncHttpResponseHandler() {
			@Override
			public void onProgress(int bytesWritten, int totalSize) {
			   	
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
					String str = new String(responseBody);
				try {
					JSONObject Object = new JSONObject( str );
					System.out.println(Object.getString("msg"));
					System.out.println(Object.getString("status"));
					String status = Object.getString("status");
					String msg = Object.getString("msg");
					if(status.equals("1")){
						CustomData item = new CustomData();
						item = data.get(position);
						item.insee = "0";
						gogallery(position);
					}else{
						if(msg.equals("2")){
							showAppMsg(mContext.getResources().getString(R.string.login_error_10).toString());
						}
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
					showAppMsg(mContext.getResources().getString(R.string.friends_error).toString());
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				showAppMsg(mContext.getResources().getString(R.string.friends_error).toString());
			}

		});
	}
	
	/**
	 * The same top-centred toast, offset 200 px, built on the adapter's context.
	 */
	public void showAppMsg(String msg) {
		Toast toast = Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 200);
		toast.show();
	}
}
