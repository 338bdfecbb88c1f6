/*
 * Binds a list of posts (CustomData items) to rows that show title, description, date, the
 * poster's avatar and a photo, and routes each row's taps. The photo and like buttons run the same
 * access rules through check and check1. Each either opens a viewer directly or, for paid group
 * content not yet unlocked, shows a payment dialog. Confirming the dialog calls gopayment, which
 * posts the payment and, on success, marks the item unlocked and opens the same viewer. Reply
 * opens CommentActivity, and addAll resizes the bound ListView to the total height of its rows.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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

class FollowingAdapter extends BaseAdapter {
     
    public Context mContext;
    private ArrayList<CustomData> data = new ArrayList<CustomData>();
    /**
     * Matches Context.MODE_PRIVATE (0) for the getSharedPreferences calls, because the adapter is
     * not itself a Context.
     */
    private static final int MODE_PRIVATE = 0;
    private int mScreenWidth;
    /**
     * One holder field is reused across getView calls. Each call reassigns it before use, and the
     * click listeners capture position rather than the holder.
     */
    ViewHolder viewHolder;
    static FriendAdapter adapter;
    static ArrayList<CustomDataImages> PhotoData = new ArrayList<CustomDataImages>();
    static GridView gridGallery;
    GridView tempgridGallery;
    DisplayImageOptions options;
    DisplayImageOptions options1;
    ListView listview;
    private LayoutInflater infalter;
    String user_head;
    String url_photo;
    ImageLoader imageLoader;
    /**
     * Static, so every instance shares it; the first height calculation sets it to 1.
     */
    static int ListViewHeight_Count = 0;
     
	/**
	 * Sets only context, list and width. With this constructor the image loader, display options,
	 * inflater, list view and URL bases stay unassigned.
	 */
	public FollowingAdapter(Context context, ArrayList<CustomData> d, Integer screenWidth) {
        mContext = context;
        data = d;
        mScreenWidth = screenWidth;
    } 
	
	/**
	 * Prepares what getView and showdig use: the inflater for the payment dialog, two sets of
	 * display options, and the avatar and photo base URLs from the "SP" preferences (empty when
	 * absent).
	 */
	public FollowingAdapter(Context _c, ImageLoader _imageLoader, ListView _listView) {
		 infalter = (LayoutInflater) _c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 this.mContext=_c;
		
		 // Avatar options show the head drawable while loading, for an empty URI and on failure.
		 // Both option sets cache in memory and on disk and decode at RGB_565 with power-of-two
		 // downsampling.
		 options = new DisplayImageOptions.Builder()
			
				.showImageOnLoading(R.drawable.head)
				.showImageForEmptyUri(R.drawable.head)
				.showImageOnFail(R.drawable.head)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new SimpleBitmapDisplayer())
				.handler(new Handler()) 
				.build();
		 
		 // Photo options set no placeholder images.
		 options1 = new DisplayImageOptions.Builder()
			
			 .cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new SimpleBitmapDisplayer())
				.handler(new Handler()) 
				.build();
     
		 listview = _listView;
		 imageLoader = _imageLoader;
		 
		 SharedPreferences sharedPreferences = this.mContext.getSharedPreferences("SP", MODE_PRIVATE);
		 user_head = sharedPreferences.getString("user_head", "");
		 url_photo = sharedPreferences.getString("url_photo_short", "");
		 
		 
	}
   
	/**
	 * Replaces the contents of the existing list rather than the reference, refreshes the rows,
	 * and then resizes the list view to fit every row.
	 */
	public void addAll(ArrayList<CustomData> files) {
		
		try {
			this.data.clear();
			this.data.addAll(files);
		} catch (Exception e) {
			e.printStackTrace();
		}
		notifyDataSetChanged();
		this.setListViewHeightBasedOnChildren(listview);

	}
	
	 public static void setListViewHeightBasedOnChildren(ListView listView) {

	        // Casts the list's adapter to FollowingAdapter, so a list bound to another adapter
	        // type throws ClassCastException. If the list has no adapter, the method does nothing.
	        com.special.FollowingAdapter listAdapter = (com.special.FollowingAdapter) listView.getAdapter();

	        if (listAdapter != null) {
	            int totalHeight = 0;
	            // Builds a fresh view for each position and measures it no wider than the list and
	            // at its natural height.
	            int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);

	            for (int i = 0; i < listAdapter.getCount(); i++) {

	                View listItem = listAdapter.getView(i, null, listView);

	                listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);

	                totalHeight += listItem.getMeasuredHeight();
	            }

	            ViewGroup.LayoutParams params = listView.getLayoutParams();

	            if(ListViewHeight_Count == 0){
	            	ListViewHeight_Count=1;
	            	 // The height is the sum of the row heights plus one divider between each
	            	 // pair. For example, three rows of 120 px with 2 px dividers give 360 + 2 × 2
	            	 // = 364 px. Both branches compute this same value.
	            	 params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
	            	 
	            	         
	            	 
	            }else{
	            	 params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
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
	public View getView(final int position, View convertView, final ViewGroup parent) {
		
		
		View v = convertView;
		
		// Views are inflated and looked up only for new rows; recycled rows carry their holder in
		// the tag.
		if(convertView==null){ 

			LayoutInflater vi = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.activity_following_item_list, null);
			viewHolder=new ViewHolder();
			viewHolder.name=(TextView)v.findViewById(R.id.name);
			viewHolder.comment=(TextView)v.findViewById(R.id.desc);
			viewHolder.PhotoView=(ImageView)v.findViewById(R.id.imageViewC);
			viewHolder.imageview=(UICircularImage)v.findViewById(R.id.profile);
			viewHolder.timeago=(TextView)v.findViewById(R.id.timeago);
			viewHolder.LikeButton=(LinearLayout)v.findViewById(R.id.buttonlike);
			viewHolder.ReplyButton=(LinearLayout)v.findViewById(R.id.buttonreply);
			
			v.setTag(viewHolder);
			
			
		   }
		    else{
			viewHolder=(ViewHolder)convertView.getTag();
			}
		
		final  String title = data.get(position).dd_title;
		final  String desc = data.get(position).dd_desc;
		final  String head_images = data.get(position).head_images;
		final  String timeago = data.get(position).diao_date;
		final  String photos = data.get(position).photopath;
		
	
		viewHolder.name.setText(title);
		viewHolder.comment.setText(desc);
		viewHolder.timeago.setText(timeago);
		viewHolder.name.setText(title);
		// The HTML-rendered description overwrites the plain text set above, so markup in dd_desc
		// is shown formatted.
		viewHolder.comment.setText(Html.fromHtml(desc));
		
		// Like goes through check1, which opens PhotosGallery, and the photo tap goes through
		// check, which opens LoveDetailActivity. Both apply the same unlock rules.
		viewHolder.LikeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				check1(position);
				
			}
		});
		
		// Reply skips the access check and passes only the title and post id to CommentActivity.
		viewHolder.ReplyButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				CustomData ImagesItem = new CustomData();
	    		ImagesItem = data.get(position);
	    		
	    		Bundle extra = new Bundle();
	        	extra.putString("dd_title", ImagesItem.dd_title);
	        	extra.putString("dd_id", ImagesItem.diao_id);
				
				Intent intent = new Intent(mContext, CommentActivity.class);
				intent.putExtra("extra", extra);
				mContext.startActivity(intent);
			}
		});
		
		viewHolder.PhotoView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				check(position);
				
			}
		});
		
		
				// Full URLs are the base paths from preferences joined to each item's relative
				// paths; with an empty base the relative path is used as it is.
				String s = user_head+head_images;
				String PhotoStr = url_photo+photos;
				
				
				// The listeners do nothing; loading, caching and placeholders are all driven by
				// the options.
				imageLoader.displayImage(s, viewHolder.imageview, options,new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					
					
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
					
					
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
					

					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					
					
					}
					
				});
				
				imageLoader.displayImage(PhotoStr, viewHolder.PhotoView, options1,new ImageLoadingListener() {
					
					
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					
					
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
						
					
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						
					
					
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					
						} 
					
				});
				
	
		
			return v;
			
	}

	 static class ViewHolder {
		
	   		TextView name;
	   		TextView comment;
	   		TextView timeago;
	   		UICircularImage imageview;
	   		int position;
	   		ImageView PhotoView;
	   		LinearLayout LikeButton;
	   		LinearLayout ReplyButton;
	 }
		
	 /**
	  * Decides whether a photo tap may open LoveDetailActivity. It opens when the stored user_id
	  * equals follow_user_id, when group_type is "0", or when group_type is "1" and either ingroup
	  * or insee is "0". For example, group_type "1", ingroup "1" and insee "1" shows the payment
	  * dialog with type "0". Any other group_type does nothing.
	  */
	 private void check(int position) {
		 	
		 	SharedPreferences sharedPreferences = mContext.getSharedPreferences("SP", MODE_PRIVATE);
		 	String current_user_id= sharedPreferences.getString("user_id", "");
	 	
		 	String pposition = String.valueOf(position);
		 	Log.e("position : ", pposition);
	    	
		 	CustomData ImagesItem = new CustomData();
        		
        		ImagesItem = data.get(position);
        		String follow_user_id = ImagesItem.follow_user_id;
        		String group_type = ImagesItem.group_type;
        		String insee = ImagesItem.insee;
        		String ingroup = ImagesItem.ingroup;
        		String payment_value = ImagesItem.payment_value;
        		
        		if(current_user_id.equals(follow_user_id)){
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
        						
        						String type = "0";
        						showdig(position,payment_value,type);
        			
        					}
        			
        			}
        		}
    	
		 
	}
	 
	 /**
	  * Same rules as check, but a granted tap opens PhotosGallery through gogallery01. The dialog
	  * gets type "1", so gopayment later reopens the matching viewer.
	  */
	 private void check1(int position) {
		 
		 	SharedPreferences sharedPreferences = mContext.getSharedPreferences("SP", MODE_PRIVATE);
		 	String current_user_id= sharedPreferences.getString("user_id", "");
		 	
		 	String pposition = String.valueOf(position);
		 	Log.e("position : ", pposition);
	    	 
		 	CustomData ImagesItem = new CustomData();
    		
    		ImagesItem = data.get(position);
    		String follow_user_id = ImagesItem.follow_user_id;
    		String group_type = ImagesItem.group_type;
    		String insee = ImagesItem.insee;
    		String ingroup = ImagesItem.ingroup;
    		String payment_value = ImagesItem.payment_value;
    		
    		if(current_user_id.equals(follow_user_id)){
    			gogallery01(position);
    		}else if(group_type.equals("0")){
    			gogallery01(position);
    		}else if(group_type.equals("1")){
    			
    			
    			if(ingroup.equals("0")){
    				gogallery01(position);
    			}else{
    					if(insee.equals("0")){
    						gogallery01(position);
    					}else{
    						String type = "1";
    						showdig(position,payment_value,type);
    			
    					}
    			
    			}
    		}
    	 
		 
	 }
	 
	 /**
	  * Builds the prompt from two string resources with payment_value between them. Confirming
	  * runs gopayment and then dismisses; cancel only closes the dialog. The dialog layout is
	  * inflated with infalter, which only the second constructor sets.
	  */
	 private void showdig(final int position,String payment_value, final String type) { 
			
			final int pposition = position;
			final String ctype = type;
												
			LinearLayout login_activity = (LinearLayout)infalter.inflate(R.layout.payment_dialog, null);
			TextView bioedit = (TextView)login_activity.findViewById(R.id.bioname);
			
			bioedit.setText(mContext.getResources().getString(R.string.fishing_p)+ " "+payment_value+" " +mContext.getResources().getString(R.string.fishing_p1));
			
							
			 new AlertDialog.Builder(mContext)
			.setTitle(R.string.fishing_tips)
			.setView(login_activity) 
			.setPositiveButton(mContext.getResources().getString(R.string.tosee),new DialogInterface.OnClickListener()
			{  
				public void onClick(DialogInterface dialog, int which)
				{           
				
			    	try {
							gopayment(pposition,ctype);
						} catch (IOException e) {
							e.printStackTrace();
						}
					dialog.dismiss();
					  
				}
			})
			.setNegativeButton(mContext.getResources().getString(R.string.cancel), null).show();
			
 }
		  

		 private void gogallery(int position) {
	    	 
	    	 // Hands LoveDetailActivity the post's image list and details. diao_date goes in as
	    	 // both cdate and datetimeoriginal, the photo URL as both images_url and big_images,
	    	 // and imageheight is fixed at "300".
	    	 CustomData currentData = data.get(position);
	    
	    	 ArrayList<CustomDataImages> imageitem = new ArrayList<CustomDataImages>();
	    	
	    	 imageitem =currentData.ImagesData;
	    	 
	     	
		   
	    	
	    	 Bundle extra = new Bundle();
	         extra.putSerializable("photos", imageitem);
	         extra.putString("dd_id", currentData.diao_id);
		   	 extra.putString("dd_title",  currentData.dd_title);
		     extra.putString("dd_desc",  currentData.dd_desc);
			 extra.putString("cdate",  currentData.diao_date);
			 extra.putString("user_id", currentData.user_id);
			 extra.putString("user_name", currentData.user_name);
			 extra.putString("user_head",  currentData.head_images);
			 extra.putString("datetimeoriginal",  currentData.diao_date);
			 extra.putString("lat",  currentData.lat);
			 extra.putString("lng",  currentData.lng);
			 extra.putString("count",  currentData.love);
			 extra.putString("imageheight", "300");
			 extra.putString("images_url", url_photo+currentData.photopath);
			 extra.putString("big_images", url_photo+currentData.photopath);
			 
				Intent intent = new Intent(mContext, LoveDetailActivity.class);
				intent.putExtra("extra", extra);
				mContext.startActivity(intent);
	     }
	 
	 
	/**
	 * Opens PhotosGallery at position "0" with the post details, plus LikeButton set to "1" and
	 * isCommentComing set to "0".
	 */
	private void gogallery01(int position) {
  	 
   	 CustomData currentData = data.get(position);
   	
   	 ArrayList<CustomDataImages> imageitem = new ArrayList<CustomDataImages>();
   	 imageitem = currentData.ImagesData;

   	 Bundle extra = new Bundle();
   	String sposition = String.valueOf(0);
     extra.putSerializable("photos", imageitem);
     extra.putString("position", sposition);
	 extra.putString("dd_title",  currentData.dd_title);
	 extra.putString("user_id", currentData.user_id);
	 extra.putString("user_name", currentData.user_name);
	 extra.putString("loves",  currentData.love);
	 extra.putString("dd_date", currentData.diao_date);
	 extra.putString("head_images", currentData.head_images);
	 extra.putString("dd_id",  currentData.diao_id);
	 extra.putString("LikeButton", "1");
	 extra.putString("dd_desc",  currentData.dd_desc);
	 
	

		 extra.putString("isCommentComing", "0");
		
	 
	
		Intent intent = new Intent(mContext, PhotosGallery.class);
		intent.putExtra("extra", extra);
		mContext.startActivity(intent);
    }

	 /**
	  * Posts the stored user_id, the post id, the post owner's user_id as touser_id, and the
	  * item's payment_value. The response arrives after showdig has already dismissed its dialog.
	  */
	 public void gopayment(int position, final String type) throws IOException {
			
	    	final int pposition = position;
	    	final String ctype = type;
	    	
	    	SharedPreferences sharedPreferences = mContext.getSharedPreferences("SP", MODE_PRIVATE);
			final String user_id = sharedPreferences.getString("user_id", "");
				
			CustomData ImagesItem = new CustomData();
			ImagesItem = data.get(position);
			String follow_user_id = ImagesItem.user_id;
			String diao_id = ImagesItem.diao_id;
			String payment_value = ImagesItem.payment_value;
			
				
			RequestParams params = new RequestParams();
			
			params.put("user_id", user_id);
			params.put("diao_id", diao_id);
			params.put("touser_id", follow_user_id);
			params.put("payment_value", payment_value);
		
			
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(6000);

			client.post("https://www.fishing-service.example/diaoyu/diaoyu/get_go_payment.php?", params,
			        new AsyncHttpResponseHandler() {

			                @Override 
			                public void onProgress(int bytesWritten, int totalSize) {
			                }

			                @Override 
	                        public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
			                	// Transport errors and the 6000 ms timeout both show the generic
			                	// friends_error toast.
			                	showAppMsg(mContext.getResources().getString(R.string.friends_error));
			                }

			    @Override
			    public void onSuccess(int statusCode, Header[] headers, byte[] response) {
			        String res = new String(response);
			        
			        JSONObject jsonResponse;
			        try {
		             jsonResponse = new JSONObject(res);
		            	
		             System.out.println(jsonResponse.getString("msg"));
		     	     System.out.println(jsonResponse.getString("status"));
		     	     
		     	     String result = jsonResponse.getString("status");
		     	     String msg = jsonResponse.getString("msg");
		     	     // On status "1", insee is set to "0" on the item in the bound list, so later
		     	     // taps on this row pass check and check1 without the dialog. Then the viewer
		     	     // that matches ctype opens.
		     	     if(result.equals("1")){
		     	    
		     	    	CustomData data1 = new CustomData();
		     	    	data1 = data.get(pposition);
		     	    	 data1.insee= "0";
		     	    	 
		     	    	 
		     	 	    if(ctype.equals("0")){
		     	 	    	gogallery(pposition);
		     	 	    }else{
		     	 	    	gogallery01(pposition);
		     	 	    }
		     	 	
		     	    }else if(msg.equals("2")){
		     	   
		     	    	// Reached when status is not "1" and msg is "2". Any other msg value
		     	    	// leaves the screen unchanged.
		     	    	showAppMsg(mContext.getResources().getString(R.string.login_error_10));
		     	    }
		     	    

			        } catch (JSONException e) {
		             
		            // Unparseable JSON, or a missing status or msg key, shows the generic error
		            // toast.
		            e.printStackTrace();
		            showAppMsg(mContext.getResources().getString(R.string.friends_error));
		            }
			         
			        
			    }

			    
		    });
			
		}
	 
	 /**
	  * Shows a short toast centred at the top, offset 200 px down from the top edge.
	  */
	 public void showAppMsg(String msg){
			
			 Toast toast=Toast.makeText(mContext, msg,
	                 Toast.LENGTH_SHORT); 
	         toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 200); 
	         toast.show(); 
			
			
		}
}
