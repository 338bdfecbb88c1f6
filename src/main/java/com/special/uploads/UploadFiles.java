/*
 * Lets the user pick up to 20 photos, shows them in a grid with a trailing "add" tile, shrinks
 * each one into a large copy and a thumbnail, and posts them with a description as one multipart
 * request. Picking returns through onActivityResult, which merges the new paths into PhotoData and
 * calls uploadCheck to compress on a background thread. That thread writes each item's file paths
 * and sizes back into the shared PhotoData entries. The publish button calls onUploadFiles, and
 * uploadfiles reads those paths, so compression must finish before an upload is started. EXIF
 * location and date are read per photo by latlng, convertToDegree and photoDate.
 */
package com.special.uploads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.fishing6.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.special.menu.ResideMenu;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity for one upload post; PhotoData is the single list the grid, the compression thread and
 * the request builder all read and write.
 */
@SuppressLint("NewApi")
public class UploadFiles extends Activity  {
	
	ViewSwitcher viewSwitcher;
	UploadGalleryAdapter adapter;
	
	ImageLoader imageLoader;

	Bitmap bm;
	int m_count = 0;
	int add = 0;
	
	Handler handler;
	GridView gridGallery;
	Button btnGalleryPick;
	Button btnGalleryPickMul;
	ImageView imgSinglePick;
	ImageView imgCustom;
	
	EditText desc;
	
	/**
	 * Grid items in display order; while the list holds fewer than 20 photos its last element is
	 * the tile flagged isAdd, which is not a real photo.
	 */
	ArrayList<CustomGallery> PhotoData = new ArrayList<CustomGallery>();
	/**
	 * Assigned the same list object as PhotoData in onCreate, in the picker branch and after a
	 * successful upload, so clearing or adding through either name changes both.
	 */
	ArrayList<CustomGallery> PhotoData_Temp = new ArrayList<CustomGallery>();
	
	ProgressDialog m_pDialog;
	ProgressDialog m_pDialog1;
	
	String action;
	String user_id;
	String group_head;
	
	/**
	 * Hold the result of the most recent latlng call; toString and the E6 getters report these,
	 * not any one photo's values.
	 */
	Float Latitude;
	Float Longitude;
	
