/*
 * Shows a scrolling, staggered feed of fishing posts fetched page by page from a server, and opens
 * a post's photo gallery or a payment prompt when a row is tapped. getData posts the filter values
 * stored in the "SP" preferences and parses each reply into two lists that grow in step: GetDatas
 * holds full CustomData records for taps, and duitangs holds DuitangInfo display items that
 * StaggeredAdapter copies into its rows. The requestcount, errorcount and firstpage counters
 * decide which replies are used, when one retry happens, and whether a failure shows the
 * full-screen error view or a toast. Menu items rewrite the filter preferences and call
 * onChangeChoise, which empties both lists and reloads. The ContentTask and AddItemToContainer
 * path fills the same adapter from a different JSON layout.
 */
package com.special;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dodola.model.DuitangInfo;
import com.dodowaterfall.Helper;
import com.dodowaterfall.widget.ScaleImageView;
import com.example.android.bitmapfun.util.ImageFetcher;
import com.fishing6.R;
import com.huewu.pla.lib.internal.PLA_AdapterView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.special.uploads.CustomData;
import com.special.uploads.CustomDataImages;
import com.special.uploads.PhotosGallery;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import me.maxwin.view.XListView;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "ShowToast", "InflateParams" })
public class HomeFragment_Copy extends Fragment  implements
XListView.IXListViewListener{
	ViewGroup thiscontainer;
	Context thiscontext;
	// Same value as Context.MODE_PRIVATE, so every read and write of the "SP" preferences file
	// here opens it in private mode.
	private static final int MODE_PRIVATE=0x0000;
	String find_type;
	String find_name;
	String km;
	// pull to refresh
	private ImageFetcher mImageFetcher;
	private XListView mAdapterView = null;
	private StaggeredAdapter mAdapter= null;
	// Incremented by onLoadMore and passed to getData, but the offset getData sends is
	// GetDatas.size(), not this page number.
	private int currentPage = 0;
	private String get_status = "0";
	// Counts status "1" replies since the last reset. While it is 0, a second failure shows the
	// full-screen error view instead of a toast.
	private int firstpage = 0;
	// Counts consecutive failed replies to the latest request. It is reset to 0 by an accepted
	// success, by both reload buttons and by onChangeChoise.
	private int errorcount =0;
	// Incremented once per getData call; each request keeps its own value so that replies to older
	// requests can be recognised and dropped.
	private int requestcount =0;
	// pull to refresh
	
	// other
	LayoutInflater thisinflater=null;
	private View parentView;
	LinearLayout loading;
	LinearLayout no_data_info;
	LinearLayout error_info_home;
	Button SearchButton;
	Button home_find_close;
	LinearLayout home_find_search;
	EditText home_search_text;
	// Index i here describes the same post as index i in duitangs, because getData appends to both
	// lists in one loop and onChangeChoise empties both.
	ArrayList<CustomData> GetDatas = new ArrayList<CustomData>();
	
	
	// Accumulates every display item loaded so far; the whole list is handed to the adapter after
	// each successful page.
	List<DuitangInfo> duitangs = new ArrayList<DuitangInfo>();
	ContentTask task =new ContentTask(thiscontext,2);
    ImageLoader imageLoader;
    DisplayImageOptions options;
	
	// Builds the feed screen, wires list taps and both reload buttons, and starts the first
	// request. The steps are ordered so that the context exists before the image loader is set up,
	// and the image loader exists before the adapter is created.
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
			thisinflater=inflater;
			thiscontainer=container;;
			// Requires a non-null container. This must run before initImageLoader, which passes
			// thiscontext to the configuration builder.
			thiscontext = container.getContext();
			initImageLoader();
			setHasOptionsMenu(true);
			parentView = inflater.inflate(R.layout.act_pull_to_refresh_sample_copy, container, false);
			loading = (LinearLayout) parentView.findViewById(R.id.loading_home_data);
			no_data_info = (LinearLayout) parentView.findViewById(R.id.no_data_info);
			find_type = "0";
			km = "0";
			find_name = "";
			
			

			
			error_info_home	= (LinearLayout) parentView.findViewById(R.id.error_info_home);
				
			loading.setVisibility(View.VISIBLE);

			// pull
			this.mAdapterView = (XListView) this.parentView.findViewById(R.id.list);
			mAdapterView.setPullLoadEnable(true);
			mAdapterView.setXListViewListener(this);
		
			// Receives the ImageLoader that initImageLoader just initialised; creating the adapter
			// before that call would hand it a null loader.
			mAdapter = new StaggeredAdapter(thiscontext, mAdapterView, imageLoader);

			mImageFetcher = new ImageFetcher(thiscontext, 240);
			mImageFetcher.setLoadingImage(R.drawable.empty_photo);
			mAdapterView.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(PLA_AdapterView<?> parent, View view,int position, long id) {
					// Tap positions are shifted by one against GetDatas, as check and gogallery
					// show by reading GetDatas.get(position - 1).
					check(position);
				}
			});
			// pull
			setUpViews() ;
			// Attaches the adapter before the first request, so the reply's notifyDataSetChanged
			// reaches the list.
			getfirstpage();
			
			
			
			
			 Button ReloadButton = (Button) parentView.findViewById(R.id.refreshbutton_home);
			 Button noDataButton = (Button) parentView.findViewById(R.id.no_data_info_refresh);
	         
			 ReloadButton.setOnClickListener(new View.OnClickListener() {   
				     @Override  
				     public void onClick(View v) {  
				    	 // Resetting firstpage and errorcount restores the first-page error
				    	 // handling and the single retry. The request still sends the current
				    	 // GetDatas size as its offset, so records already held are not cleared.
				    	 firstpage = 0;
				    	 errorcount = 0;
				    	 loading.setVisibility(View.VISIBLE);
				    	 loading.bringToFront();
				    	 error_info_home.setVisibility(View.GONE);
				    	 no_data_info.setVisibility(View.GONE);
							try {
								getData(0);
							} catch (IOException e) {
								e.printStackTrace();
							}
				    	 
				     }   
				 });  
			 
			 // The empty-result button runs the same reset and reload as the error view's button.
			 noDataButton.setOnClickListener(new View.OnClickListener() {   
				     @Override  
				     public void onClick(View v) {  
				    	 firstpage = 0;
				    	 errorcount = 0;
				    	 loading.setVisibility(View.VISIBLE);
				    	 loading.bringToFront();
				    	 error_info_home.setVisibility(View.GONE);
				    	 no_data_info.setVisibility(View.GONE);
							try {
								getData(0);
							} catch (IOException e) {
								e.printStackTrace();
							}
				    	 
				     }   
				 });  
			
		return parentView;
	}
	
	// Decides what a tap opens. The viewer's own post, a post with group_type "0", a group_type
	// "1" post with ingroup "0", or one with insee "0" opens the gallery. Otherwise the payment
	// dialog is shown with payment_value. A group_type other than "0" or "1" on someone else's
	// post opens nothing.
	private void check(int position)
    {
		SharedPreferences SP = thiscontext.getSharedPreferences("SP",MODE_PRIVATE);
		String user_id = SP.getString("user_id","");
		String str_pp = String.valueOf(position);
		 		Log.e("position : ", str_pp);
		 CustomData FollowData = new CustomData();
		 // Example: tapping position 1 reads GetDatas[0]. Position 0 would ask for index -1 and
		 // throw IndexOutOfBoundsException.
		 FollowData  =	GetDatas.get(position - 1);
		 String follow_user_id= FollowData.user_id ;
		 String group_type= FollowData.group_type ;
		 String insee= FollowData.insee ;
		 String ingroup= FollowData.ingroup ;
		 String payment_value= FollowData.payment_value ;
		 // With no stored user_id the default "" is compared, so the viewer counts as the owner
		 // only if the record's user_id is also empty.
		 if(user_id.equals(follow_user_id))
		 {
			//自己
			 gogallery(position);
		 }else{
			 //其他人
			 if(group_type.equals("0"))
			 {
				 gogallery(position);
			 }else if(group_type.equals("1")){
				 //不在群
				 if(ingroup.equals("0"))
				 {
					 gogallery(position);
				 }else{
					 //在群 付費
					 
					 if(insee.equals("0"))
					 {
						 gogallery(position);
					 }else{
						showdig(position,payment_value);
					 }
					 
				 }
				 
			 }
		 }
		 

    }
	
	// Shows a dialog whose message wraps payment_value between two string resources. Confirming
	// calls gopayment for the same row, then dismisses the dialog; cancel only closes it.
	private void showdig(int position,String payment_value)
    {
		// Copied into a final local so the anonymous click listener can read it.
		final int pposition = position;
		   LinearLayout loginForm = (LinearLayout)thisinflater.inflate(R.layout.payment_dialog, null);
		   TextView bioedit = (TextView)loginForm.findViewById(R.id.bioname);
		   
		   bioedit.setText(String.valueOf(getString(R.string.fishing_p).toString())+" "+payment_value+" "+getString(R.string.fishing_p1).toString());
		   new AlertDialog.Builder(thiscontext)  
		   			.setTitle(R.string.fishing_tips)
		            .setView(loginForm)
		            .setPositiveButton(getString(R.string.tosee).toString(), new DialogInterface.OnClickListener() {  
		            	  @Override    
		                  public void onClick(DialogInterface dialog, int which) {    
		            		   try {
		            			   gopayment(pposition);
								} catch (IOException e) {
									e.printStackTrace();
								}
		                       dialog.dismiss();      
		                  } 
		            })
		            .setNegativeButton(getString(R.string.cancel).toString(), null)
		            .show();
		   
		  
    }
	
	// Opens PhotosGallery for the tapped row, passing that post's image list and fields in one
	// Bundle.
	private void gogallery(int position)
	{
		String str_pp = String.valueOf(position);
		Log.e("position : ", str_pp);
		CustomData GalleryData = new CustomData();
		GalleryData = GetDatas.get(position - 1);
		ArrayList<CustomDataImages> ImagesData=new ArrayList<CustomDataImages>();
		ImagesData = GalleryData.ImagesData;
		Bundle extras = new Bundle();
		// The gallery is always opened at the first photo, index "0", whatever row was tapped.
		String sposition=String.valueOf(0);
		extras.putSerializable("photos", ImagesData);
		extras.putString("position", sposition);
		extras.putString("dd_title", GalleryData.dd_title);
		extras.putString("user_id", GalleryData.user_id);
		extras.putString("user_name", GalleryData.user_name);
		extras.putString("loves", GalleryData.love);
		extras.putString("dd_date", GalleryData.diao_date);
		extras.putString("head_images", GalleryData.head_images);
		extras.putString("dd_id", GalleryData.diao_id);
		extras.putString("LikeButton", "0");
		extras.putString("dd_desc", GalleryData.dd_desc);
		extras.putString("isCommentComing","0");
		
		Intent intent = new Intent(getActivity().getBaseContext(),
		PhotosGallery.class);
		// PhotosGallery must read everything from the "extra" Bundle, not from top-level intent
		// extras.
		intent.putExtra("extra", extras);
		startActivity(intent);
		
	}

	
	 // Configures the process-wide ImageLoader singleton and builds the fragment's own display
	 // options. RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888, halving bitmap
	 // memory.
	 private void initImageLoader() {
		 DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
         .cacheOnDisc(true)
         .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
         .cacheInMemory(true)
         .cacheOnDisk(true)
         .considerExifParams(true)
         .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
         .resetViewBeforeLoading()
         .bitmapConfig(Bitmap.Config.RGB_565)
         .build();
         // WeakMemoryCache lets the garbage collector reclaim cached bitmaps under memory
         // pressure.
         ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(
                 thiscontext)
               .defaultDisplayImageOptions(defaultOptions)
          .memoryCache(new WeakMemoryCache());
         ImageLoaderConfiguration config = builder.build();
         // getInstance returns one shared loader, so this init configures it for every caller in
         // the process.
         imageLoader = ImageLoader.getInstance();
         imageLoader.init(config);
         // Power-of-two sampling decodes at 1/2, 1/4 and so on of full size; the Handler binds
         // display callbacks to the thread running this method.
         options = new DisplayImageOptions.Builder()  
         .cacheInMemory(true)  
         .cacheOnDisk(true)   
         .considerExifParams(true)  
         .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
         .bitmapConfig(Bitmap.Config.RGB_565)   
         .displayer(new SimpleBitmapDisplayer()) 
         .handler(new Handler())  
         .build();    
     }
	

	// Clears the feed and reloads it from offset 0 after a filter change. Both lists and the
	// adapter are emptied first, so the request's count parameter is 0 and the new results do not
	// mix with old ones.
	public void onChangeChoise()
	{
		   int dsize= GetDatas.size()-1;
		   CustomData dss = new CustomData();
		   // Walks from the last index down, so each remove leaves the indexes still to be visited
		   // unchanged.
		   for(int d=dsize;d>=0;d--){  
			   dss = GetDatas.get(d);  
			   GetDatas.remove(dss);  
			   }
		   int dsize_loop= duitangs.size()-1;
 		   DuitangInfo dss_loop = new DuitangInfo();
		   for(int i=dsize_loop;i>=0;i--){  
			   dss_loop = duitangs.get(i);  
			   duitangs.remove(dss_loop);  
			   }
		   // addItemLast clears the adapter before copying, so passing the now empty duitangs
		   // leaves the list with no rows.
		   mAdapter.addItemLast(duitangs);
		   mAdapter.notifyDataSetChanged();
		
		firstpage = 0;
    	errorcount = 0;
    	loading.setVisibility(View.VISIBLE);
    	loading.bringToFront();
    	error_info_home.setVisibility(View.GONE);
    	no_data_info.setVisibility(View.GONE);
		try {
			// getData reads find_type, km and find_name back from preferences, so it picks up
			// whatever the menu just stored.
			getData(0);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	
	//menu

    @Override
     public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
            super.onCreateOptionsMenu(menu, inflater);
     }
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	// Each menu choice stores a sort mode ("0" by time, "4" by distance) plus km and
    	// find_name, then reloads through onChangeChoise.
    	SharedPreferences SP = thiscontext.getSharedPreferences("SP",MODE_PRIVATE);
		SharedPreferences.Editor editor = SP.edit();
           // Handle item selection
           switch (item.getItemId()) {
           case R.id.item_find_time:
        	   editor.putString("km","0.0");
        	   editor.putString("find_type","0");
        	   editor.putString("find_name"," ");
        	   // commit writes synchronously, so the getData call inside onChangeChoise already
        	   // reads the new values.
        	   editor.commit();
        	   onChangeChoise();
                  return true;
           case R.id.item_find_distance:
        	   // find_type "4" also makes getData label each row with its distance plus "km"
        	   // instead of its date.
        	   editor.putString("km","800");
        	   editor.putString("find_type","4");
        	   editor.putString("find_name"," ");
	     	   editor.commit();
	     	  onChangeChoise();
	     	  return true;

                  
           default:
                  return super.onOptionsItemSelected(item);
           }
    }
    
	//menu
    
	// pull to refresh
	
	private void getfirstpage()
	{
			
			// Lets ImageFetcher run its work again in case an earlier exit flag stopped it, then
			// attaches the adapter before the first request.
			mImageFetcher.setExitTasksEarly(false);
			mAdapterView.setAdapter(mAdapter);

			try {
				getData(currentPage);
			}catch(IOException e) {
					e.printStackTrace();
			}
			
			

			
			
	}
	
	
	
	
	
	private void setUpViews() {}
	
	// Posts the stored filters to the photo endpoint and, on success, appends the reply's posts to
	// GetDatas and duitangs. Only the reply to the most recent call changes any state. Failures
	// retry once, then show an error according to whether any page has loaded.
	public void getData(int currentPage) throws IOException{
		// The server offset is the number of records already held. For example, after one page of
		// 20 posts the next call sends count 20.
		int count = GetDatas.size();
		// only the reply to the latest request is used
		final int sentcount = ++requestcount;
		SharedPreferences SP = thiscontext.getSharedPreferences("SP",MODE_PRIVATE);
		String user_id = SP.getString("user_id","");
		String lat = SP.getString("lat","0");
		String lng = SP.getString("lng","0");
		find_type = SP.getString("find_type","0");
		find_name = SP.getString("find_name","111");
		String language = SP.getString("language","0");
		km = SP.getString("km","1000");
		
		String group_id = SP.getString("group_default_id","");
		
		String url_photo = SP.getString("url_photo","");
		
		RequestParams params = new RequestParams();
		params.put("find_type", find_type); 
		params.put("user_id", user_id); 
		params.put("group_id", group_id); 
		params.put("language", language); 
        params.put("count", count); 
        params.put("lat", lat); 
        params.put("lng", lng);
        params.put("km", km);
        params.put("find_name", find_name);
        
        AsyncHttpClient client = new AsyncHttpClient();  
        // Requests time out after 6000 ms and then arrive in onFailure.
        client.setTimeout(6000);
        client.post("https://www.fishspot-server.example/diaoyu/diaoyu/get_photos.php?", params,
    	new AsyncHttpResponseHandler() {
       
        @Override			
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) { 
	        	// Example: a reload sends request 3 while request 2 is pending. Request 2's reply
	        	// compares 2 with 3 and returns without touching counters or views.
	        	if(sentcount != requestcount) return;
	        	errorcount = errorcount+1;
	        	// retry once before showing the error view
	        	if(errorcount == 1)
	        	{
	        		try {
						getData(0);
					} catch (IOException e) {
						e.printStackTrace();
					}
	        	}
	        	System.out.println(errorcount);
	        	// Second failure with nothing loaded yet: hide the spinner and show the error
	        	// view. Second or later failure after some page loaded: end the load-more footer
	        	// and toast. Example: errorcount reaches 3 on a later load-more failure, which
	        	// skips the retry and only toasts.
	        	if(firstpage ==0 && errorcount ==2)
	        	{
		        	loading.setVisibility(View.GONE);
		        	no_data_info.setVisibility(View.GONE);
		        	error_info_home.setVisibility(View.VISIBLE);
		        	error_info_home.bringToFront();
	        	}else if(errorcount >=2)
	        	{
		        	mAdapterView.stopLoadMore();
		        	showAppMsg(thiscontext.getString(R.string.main_error));
	        	}
        }
        @Override
        public void onProgress(int bytesWritten, int totalSize) {
        	 
        } 
         
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        	if(sentcount != requestcount) return;
        	errorcount = 0;    
        	String response = new String(responseBody);
        	try {
        			JSONObject Object = new JSONObject(response);
        			System.out.println(Object.getString("msg"));
        			System.out.println(Object.getString("status"));
        			String status = Object.getString("status");
        				
        			
        			// Status "0" means no more posts. The footer and spinner stop, and the
        			// empty-result view appears only when nothing at all has been loaded.
        			if(status.equals("0"))
        			{
    					
        				mAdapterView.stopLoadMore();
        				loading.setVisibility(View.GONE);
        				error_info_home.setVisibility(View.GONE);
        				if(GetDatas.isEmpty())
        				{
        					no_data_info.setVisibility(View.VISIBLE);
        				}
  
        			}
    				
        			// Status "1" carries a "list" array. Any status other than "0" or "1" leaves
        			// the views unchanged, including a visible spinner.
        			if(status.equals("1"))
        			{
    					get_status = "1";
    					firstpage = firstpage +1;
        				JSONArray InfoObject = new JSONArray();
        				InfoObject = Object.getJSONArray("list");
        				String len = String.valueOf(InfoObject.length());
        				
        				
        				// Each list entry yields one CustomData with its nested CustomDataImages
        				// and one DuitangInfo. A missing key throws JSONException, which abandons
        				// the rest of the reply before the adapter is updated.
        				for (int i = 0; i < InfoObject.length(); i++) { 
        					
        					JSONObject ImagesObject = InfoObject.getJSONObject(i);
	        				JSONArray ImagesInfoObject = ImagesObject.getJSONArray("images");
	        				
	        				ArrayList<CustomDataImages> ImagesData=new ArrayList<CustomDataImages>();
        					
	        				for (int k = 0; k < ImagesInfoObject.length(); k++) { 
	        					CustomDataImages CustomImagesData = new CustomDataImages();
	        					
	        					CustomImagesData.thumb_path=ImagesInfoObject.getJSONObject(k).getString("thumb_path");
	        					CustomImagesData.dateoriginal=ImagesInfoObject.getJSONObject(k).getString("dateoriginal");
	        					CustomImagesData.imageheight=ImagesInfoObject.getJSONObject(k).getString("imageheight");
	        					CustomImagesData.images_desc=ImagesInfoObject.getJSONObject(k).getString("images_desc");
	        					CustomImagesData.images_id=ImagesInfoObject.getJSONObject(k).getString("images_id");
	        					CustomImagesData.lat=ImagesInfoObject.getJSONObject(k).getString("lat");
	        					CustomImagesData.lng=ImagesInfoObject.getJSONObject(k).getString("lng");
	        					CustomImagesData.photopath=ImagesInfoObject.getJSONObject(k).getString("photopath");
	        					ImagesData.add(CustomImagesData);
	        				}
	        				
        				
        					String len01 = String.valueOf(i);
        					System.out.println(len01+InfoObject.getJSONObject(i).getString("dd_title"));
        					CustomData CustomDDData = new CustomData();
        					CustomDDData.ImagesData = ImagesData;
        					CustomDDData.dd_title=InfoObject.getJSONObject(i).getString("dd_title");
        					CustomDDData.diao_date=InfoObject.getJSONObject(i).getString("diao_date");
        					CustomDDData.diao_id=InfoObject.getJSONObject(i).getString("diao_id");
        					CustomDDData.distance=InfoObject.getJSONObject(i).getString("distance");
        					CustomDDData.group_id=InfoObject.getJSONObject(i).getString("group_id");
        					CustomDDData.group_title=InfoObject.getJSONObject(i).getString("group_title");
        					CustomDDData.group_type=InfoObject.getJSONObject(i).getString("group_type");
        					CustomDDData.head_images=InfoObject.getJSONObject(i).getString("head_images");
        					CustomDDData.height=InfoObject.getJSONObject(i).getString("height");
        					CustomDDData.ingroup=InfoObject.getJSONObject(i).getString("ingroup");
        					CustomDDData.insee=InfoObject.getJSONObject(i).getString("insee");
        					CustomDDData.lat=InfoObject.getJSONObject(i).getString("lat");
        					CustomDDData.lng=InfoObject.getJSONObject(i).getString("lng");
        					CustomDDData.love=InfoObject.getJSONObject(i).getString("love");
        					CustomDDData.payment_value=InfoObject.getJSONObject(i).getString("payment_value");
        					CustomDDData.photopath=InfoObject.getJSONObject(i).getString("photopath");
        					CustomDDData.see=InfoObject.getJSONObject(i).getString("see");
        					CustomDDData.user_id=InfoObject.getJSONObject(i).getString("user_id");
        					CustomDDData.user_name=InfoObject.getJSONObject(i).getString("user_name");
        					CustomDDData.dd_desc=InfoObject.getJSONObject(i).getString("dd_desc");
        					// Appended in the same iteration as duitangs.add below, which keeps
        					// both lists index-aligned.
        					GetDatas.add(CustomDDData);
        					
        					

        					DuitangInfo newsInfo1 = new DuitangInfo();
        					JSONObject InfoObject1 = InfoObject.getJSONObject(i);
        					newsInfo1.setAlbid(InfoObject1.isNull("diao_id") ? ""
        							: InfoObject1.getString("diao_id"));
        					// The stored url_photo prefix plus the post's photopath forms the
        					// image address. An empty prefix leaves just the path.
        					String photo_str = url_photo+InfoObject1.getString("photopath");
        					// The height string must parse as an int; the adapter uses it to size
        					// the cell before the image arrives.
        					int height_value = Integer.valueOf(InfoObject1.getString("height"));
        					newsInfo1.setIsrc(photo_str);
        					newsInfo1.setMsg(InfoObject1.getString("dd_title"));
        					newsInfo1.setHeight(height_value);
        					
        					// Example: find_type "4" with distance "3.2" shows "3.2km"; any other
        					// type shows diao_date.
        					if(find_type.equals("4"))
        					{
        						newsInfo1.setTime(InfoObject1.getString("distance")+"km");
        					}else{
        						newsInfo1.setTime(InfoObject1.getString("diao_date"));
        					}
        					
        					duitangs.add(newsInfo1);

        					
        				}
        					
        					
        					
        				
        				
        					mAdapterView.stopLoadMore();
        					// Hands over the entire accumulated list, not just this page.
        					// addItemLast clears the adapter and copies every item again.
        					mAdapter.addItemLast(duitangs);
        					mAdapter.notifyDataSetChanged();
        					loading.setVisibility(View.GONE);
        					error_info_home.setVisibility(View.GONE);
        					no_data_info.setVisibility(View.GONE);

    				}
        			
        			
    				} catch (JSONException e) {
    					e.printStackTrace();
    				}
        	
        	
        		  
        	 
        	
         
        } 
       
     
    }); 

	}
	
	
	
	
	// Asks the server to record a payment from the current user for the row's post. On status "1"
	// the row is unlocked locally and its gallery opens. The row index is fixed when the dialog is
	// confirmed, so the list must not be emptied in between.
	public void gopayment(int position) throws IOException{
		final int pposition = position;
		SharedPreferences SP = thiscontext.getSharedPreferences("SP",MODE_PRIVATE);
		String user_id = SP.getString("user_id","");
		 		
		 CustomData FollowData = new CustomData();
		 // Uses the same one-position shift as check and gogallery.
		 FollowData  =	GetDatas.get(position - 1);
		 String follow_user_id= FollowData.user_id ;
		 String diao_id= FollowData.diao_id ;
		 String payment_value= FollowData.payment_value;
		
		RequestParams params = new RequestParams();
		params.put("user_id", user_id); 
		params.put("diao_id", diao_id); 
		params.put("touser_id", follow_user_id); 
		params.put("payment_value", payment_value); 

        
        AsyncHttpClient client = new AsyncHttpClient();  
        client.setTimeout(6000);
        client.post("https://www.fishspot-server.example/diaoyu/diaoyu/get_go_payment.php?", params,
    	new AsyncHttpResponseHandler() {
       
        @Override			
        public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) { 
        	
        }
        @Override
        public void onProgress(int bytesWritten, int totalSize) {
        	 
        } 
         
        @Override
        public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
        	String getString = new String(arg2);
        	try {
        			JSONObject Object = new JSONObject(getString);
        			System.out.println(Object.getString("msg"));
        			System.out.println(Object.getString("status"));
        			String status = Object.getString("status");
        			String msg = Object.getString("msg");
        			
    				if(status.equals("1"))
    				{
    					CustomData follopayment = new CustomData();
    					follopayment = GetDatas.get(pposition - 1);
    					// Setting insee to "0" makes later taps on this row go straight to the
    					// gallery through check, without a second payment.
    					follopayment.insee = "0";
    					gogallery(pposition); 
    				}else if(msg.equals("2"))
    				{
    					// Shown when status is not "1" and msg equals "2".
    					showAppMsg(getString(R.string.login_error_10).toString());
    				}


    				} catch (JSONException e) {
    					e.printStackTrace();
    				}
        	
        	
        		  
        	 
        	
         
        } 
       
     
    }); 

	}
	
	
	// Shows a short toast near the top of the screen, centred horizontally and offset 200 pixels
	// down.
	public void showAppMsg(String msg)
    {
    	Toast toast = Toast.makeText(thiscontext, msg, Toast.LENGTH_SHORT);
    	toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 200);
    	toast.show();
    }


    
    
    
	
	// Swaps the view in R.id.main_fragment for targetFragment under the tag "fragment", with a
	// fade transition.
	private void changeFragment(Fragment targetFragment){
		getFragmentManager().beginTransaction().replace(R.id.main_fragment, targetFragment, "fragment")
				.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
	}

	// Starts a ContentTask for the given page only when the task field is not running. type
	// selects whether results are prepended or replace the adapter contents.
	private void AddItemToContainer(int pageindex, final int type) {
		if (task.getStatus() != AsyncTask.Status.RUNNING) {
			// pageindex is placed into the request path.
			String url = "http://www.duitang.com/album/1733789/masn/p/"
					+ pageindex + "/24/";
			Log.d("MainActivity", "current url:" + url);
			ContentTask task = new ContentTask(thiscontext, type);
			task.execute(url);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
	}
	
	// pull to refresh

	
	private class ContentTask extends AsyncTask<String, Integer, List<DuitangInfo>> {
		private static final int MODE_PRIVATE=0x0000;
		private Context mContext;
		/**
		 * 1 prepends results and ends a pull refresh; 2 ends a load-more and replaces the adapter
		 * contents with the results.
		 */
		private int mType = 1;

		public ContentTask(Context context, int type) {
			super();
			mContext = context;
			mType = type;
		}

		@Override
		protected List<DuitangInfo> doInBackground(String... params) {
			List<DuitangInfo> newList=null;
			try {
				
				newList = parseNewsJSON(params[0]);
			} catch (IOException e) {
				newList=null;
					e.printStackTrace();
			}
			return newList;
		}

		@Override
		protected void onPostExecute(List<DuitangInfo> result) {
			if (mType == 1) {
				mAdapter.addItemTop(result);
				mAdapter.notifyDataSetChanged();
				mAdapterView.stopRefresh();
			} else if (mType == 2) {
				
				mAdapterView.stopLoadMore();
				mAdapter.addItemLast(result);
				mAdapter.notifyDataSetChanged();
			}
		}

		@Override
		protected void onPreExecute() {

		}

		/**
		 * Downloads the JSON and turns each entry of data.blogs into a DuitangInfo. With no
		 * connection json stays "", so the JSONObject constructor throws, the catch logs it, and
		 * an empty list is returned.
		 */
		public List<DuitangInfo> parseNewsJSON(String url) throws IOException {
			List<DuitangInfo> duitangs= new ArrayList<DuitangInfo>();;
			String json="";
			if (Helper.checkConnection(mContext)) {
				try {
					json = Helper.getStringFromUrl(url);
				} catch (IOException e) {
					Log.e("IOException is : ", e.toString());
					e.printStackTrace();
					return duitangs;
				}
			}
			Log.d("MainActiivty", "json:" + json);
			if (json != null) {
				try {
					JSONObject mainObject = new JSONObject(json);

					JSONObject dataaObject = mainObject.getJSONObject("data");
					JSONArray blogsJson = dataaObject.getJSONArray("blogs");
					for (int i = 0; i < blogsJson.length(); i++) {
						JSONObject newsInfoLeftObject = blogsJson.getJSONObject(i);
						DuitangInfo newsInfo1 = new DuitangInfo();
						newsInfo1.setAlbid(newsInfoLeftObject.isNull("albid") ? ""
								: newsInfoLeftObject.getString("albid"));
						newsInfo1.setIsrc(newsInfoLeftObject.isNull("isrc") ? ""
								: newsInfoLeftObject.getString("isrc"));
						newsInfo1.setMsg(newsInfoLeftObject.isNull("msg") ? ""
								: newsInfoLeftObject.getString("msg"));
						// Unlike the three fields above, "iht" has no fallback. A missing value
						// throws, which returns only the entries parsed before it.
						newsInfo1.setHeight(newsInfoLeftObject.getInt("iht"));
						duitangs.add(newsInfo1);
					}
					return duitangs;	
				
				
				}catch(JSONException e) {
					e.printStackTrace();
				}
				
			}
			return duitangs;

		}

	}
	
	
	// Adapter for the staggered list. It holds its own LinkedList of DuitangInfo and loads each
	// row's image through the shared ImageLoader. Its contents change only through addItemLast and
	// addItemTop, followed by a notifyDataSetChanged from the caller.
	public class StaggeredAdapter extends BaseAdapter {
		private Context mContext;
		private LinkedList<DuitangInfo> mInfos;
		DisplayImageOptions options;
		ImageLoader imageLoader;
		
		private XListView mListView;

		public StaggeredAdapter(Context context, XListView xListView, ImageLoader imageLoader) {
			mContext = context;
			mInfos = new LinkedList<DuitangInfo>();
			options = new DisplayImageOptions.Builder()  
	         .cacheInMemory(true)  
	         .cacheOnDisk(true)   
	         .considerExifParams(true)  
	         .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
	         .bitmapConfig(Bitmap.Config.RGB_565)   
	         .displayer(new SimpleBitmapDisplayer()) 
	         .handler(new Handler())  
	         .build(); 
		this.imageLoader = imageLoader;
			mListView =  xListView;
		}

		/**
		 * Reuses convertView when given one, keeping its child views in a ViewHolder tag to avoid
		 * repeated findViewById calls. It then fills the text fields and starts the image load.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			DuitangInfo duitangInfo = mInfos.get(position);
			if (convertView == null) {
				LayoutInflater layoutInflator = LayoutInflater.from(parent
						.getContext());
				convertView = layoutInflator.inflate(R.layout.infos_list, null);
				holder = new ViewHolder();
				holder.imageView = (ScaleImageView) convertView
						.findViewById(R.id.news_pic);
				holder.contentView = (TextView) convertView
						.findViewById(R.id.news_title);
				holder.timeView =  (TextView) convertView
						.findViewById(R.id.news_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Sets the cell's dimensions from the item before loading, so the staggered layout can
			// size the cell ahead of the bitmap.
			holder.imageView.setImageWidth(duitangInfo.getWidth());
			holder.imageView.setImageHeight(duitangInfo.getHeight());
			holder.contentView.setText(duitangInfo.getMsg());
			holder.timeView.setText(duitangInfo.getTime());
			String s = duitangInfo.getIsrc();
				// Uses the adapter's own options, not the loader's defaults. The loader ties the
				// request to this ImageView, so a recycled view shows the newest item's image.
				imageLoader.displayImage(s,holder.imageView,options,new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						
						
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						
						
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						
						
					}

					@Override
					public void onLoadingComplete(
							String imageUri, View view,
							Bitmap loadedImage) {
					}
				});

			return convertView;
		}

		/**
		 * Caches the three child views of one inflated row.
		 */
		class ViewHolder {
			ScaleImageView imageView;
			TextView contentView;
			TextView timeView;
		}

		public int getCount() {
			return mInfos.size();
		}

		public Object getItem(int position) {
			return mInfos.get(position);
		}

		/**
		 * Every row reports id 0.
		 */
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Replaces the whole contents: clears, then copies datas in order. Passing an empty list
		 * leaves the adapter empty.
		 */
		public void addItemLast(List<DuitangInfo> datas) {
			
			mInfos.clear();
			mInfos.addAll(datas);
		}

		/**
		 * Each item is pushed to the front in turn, so the batch ends up reversed. Example:
		 * existing [x] plus datas [a, b] gives [b, a, x].
		 */
		public void addItemTop(List<DuitangInfo> datas) {
			for (DuitangInfo info : datas) {
				mInfos.addFirst(info);
			}
		}

	}
	
	@Override
	public void onRefresh() {

	}

	// Called by XListView when the user pulls up at the end. The incremented page is passed along,
	// but getData's offset still comes from GetDatas.size().
	@Override
	public void onLoadMore() {
		currentPage = currentPage + 1;

		try {
			getData(currentPage);
		}catch(IOException e) {
				e.printStackTrace();
		}

	}
	// pull to refresh
	
}
