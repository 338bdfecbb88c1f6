/*
 * Shows the thumbnails of one record as a grid and controls whether tapping one opens it or first
 * asks for payment. The caller fills the grid through addAll, and the constructor fixes which
 * entry of the record list (iposition) the grid belongs to. A tap reads the tapped index from the
 * view tag. check then compares the viewer id from the SP preferences and the record's fields to
 * either open PhotosGallery directly or show a payment dialog. Confirming the dialog posts a
 * payment request; on success the record is marked as seen in memory and the gallery opens at the
 * tapped image.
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
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fishing6.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.special.uploads.CustomData;
import com.special.uploads.CustomDataImages;
import com.special.uploads.PhotosGallery;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendAdapter extends BaseAdapter {

	private boolean isActionMultiplePick;
	/**
	 * Thumbnails the grid shows; its size is the grid count, addAll replaces it wholesale and
	 * clear empties it.
	 */
	private ArrayList<CustomDataImages> data = new ArrayList<CustomDataImages>();
	/**
	 * Only the entry at iposition is read, for the access fields and the gallery extras, and a
	 * successful payment changes its insee in place.
	 */
	ArrayList<CustomData> maindata = new ArrayList<CustomData>();
	private LayoutInflater infalter;
    private Context mContext;
    DisplayImageOptions options;
    ImageLoader imageLoader;
	/**
	 * Fixed at construction, so every tap in this grid refers to the same record, whichever
	 * thumbnail was tapped.
	 */
	int iposition;
	/**
	 * Same value as Context.MODE_PRIVATE, used when opening the SP preferences file.
	 */
	private static final int MODE_PRIVATE = 0x0000;
	
	public FriendAdapter(Context context,ImageLoader loader,ArrayList<CustomData> cdata,int position) {
		infalter = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContext = context;
		// Thumbnails are cached in memory and on disk, follow EXIF orientation, are downsampled by
		// powers of two and are decoded as RGB_565 at two bytes per pixel, which keeps grid memory
		// low.
		options = new DisplayImageOptions.Builder()
		        .cacheInMemory(true)
		        .cacheOnDisk(true)
		        .considerExifParams(true)
		        .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
		        .bitmapConfig(Bitmap.Config.RGB_565)
		        .displayer(new SimpleBitmapDisplayer())
		        .handler(new Handler())
		        .build();
		imageLoader = loader;
		maindata = cdata;
		iposition = position;
	}
	
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public CustomDataImages getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setMultiplePick(boolean isMultiplePick) {
		this.isActionMultiplePick = isMultiplePick;
	}

	/**
	 * Replaces rather than appends, so passing the same list twice shows it once. A null argument
	 * makes ArrayList.addAll throw, which is caught and leaves the list empty; the grid is
	 * refreshed either way.
	 */
	public void addAll(ArrayList<CustomDataImages> files) {

		try {
			this.data.clear();
			this.data.addAll(files);

		} catch (Exception e) {
			e.printStackTrace();
		}

		notifyDataSetChanged();
	}

	/**
	 * Holder for the grid items
	 */
	public class ViewHolder {
		ImageView imgQueue;
		ImageView imgQueueMultiSelected;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {

			convertView = infalter.inflate(R.layout.gallery_item, null);
			holder = new ViewHolder();
			holder.imgQueue = (ImageView) convertView
					.findViewById(R.id.imgQueue);

			// The listener is attached only when a row is first inflated and stays on recycled
			// views, so it reads the position from the tag rather than capturing the position
			// parameter.
			holder.imgQueue.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					{

								// the tag holds the position of the item currently bound to this view
								int id = (Integer) v.getTag();
								check(id);
					}

				}
			});

			// The holder is stored on the row so a recycled convertView skips the findViewById
			// lookup.
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Re-tagged on every bind, recycled or not, so the click listener always sees the position
		// this view currently shows.
		holder.imgQueue.setTag(position);

		// An out-of-range position or a failing load call is caught and logged, leaving whatever
		// image the recycled view already held.
		try {
			String path = data.get(position).thumb_path;

			imageLoader.displayImage(path, holder.imgQueue, options,
					null);

		} catch (Exception e) {
			e.printStackTrace();
		}
		

		

		return convertView;
	}

	/**
	 * Clears the disk and memory caches of the loader passed to the constructor, not only the
	 * images of this grid.
	 */
	public void clearCache() {
		imageLoader.clearDiscCache();
		imageLoader.clearMemoryCache();
	}

	public void clear() {

		data.clear();
		notifyDataSetChanged();

	}
	
	/**
	 * E.g. a viewer tapping another user's record with group_type "1", ingroup "1" and insee "1"
	 * gets the payment dialog. The gallery opens for the viewer's own record, for group_type "0",
	 * and for group_type "1" when ingroup or insee is "0". For any other group_type the tap does
	 * nothing.
	 */
	private void check(int position){
		SharedPreferences sp = mContext.getSharedPreferences("SP", MODE_PRIVATE);
		String user_id = sp.getString("user_id", "");	
		
		String positionstr = String.valueOf(position);		
		Log.e("position : ", positionstr);
		
		CustomData photoData = new CustomData();
		photoData = maindata.get(iposition);
		
		String follow_user_id = photoData.follow_user_id ;
		String group_type = photoData.group_type ;
		String insee = photoData.insee;
		String ingroup = photoData.ingroup;
		String payment_value = photoData.payment_value;
		
		if(user_id.equals(follow_user_id)){
			gogallery(position);
		}else if(group_type.equals("0")){
			gogallery(position);			
		}else if(group_type.equals("1")){
			if(ingroup.equals("0")){
				gogallery(position);
			}else
			if(insee.equals("0")){
				gogallery(position);
			}else{
				showdig(position,payment_value);
			}
		}		
	}
	
	/**
	 * The message joins the two localized fragments around the price with spaces: a payment_value
	 * of "5" gives the first fragment, " 5 ", then the second. Confirming starts the payment
	 * request; Cancel only closes the dialog.
	 */
	private void showdig(int position,String payment_value){
		// Final copy so the anonymous button listener can capture it.
		final int pposition = position;
		LinearLayout updatadialog     = (LinearLayout)infalter.inflate(R.layout.payment_dialog, null);
		TextView bioedit = (TextView)updatadialog.findViewById(R.id.bioname);
		String aa = mContext.getResources().getString(R.string.fishing_p);
		String fishing_p1 = mContext.getResources().getString(R.string.fishing_p1);
		String aaa = aa + " " + payment_value + " " + fishing_p1 ;
		bioedit.setText(aaa);
		new AlertDialog.Builder(mContext)
		.setTitle(R.string.fishing_tips)
		.setView(updatadialog)
		.setPositiveButton(mContext.getResources().getString(R.string.tosee),
		    new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					try {
						gopayment(pposition);
					} catch (IOException e) {
						e.printStackTrace();
					}
				    // Dismissed as soon as the request is sent; the gallery opens later from the
				    // network callback, and only on success.
				    dialog.dismiss();
				}
		    })
		 .setNegativeButton(mContext.getResources().getString(R.string.cancel),null)
		 .show(); 
		
		
	}
	
	/**
	 * The full image list of the record is passed, with the tapped index as a string in position
	 * as the starting image. The record's author, title, description, date, likes, avatar and ids
	 * are sent too, and isCommentComing and LikeButton are always "0".
	 */
	private void gogallery( int position ){
		String positionstr = String.valueOf(position);
		CustomData photoData = new CustomData();
		photoData = maindata.get(iposition);
		ArrayList<CustomDataImages> imageitem = new ArrayList<CustomDataImages>();
		imageitem = photoData.ImagesData;

		Bundle extras = new Bundle();	
		String position_s = String.valueOf(positionstr);
		extras.putSerializable("photos", imageitem);
		extras.putString("position", position_s);	
		extras.putString("user_id",photoData.follow_user_id);
		extras.putString("dd_desc", photoData.dd_desc);
		extras.putString("isCommentComing", "0");
		extras.putString("dd_title",photoData.dd_title);
		extras.putString("user_name",photoData.user_name);
		extras.putString("loves",photoData.love);
		extras.putString("dd_date",photoData.diao_date);
		extras.putString("head_images",photoData.head_images);
		extras.putString("dd_id",photoData.diao_id);		
		extras.putString("LikeButton","0");
		Intent intent =new Intent (mContext, PhotosGallery.class);
		intent.putExtra("extra", extras);
		mContext.startActivity(intent);
	}
	
	/**
	 * Sends the viewer id, the record id, its owner and the price with a 6-second timeout and
	 * returns at once; the result arrives on the response handler.
	 */
	public void gopayment(final int position ) throws IOException{
		final int pposition = position;
		SharedPreferences sp = mContext.getSharedPreferences("SP", MODE_PRIVATE);
		String user_id = sp.getString("user_id", "");

		CustomData photoData = new CustomData();
		photoData = maindata.get(iposition);
		
		String follow_user_id = photoData.follow_user_id ;
		String book_id = photoData.diao_id;
		String payment_value = photoData.payment_value;

		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("diao_id", book_id);
		params.put("touser_id", follow_user_id);
		params.put("payment_value", payment_value);
		
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(6000);
		client.post( "https://www.fishing-api.example/diaoyu/diaoyu/get_go_payment.php?", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] response) {
						String responses = new String(response);
						try {
							JSONObject Object = new JSONObject(responses);

							String msg = Object.getString("msg");
							System.out.println(msg);
							String status = Object.getString("status");
							System.out.println(status);
							status = Object.getString("status");
							String msgas = Object.getString("msg");
							// On status "1" the record's insee becomes "0" in memory, so later
							// taps in this grid pass check without asking again, and the gallery
							// opens at the tapped image. Otherwise a msg of "2" shows the login
							// error toast, and any other reply is ignored.
							if (status.equals("1")){
								CustomData photoData = new CustomData();
								photoData = maindata.get(iposition);
								photoData.insee = "0";
								maindata.get(iposition).insee = "0";
								gogallery(pposition);								
							}else if(msgas.equals("2")){
								showAppMsg(mContext.getResources().getString(R.string.login_error_10));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					// Network failures and timeouts are dropped, so the user gets no feedback and
					// the gallery does not open.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] errorResponse, Throwable e) {
					
					}

					@Override
					public void onProgress(int bytesWritten, int totalSize) {
					}
				});
				
		
	}
	
	/**
	 * Short toast centred horizontally and shifted 200 pixels down from the top.
	 */
	public void showAppMsg( String msg ){
		Toast toast = Toast.makeText(mContext,msg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, 200);
		toast.show();
	}

}