	/**
	 * Becomes true the first time any file has all four GPS tags, and no shown code sets it back
	 * to false.
	 */
	private boolean valid = false;


	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upload);
		
		Button publish = (Button)findViewById(R.id.publish);

		publish.setVisibility(View.INVISIBLE);
		desc = (EditText) findViewById(R.id.desc);
		
		// The list starts with only the add tile, so the first grid tap always opens the picker;
		// publish stays hidden until photos come back.
		CustomGallery item = new CustomGallery();
		item.sdcardPath = "drawable://" + R.drawable.add_photo;
		item.isAdd = true;
		PhotoData.add(item);
		
		PhotoData_Temp = PhotoData;
		
		// The image loader has to be configured before init, because the adapter is built with
		// that loader.
		initImageLoader();
		init();

		setUp();
		
		// The side menu takes the upload bar as its header, and a scale of 1 keeps the page full
		// size when the menu opens.
		resideMenu = new ResideMenu(this);
        resideMenu.setBackground(R.drawable.menu_background);
        resideMenu.attachToActivity(this);
        resideMenu.setShadowVisible(false);
        resideMenu.setHeaderView(findViewById(R.id.uploadbar));
        resideMenu.setScaleValue(1f);
	}

	/**
	 * Only writes the stored user_id and group_head to the log, with "none" when a key is absent;
	 * no field is set here.
	 */
	private void setUp(){
		SharedPreferences sp = getSharedPreferences("SP", MODE_PRIVATE);
		Log.d("SP", sp.getString("user_id", "none"));
		Log.d("SP", sp.getString("group_head", "none"));
	}

	/**
	 * RGB_565 uses two bytes per pixel instead of four, and the weak memory cache lets the garbage
	 * collector reclaim bitmaps the grid no longer holds.
	 */
	private void initImageLoader() {
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(
				this).defaultDisplayImageOptions(defaultOptions)
				.memoryCache(new WeakMemoryCache());

		ImageLoaderConfiguration config = builder.build();
		// ImageLoader is a process-wide singleton, so this configuration applies to every screen
		// that uses it.
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);
	}

	/**
	 * Single-pick mode keeps the adapter from collecting a selection set; taps are handled only by
	 * GalleryClickListener.
	 */
	private void init() {
		handler = new Handler();
		gridGallery = (GridView) findViewById(R.id.gridGallery);
		gridGallery.setFastScrollEnabled(true);
		
		adapter = new UploadGalleryAdapter(getApplicationContext(), imageLoader);
		adapter.setMultiplePick(false);
		
		gridGallery.setAdapter(adapter);
		
		gridGallery.setOnItemClickListener(GalleryClickListener);
		
		adapter.addAll(PhotoData);
	}
		
	/**
	 * Routes a tap by tile type: the add tile starts the picker with request 200, and any photo
	 * starts UploadShow with request 300 to view or edit the list.
	 */
	AdapterView.OnItemClickListener GalleryClickListener=new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v,int position, long id) {
			
			adapter.changeSelection(v, position);
				
			if(PhotoData.get(position).isAdd){
				// the "add" tile opens the picker
				Intent i = new Intent(UploadFiles.this, CustomGalleryActivity.class);
				startActivityForResult(i, 200);
			}else{
				// The whole list goes out serialized with the tapped index as a string; the
				// request-300 result later replaces PhotoData with the list sent back.
				Bundle extra = new Bundle();

				String sposition = String.valueOf(position);
				extra.putSerializable("photos", PhotoData);
				extra.putString("position", sposition);

				Intent intent01 = new Intent(getBaseContext(), UploadShow.class);
				intent01.putExtra("extra", extra);
		    	startActivityForResult(intent01,300);
			}
		}
	};
	
    public void onBack(View view) {
        finish();
    }
	
    public void onUploadFiles(View view) {
    	String dd_desc = desc.getText().toString();
    	// The size includes the add tile, so with it present three photos pass (3 + 1 = 4); at 20
    	// photos there is no add tile and 20 passes.
    	if(PhotoData.size() <4){
    		showAppMsg(getString(R.string.M_messages));
    		return;
    	}
    	
    	// The description must be at least 10 characters, since the first 10 width units of it
    	// become the title in uploadfiles.
    	if(dd_desc.length()<10){
    		showAppMsg(getString(R.string.M_desc));
    		return;
    	}
    	
    	uploadfiles();
    }
	
    public void onOptions(View view) {

    	Intent intent = new Intent(this,UploadFilesOption.class);
    	startActivity(intent);
    }
	
	 /**
	  * Empties or creates the cache subfolder, then starts compression; CreateBigImage returns at
	  * once because its work runs on its own thread.
	  */
	 public void uploadCheck(){

		 CreateTempDir();

		 try {
			CreateTempDir();
			CreateBigImage();
			CreateSmallThumb();
		} catch (IOException e) {
			e.printStackTrace();
		}

	    return ;
	 }
	 
	 /**
	  * Shows a spinner that cannot be cancelled, then resizes every photo twice on a worker
	  * thread: first to about 480 wide for the image, then to about 150 wide for the thumbnail.
	  */
	 public void CreateBigImage() throws IOException{

		m_count = 0;
        
		m_pDialog1 = new ProgressDialog(this);

		m_pDialog1.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		m_pDialog1.setMessage(getResources().getString(R.string.upload_Compression));
		m_pDialog1.setProgress(100);
		m_pDialog1.setIndeterminate(false);
		m_pDialog1.setCancelable(false);
        m_pDialog1.show();
         new Thread(){  
	         public void run() {
	 		
	        // j is 1 when the last item is the add tile, so loops stop before it; with 5 photos
	        // plus the tile, i runs 0 to 4.
	        int j;
	        // the trailing "add" tile is skipped when it is there
	 		if(PhotoData.get(PhotoData.size()-1).isAdd){
	 			j = 1;
	 		}else{
	 			j = 0;
	 		}
	         
	         for(int i=0; i<PhotoData.size()-j; i++){
	       		try {	

					rstr = createNewBitmapAndCompressByFile(PhotoData.get(i).sdcardPath,480,320);

				} catch (IOException e) {
					e.printStackTrace();
					rstr = null;
				}
				// A photo that cannot be opened or decoded gets empty strings for path, width and
				// height rather than keeping old values.
				if (rstr == null) rstr = new String[]{"","",""};
				PhotoData.get(i).imagepath = rstr[0];				
				PhotoData.get(i).imagewidth = rstr[1];
				PhotoData.get(i).imageheight = rstr[2];
				
	         }
	 		
	         // The second pass writes into the thumb_ fields; uploadfiles sends these as the
	         // even-numbered files.
	         for(int i=0; i<PhotoData.size()-j; i++){
	       		try {	

					rstr = createNewBitmapAndCompressByFile(PhotoData.get(i).sdcardPath,150,150);

				} catch (IOException e) {
					e.printStackTrace();
					rstr = null;
				}
				if (rstr == null) rstr = new String[]{"","",""};
				PhotoData.get(i).thumb_imagepath = rstr[0];				
				PhotoData.get(i).thumb_imagewidth = rstr[1];
				PhotoData.get(i).thumb_imageheight = rstr[2];
				
	         }
	         // Dismissing the spinner is the only signal that compression has ended.
	         m_pDialog1.dismiss();
	         }
	        }.start();
	 }
	 
	 public void CreateSmallThumb(){
		
		 
	 }
	 
	 
	 /**
	  * Toast shown at the top center, 100 pixels down, for short messages.
	  */
	 public void showAppMsg(String msg) {
	    	
	   	 Toast toast = Toast.makeText(this, msg ,Toast.LENGTH_SHORT);  	   	    
	   	 toast.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL,0,100);  	   	    
	   	 toast.show(); 
	   	          	         	   	     
	 }
	 
	 /**
	  * If the folder exists its files are deleted, otherwise it is created; the result is true in
	  * both cases.
	  */
	 public boolean CreateTempDir(){
			
			File dir = new File(getCacheDir() + "/diao");
	        
			if (dir.isDirectory()) {
	       		cleanDir(dir);
	       } else {       
	           dir.mkdir();
	       }
	        
	       return true;
	 }
	 
	 /**
	  * Deletes only the direct children; File.delete fails on a non-empty directory, so such
	  * subfolders stay.
	  */
	 private static void cleanDir(File dir) {	
			File[] files = dir.listFiles();
			
			for (File f : files){
	           f.delete();                
	        }
		}
		  

	 
	/**
	 * Builds the whole form from shared preferences, the description and each photo, then posts it
	 * with a horizontal progress dialog that cannot be cancelled.
	 */
	public void uploadfiles(){
		
		m_count = 0;
        
		m_pDialog = new ProgressDialog(this);

		m_pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		m_pDialog.setTitle(getString(R.string.uploadfile));
		m_pDialog.setMessage(getString(R.string.uploading));
		m_pDialog.setProgress(100);
		m_pDialog.setIndeterminate(false);
		m_pDialog.setCancelable(false);
        m_pDialog.show();
		
		// Each preference has a default, so a missing key still sends a value, for example user_id
		// falls back to "101".
		SharedPreferences sp = getSharedPreferences("SP", MODE_PRIVATE);
		String user_id= sp.getString("user_id", "101");
		String group_id= sp.getString("group_default_id", "800001");
		String group_type= sp.getString("checked_Id", "0");
		String group_payment_value = sp.getString("payment_value", "10");
		String language = sp.getString("language", "0");
		
		String dd_desc = desc.getText().toString();
		
		// The title is the description cut to 10 width units, where wide characters count as two.
		String dd_title = subStringCN(dd_desc,10);
		
		RequestParams params = new RequestParams();
		
		params.put("type", "0");
		params.put("dd_desc", dd_desc);
		params.put("dd_title",dd_title);
		
		params.put("user_id",user_id);
		params.put("group_id",group_id );
		params.put("group_type",group_type );
		params.put("payment_value", group_payment_value);
		params.put("language", language);
		
		params.put("dd_fee_type","1");
		params.put("dd_method","1");
		params.put("dd_water", "0");
		params.put("dd_weather", "0.5");
		params.put("dd_fish_result","10");
		
		 try {
			 // Same rule as in CreateBigImage: the trailing add tile is left out of the form.
			 int j;
		 		if(PhotoData.get(PhotoData.size()-1).isAdd){
		 			j = 1;
		 		}else{
		 			j = 0;
		 		}

			
			int check=0;
			for(int i=0; i<PhotoData.size()-j; i++) {
				// The top-level height is the first photo's thumbnail height, sent once.
				if(i==0){
					params.put("height", PhotoData.get(0).thumb_imageheight);
				}
								
				String lat = PhotoData.get(i).lat;
				// the first photo with a location sets the post's location
				if(lat!=null && lat.length()>0){
					if(check == 0){
						check++;
						params.put("lat", PhotoData.get(i).lat);
						params.put("lng", PhotoData.get(i).lng);
					}
					
				}
				
				// Photo i gets two file fields and 1-based metadata fields: i = 0 sends file1
				// (large) and file2 (thumb) with lat1, and i = 1 sends file3 and file4 with lat2.
				String index_file = "file" + String.valueOf(i*2+1);
				String index_file1 = "file" + String.valueOf(i*2+2);
				String index_lat = "lat" + String.valueOf(i+1);
				String index_lng = "lng" + String.valueOf(i+1);
				
				String index_height = "imageHeight" + String.valueOf(i+1);
				String index_width = "imageWidth" + String.valueOf(i+1);
				String index_date = "imageDate" + String.valueOf(i+1);
				String index_desc = "desc" + String.valueOf(i+1);
				// params.put throws FileNotFoundException when a path does not exist, such as the
				// empty path left by a failed compression.
				params.put(index_file,new File(PhotoData.get(i).imagepath),"image/jpg");
				params.put(index_file1,new File(PhotoData.get(i).thumb_imagepath),"image/jpg");
				params.put(index_lat,PhotoData.get(i).lat);
				params.put(index_lng,PhotoData.get(i).lng);
				
				params.put(index_date,PhotoData.get(i).imageDate);
				params.put(index_height, PhotoData.get(i).imageheight);
				params.put(index_width, PhotoData.get(i).imagewidth);
				params.put(index_desc, PhotoData.get(i).imageDesc);
			}
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			m_pDialog.dismiss();
			showAppMsg(getString(R.string.M_upload_faillure));
			return;
		}
		AsyncHttpClient client = new AsyncHttpClient();
		// The timeout is 50000 ms.
		client.setTimeout(50000);
		client.post("http://www.uploads.example/diaoyu/diaoyu/upload_images_android.php?", params,
			new AsyncHttpResponseHandler() {	
		
			@Override
		    public void onProgress(int bytesWritten, int totalSize) {
				// Converts bytes written into a percent: 250000 of 1000000 gives 25.
				m_pDialog.setProgress((int)((1.0 * bytesWritten/totalSize) * 100));
				 System.out.println(String.format("Progress %d from %d (%2.0f%%)", bytesWritten, totalSize, (totalSize > 0) ? (bytesWritten * 1.0 / totalSize) * 100 : -1));
		    }
			   
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				
				// The response body may be null on failure, so the log falls back to an empty
				// string.
				String s = responseBody != null ? new String(responseBody) : "";
				System.out.println(s);
				showAppMsg(getString(R.string.M_upload_faillure));
				m_pDialog.dismiss();
				return;
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// The body is JSON with a status string: "1" is success, "5" gets its own failure
				// message, and any other value gets the generic one.
				m_pDialog.dismiss();
				String s = new String(responseBody);
				System.out.println(s);
				try {
					JSONObject Object = new JSONObject(s);
					System.out.println(Object.getString("msg"));
					System.out.println(Object.getString("status"));
					String status=Object.getString("status");
					 // On success the description is cleared and the list is reset to the add tile
					 // alone, so the next post starts empty.
					 if(status.equals("1")){
						showAppMsg(getString(R.string.M_upload_success));
						desc.setText("");
						PhotoData.clear();
						PhotoData_Temp.clear();
						
						CustomGallery item = new CustomGallery();
						item.sdcardPath = "drawable://" + R.drawable.add_photo;
						item.isAdd = true;
						PhotoData.add(item);
						
						// PhotoData_Temp is pointed back at the new list so both names share it
						// again.
						PhotoData_Temp = PhotoData;
						
						adapter.addAll(PhotoData);
						
					}else if(status.equals("5")){
						showAppMsg(getString(R.string.M_upload_faillure1));
						return;
					}else{
						showAppMsg(getString(R.string.M_upload_faillure));
						return;
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}});
	}
	
	/**
	 * Scratch result written by the compression thread for each photo before its fields are copied
	 * out.
	 */
	String[] rstr = {"","",""};

	/**
	 * Returns {path, width, height} for a JPEG written to a new temp file in the cache directory,
	 * or null if the source cannot be opened or decoded. A bounds-only decode finds the source
	 * width, and only the width sets the sample size.
	 */
	public String[] createNewBitmapAndCompressByFile(String filePath, int iWidth, int iHeight) throws IOException {
		String[] pathwh = {"","",""};
		
		File file = new File(filePath);
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // 开始读入图片，此时把options.inJustDecodeBounds 设回true了
        newOpts.inJustDecodeBounds = true;
        
        newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
        newOpts.inDither = false;
        // With inJustDecodeBounds set, this call fills outWidth and outHeight without allocating
        // pixels.
        BitmapFactory.decodeFile(filePath, newOpts);
        int outHeight = newOpts.outHeight;
        int bmpWidth = newOpts.outWidth;
        int height = newOpts.outHeight * iWidth / newOpts.outWidth;
        newOpts.outWidth = iWidth;
        newOpts.outHeight = height;
       // 计算缩放比
        int ratio = bmpWidth / iWidth;
        // Sample size is the width ratio rounded up; BitmapFactory rounds it down to a power of
        // two, so a 4000-wide source with iWidth 480 gives ceil(8.33) = 9, used as 8, and a
        // 500-wide bitmap.
        int scale = (int) Math.ceil((float) bmpWidth / iWidth);
        newOpts.inSampleSize = scale;//设置缩放比例
        newOpts.inJustDecodeBounds = false;
        InputStream is;
        try {
        	is = new FileInputStream(file);
        } catch (FileNotFoundException e) {
        	return null;
        }
        Bitmap bitmap1;
        try {
        	// Running out of memory here yields null rather than crashing, so that photo gets
        	// empty fields.
        	bitmap1 = BitmapFactory.decodeStream(is, null, newOpts);
        } catch (OutOfMemoryError e) {
        	System.gc();
        	bitmap1 = null;
        }
        is.close();
        if (bitmap1 == null) return null;
        int quality = 80;
        
        // Each call makes a new uniquely named temp file, so the large copy and the thumbnail of
        // one photo never overwrite each other.
        File tempfile = File.createTempFile("/diao/11111",".jpg", getCacheDir());  
        
        filePath = tempfile.getAbsolutePath(); 
        ByteArrayOutputStream bos = new ByteArrayOutputStream(); 
        bitmap1.compress(Bitmap.CompressFormat.JPEG, quality, bos);//质量压缩方法，把压缩后的数据存放到bos中 
        byte[] bitmapdata = bos.toByteArray();
        FileOutputStream fos = new FileOutputStream(tempfile);
        fos.write(bitmapdata);
        fos.close();
        
        BitmapFactory.Options newOpts1 = new BitmapFactory.Options();
        // 读取压缩后图片的尺寸
        newOpts1.inJustDecodeBounds = true;
        newOpts1.inPreferredConfig = Bitmap.Config.RGB_565;
        newOpts1.inDither = false;
        // The written JPEG is read back bounds-only, so the returned width and height are the
        // sizes actually saved.
        BitmapFactory.decodeFile(filePath, newOpts1);
        pathwh[0] = filePath;
        pathwh[1] = Integer.toString(newOpts1.outWidth);
        pathwh[2] = Integer.toString(newOpts1.outHeight);
        
        return pathwh;

    }
	
	 /**
	  * Handles three request codes: 300 returns the list edited in UploadShow, 100 a single picked
	  * path whose location is only logged, and 200 the paths from the multi-picker.
	  */
	 @Override
	  protected void onActivityResult(int requestCode, int resultCode, Intent
	  data) {
		 
		super.onActivityResult(requestCode, resultCode, data);
	
	 // The edited list comes back without an add tile, so one is appended only while there is room
	 // below 20.
	 if(requestCode == 300 && resultCode == RESULT_OK) {
		 Bundle extra = data.getBundleExtra("extra");
	     ArrayList<CustomGallery> list = (ArrayList<CustomGallery>)extra.getSerializable("photos");
	     PhotoData = list;
	     
	     CustomGallery item = new CustomGallery();
		 item.sdcardPath = "drawable://" + R.drawable.add_photo;
		 item.isAdd = true;
		 if(PhotoData.size() < 20) PhotoData.add(item);
		 
	     adapter.addAll(PhotoData);	
	 }
	 
	 // This branch empties the grid but leaves PhotoData unchanged.
	 if(requestCode == 100 && resultCode == RESULT_OK) {
		 adapter.clear();
			
			String single_path = data.getStringExtra("single_path");
			String[] latlngDate = {"",""};
			try {
				latlngDate = latlng(single_path);
				System.out.println(latlngDate[0]);
				System.out.println(latlngDate[1]);
				
			} catch (IOException e2) {
				e2.printStackTrace();
			}
			
	 }else if (requestCode == 200 && resultCode == RESULT_OK) {			
			// Add tiles are removed first, so new photos land after the existing ones and the tile
			// can be put back at the end.
			String[] all_path = data.getStringArrayExtra("all_path");
			
			    // drop the "add" tile before appending the picked photos
			    for (Iterator<CustomGallery> sListIterator = PhotoData.iterator(); sListIterator.hasNext();) {
			    	    CustomGallery e = sListIterator.next();
			    	    if (e.isAdd) {
			    	        sListIterator.remove();
			    	    }
			    	}
			    
			    // Re-points PhotoData_Temp at PhotoData before the new paths are appended.
			    PhotoData_Temp = PhotoData;
			
			    for (String string : all_path) {
					
			    	CustomGallery item = new CustomGallery();
					item.sdcardPath = string;
					
					// If EXIF cannot be read, the item still joins the list, just without location
					// or date.
					String[] latlngDate = {"",""};
					try {
						latlngDate = latlng(item.sdcardPath);
						String photoDate = photoDate(item.sdcardPath);
						System.out.println(latlngDate[0]);
						System.out.println(latlngDate[1]);
						
						item.imageDate = photoDate;
						item.lat = latlngDate[0];
						item.lng = latlngDate[1];
					} catch (IOException e2) {
						e2.printStackTrace();
					}
					
					boolean flag = false;
					
					// A path already in the list is skipped, and new ones stop at 20: with 19
					// photos and 3 new picks only the first new one is added.
					if(PhotoData.size() > 0 ){
						
						for(int i=0; i<PhotoData.size(); i++){
							
							System.out.println(PhotoData.get(i).sdcardPath);
							
							if(PhotoData.get(i).sdcardPath.equals(string)){
								flag = true;
								System.out.println("aaa");
								break;
							}else{
								flag = false;
							}
						}
						
						if(!flag){
							if(PhotoData.size()<20){
								// Each new item's isIndex is one more than the current last
								// item's, so items are numbered in the order they were added.
								item.isIndex = PhotoData.get(PhotoData.size()-1).isIndex + 1;
								PhotoData.add(item);
							}
						}
					}else{
						item.isIndex = 0;
						PhotoData.add(item);
					}
					
				}
			    
			    CustomGallery item = new CustomGallery();
				item.sdcardPath = "drawable://" + R.drawable.add_photo;
				item.isAdd = true;
				
				// The add tile is put back only below 20 photos, so a full list shows no way to
				// add more.
				if(PhotoData.size() < 20){
					PhotoData.add(item);
				}
				
				adapter.addAll(PhotoData);
				
				// Compresses every photo in the list again, not only the new ones, since the cache
				// folder is cleaned first.
				uploadCheck();
				Button publish = (Button)findViewById(R.id.publish);

				publish.setVisibility(View.VISIBLE);
		     
	 
		}
	 }
	
	 /**
	  * Returns the EXIF DateTime text, or null when the photo has no such tag.
	  */
	 public String photoDate(String filePath) throws IOException{
		 String photoDate = "";
		 ExifInterface exif = new ExifInterface(filePath);
		 photoDate  = exif.getAttribute(ExifInterface.TAG_DATETIME);
		 
		 return photoDate;
	 }
	 
	 /**
	  * Returns {"", ""} unless all four GPS tags exist; otherwise it returns signed decimal
	  * degrees as strings and also stores them in Latitude and Longitude.
	  */
	 public String[] latlng(String filePath) throws IOException {

	        Latitude = 0f;
	        Longitude = 0f;
	        
	        String[] latlongvalue = {"",""};
	        
	        ExifInterface exif = new ExifInterface(filePath);

	        String attrLATITUDE = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
	        String attrLATITUDE_REF = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
	        String attrLONGITUDE = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
	        String attrLONGITUDE_REF = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);

	        if ((attrLATITUDE !=null) && (attrLATITUDE_REF !=null) &&
	        (attrLONGITUDE != null) && (attrLONGITUDE_REF != null))
	        {
	            valid = true;

	            // A reference other than "N" or "E" gives a negative value, so southern latitudes
	            // and western longitudes come out below zero.
	            if(attrLATITUDE_REF.equals("N")) {
	                Latitude = convertToDegree(attrLATITUDE);
	            } else {
	                Latitude = 0 - convertToDegree(attrLATITUDE);
	            }


	            if(attrLONGITUDE_REF.equals("E")){
	                Longitude = convertToDegree(attrLONGITUDE);
	             } else {
	                Longitude = 0 - convertToDegree(attrLONGITUDE);
	            }
	            
	            String strLat = Float.toString(Latitude);
	            String strLong = Float.toString(Longitude);
	            
	            latlongvalue = new String[]{strLat, strLong};
	        }
			return latlongvalue;
	    }

	 /**
	  * Turns an EXIF rational triple into decimal degrees: "40/1,26/1,4600/100" is 40 + 26/60 +
	  * 46/3600, about 40.4461.
	  */
	 @SuppressLint("UseValueOf")
	private static Float convertToDegree(String stringDMS){
	        Float result = null;
	        // The limit of 3 keeps a fourth comma-separated part, if present, inside the seconds
	        // field.
	        String[] DMS = stringDMS.split(",", 3);

	        String[] stringD = DMS[0].split("/", 2);
	        Double D0 = new Double(stringD[0]);
	        Double D1 = new Double(stringD[1]);
	        Double FloatD = D0/D1;

	        String[] stringM = DMS[1].split("/", 2);
	        Double M0 = new Double(stringM[0]);
	        Double M1 = new Double(stringM[1]);
	        Double FloatM = M0/M1;

	        String[] stringS = DMS[2].split("/", 2);
	        Double S0 = new Double(stringS[0]);
	        Double S1 = new Double(stringS[1]);
	        Double FloatS = S0/S1;

	        result = new Float(FloatD + (FloatM/60) + (FloatS/3600));

	        return result;
	    }

	    /**
	     * Reports whether any photo read so far had complete GPS tags.
	     */
	    public boolean isValid(){
	        return valid;
	    }

	    @Override
	    public String toString() {
	        return String.valueOf(Latitude) + ", " +String.valueOf(Longitude);
	    }

	    /**
	     * Microdegrees cut toward zero: 40.4461 becomes about 40446100, with float rounding in the
	     * last digits.
	     */
	    public int getLatitudeE6(){
	        return (int)(Latitude*1000000);
	    }

	    public int getLongitudeE6(){
	        return (int)(Longitude*1000000);
	    }
	    
	    
	    /**
	     * Shortens a string to maxLength width units, counting characters with code 161 or above
	     * as two and the rest as one; null is returned as null.
	     */
	    public static String subStringCN(String str, int maxLength) {  
	        if (str!=null) {  
	            String suffix = "";//notes:in general, suffix is "..."  
	            final char [] chr=str.trim().toCharArray();  
	              
	            final int suffixLen = suffix.length();  
	            int len=0;              
	            StringBuffer sbuffer = new StringBuffer();  
	            for(int i = 0;i<chr.length;i++) {  
	                // The first pass only measures the total width; a string within the limit is
	                // returned untrimmed and unchanged.
	                if (chr[i]>= 161) {  
	                         len+=2;  
	                    }  
	                else  
	                    len+=1;  
	            }  
	          
	            // Over the limit, characters are kept while the running total fits: "abcdefghijkl"
	            // with 10 gives "abcdefghij", and six wide characters (12 units) keep five.
	            if (len > maxLength) {  
	                len=0;  
	                  
	                for(int i = 0;i<chr.length;i++) {  
	                    if (chr[i]>= 161) {  
	                        len+=2;  
	                        if (len + suffixLen > maxLength)  
	                            break;  
	                        sbuffer.append(chr[i]);  
	                    }  
	                    else{  
	                        len+=1;  
	                        if (len + suffixLen > maxLength)  
	                            break;  
	                        sbuffer.append(chr[i]);  
	                    }  
	                }                 
	                sbuffer.append(suffix);  
	                str = sbuffer.toString();  
	            }  
	        }  
	        return str;                     
	    }  
	    
	    /**
	     * Side menu built in onCreate and attached to this activity, with the upload bar as its
	     * header.
	     */
	    private ResideMenu resideMenu;
}
