/*
 * Shows, in a grid, the members a given user follows, fetched from a web service. onCreate reads
 * the target user from the launching intent, binds the grid to a FollowersListAdapter and calls
 * getData. getData posts the user id, language, find type and the number of members already held.
 * On success it appends the parsed members to GetDatas and hands that list to the adapter. A
 * loading panel and an error panel are switched around each request, a failed request is retried
 * once, and tapping a cell opens FollowingActivity for that member.
 */
package com.special;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fishing6.R;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.special.menu.ResideMenu;
import com.special.uploads.FollowMemberData;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FollowersListActivity extends Activity {

	
	public static final String PACKAGE = "IDENTIFY";
    public static final int DURATION = 500;
    
    private Context mCtx;
    private View parentView;
    private Button mNavigationBackBtn;
    private FrameLayout mNavigationTop;
    private TextView mNavigationTitle;
    private TextView mTitleView;
    private GridView mGridView;
    private RelativeLayout mLayoutContainer;
    private FollowersListAdapter mAdapter;
    private ResideMenu resideMenu; 
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private ListView listView;
    
    private int currentPage = 0;
    String user_id, user_name;
    private String get_status = "0";
    /**
     * Counts successful fetches; zero means nothing has loaded yet, and onFailure checks this
     * before it shows the error panel.
     */
    private int firstpage = 0;
    /**
     * Failures since the last reload: the first one triggers a single retry, and the second shows
     * the error panel if firstpage is still zero.
     */
    private int errorcount = 0;
    static int page;
    static int listheight;
    private String find_type = "0";
    LinearLayout loading_friendlist_data, error_info;
    int imgId;
    
    /**
     * Every member received so far, in arrival order. Grid clicks index into it by position, and
     * its size is sent as the count on the next request.
     */
    ArrayList<FollowMemberData> GetDatas = new ArrayList<FollowMemberData>();
    PullToRefreshScrollView mPullRefreshScrollView; 
    ScrollView mScrollView;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);  
        // The no-title feature has to be requested before setContentView, which is why these calls
        // come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_friend_list_followers);
        mCtx = this;
        // Initialises the shared ImageLoader singleton with default settings before the adapter is
        // given it.
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        loading_friendlist_data = (LinearLayout)findViewById(R.id.loading_friendlist_data);
        error_info = (LinearLayout)findViewById(R.id.error_info_friendlist);
    	// Raises the loading panel above the grid so it covers the grid until the first response
    	// arrives.
    	loading_friendlist_data.bringToFront();
    	
		
		// The launching intent must carry an "extra" bundle holding user_id and user_name; user_id
		// is the value getData sends.
		Bundle extra = getIntent().getBundleExtra("extra");
        user_id = extra.getString("user_id");
		user_name =extra.getString("user_name");
    
        try {
			mGridView = (GridView) findViewById(R.id.gridView1);
			mAdapter = new FollowersListAdapter(this, imageLoader, mGridView);
			mGridView.setAdapter(mAdapter);
			
			// Starts the first fetch; the grid stays empty until onSuccess fills the adapter.
			getData();
								
		} catch (IOException e) {
			e.printStackTrace();
		}
        
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	@Override 
        	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        	            	
        		// Reads the tapped member from GetDatas, so the adapter's item order has to match
        		// that list. The new object created here is replaced at once.
        		FollowMemberData member = new FollowMemberData();
        		member = GetDatas.get(position);
        		Bundle extra = new Bundle();
            	extra.putSerializable("follow_user_id", member.follow_user_id);
    			extra.putString("user_name",  member.user_name);
    			extra.putString("head_images",  member.head_images);
    			
    			// FollowingActivity gets the member's id, name and avatar URL, with the user_head
    			// base already prefixed, in the same "extra" bundle shape this activity expects.
    			Intent intent = new Intent(mCtx, FollowingActivity.class);
    			intent.putExtra("extra", extra);
    			startActivity(intent);
    			
        		
            }
        });
       
        resideMenu = new ResideMenu(this);
        resideMenu.setBackground(R.drawable.menu_background);
       
        resideMenu.attachToActivity(this);
        resideMenu.setShadowVisible(false);
       
        resideMenu.setHeaderView(findViewById(R.id.uploadbar_friendlist));
      
        resideMenu.setScaleValue(1f);
       
    }
   
    
  
    public void onBack(View v){
  		finish();
  	}
  	
  
  	/**
  	 * Bound from the error panel. It zeroes both counters so the retry and error logic starts
  	 * over, shows the loading panel again and refetches. GetDatas is kept, so its size is still
  	 * sent as count.
  	 */
  	public void onReloadData(View v){

		firstpage = 0;
		errorcount = 0;
		 loading_friendlist_data.setVisibility(View.VISIBLE);
	     loading_friendlist_data.bringToFront();
	     error_info.setVisibility(View.GONE);
	     
		
		try {
			getData();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
   
	public void getData() throws IOException{
		
		// count is the number of members already held, for example 0 on the first load and 12
		// after one batch of 12, and it is sent as the count parameter.
		int count=0;
		ArrayList<FollowMemberData> Datas = new ArrayList<FollowMemberData>();
		count = GetDatas.size();
		
		
		// language defaults to "0" and the avatar base path to an empty string when they are not
		// stored.
		SharedPreferences sharedPreferences = getSharedPreferences("SP",MODE_PRIVATE);
		String language = sharedPreferences.getString("language", "0");
		final String user_head = sharedPreferences.getString("user_head", "");
						
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("language", language);
		params.put("count",count);
		params.put("find_type",find_type);
		
		
		AsyncHttpClient client = new AsyncHttpClient(); 
		// The timeout is 6000 ms; a timeout ends in onFailure like any other transport error.
		client.setTimeout(6000);
			
		client.post("http://www.fishing-service.example/diaoyu/diaoyu/get_myfollowing_member.php?", params, new AsyncHttpResponseHandler() {

		                @Override 
		                public void onProgress(int bytesWritten, int totalSize) {}
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] response) {
					
					String res = new String(response);
			        System.out.println(res);
			        
			        JSONObject jsonResponse;
		            try {
		             jsonResponse = new JSONObject(res);
		             System.out.println(jsonResponse.getString("msg"));
		     	     System.out.println(jsonResponse.getString("status"));
		     	 
		     	    // Only status "1" is treated as data. Any other status just hides the loading
		     	    // panel and leaves the grid as it was.
		     	    if(jsonResponse.getString("status").equals("1")){
		     	    	
		     	    	get_status = "1";
		     	    	
		     	    	// Records that at least one page has loaded, which stops onFailure from
		     	    	// showing the error panel later.
		     	    	firstpage = firstpage +1;
	               	 
		     	    JSONArray jArray = new JSONArray();
	             	jArray = jsonResponse.getJSONArray("list");
	             	                	
	             	for(int i = 0; i < jArray.length(); i++){
	             		
	             		FollowMemberData item=new FollowMemberData(); 
	             		item.follow_user_id =jArray.getJSONObject(i).getString("follow_user_id");
	             		item.user_name =jArray.getJSONObject(i).getString("name");
	             		// Avatar URLs are the stored user_head base followed by the relative path
	             		// from the server.
	             		item.head_images =user_head+jArray.getJSONObject(i).getString("head_images");
	             	
	             		GetDatas.add(item);
	             		
	            	 }
	             	
	             		// The adapter receives the whole accumulated list, not just this batch.
	             		mAdapter.addAll(GetDatas);
	             	
	             		loading_friendlist_data.setVisibility(View.GONE);
	             		error_info.setVisibility(View.GONE);
		     	    }else{
		     	    	loading_friendlist_data.setVisibility(View.GONE);
		     	    }

			        } catch (JSONException e) {
		             
		            // Malformed JSON, or a missing msg, status or list key, lands here and shows
		            // the error panel in place of the loading one.
		            e.printStackTrace();
		            loading_friendlist_data.setVisibility(View.GONE);
		            error_info.setVisibility(View.VISIBLE);
		            error_info.bringToFront();
		            }
			        
			        
				}
				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] errorResponse, Throwable e) {
					
					// Trace: the first failure makes errorcount 1, so getData runs again. The
					// second makes it 2, and if firstpage is still 0 the error panel replaces the
					// loading one. A third failure matches neither test and changes nothing on
					// screen until onReloadData resets the counter.
					errorcount = errorcount + 1;
					
					 // retry once before showing the error view
					 if(errorcount == 1){
						try {
							getData();
						} catch (IOException e1) {
							e1.printStackTrace();
						}
					 }
					
					 System.out.println(errorcount);
					 
					if(firstpage == 0 && errorcount == 2){
							
						    loading_friendlist_data.setVisibility(View.GONE);
		                 	error_info.setVisibility(View.VISIBLE);
		                 	error_info.bringToFront();
					}
					
				}
				
			 
			    
		});
		
	}
    
}
