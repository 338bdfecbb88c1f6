/*
 * Loads members for the user id the screen was started with and shows them in a full-screen grid,
 * opening a member's page when one is tapped. onCreate reads the user id and name from the
 * launching intent, attaches a FriendListAdapter to the grid and sends the first request through
 * getData. A successful response appends its members to GetDatas and hands that list to the
 * adapter. A loading panel and an error panel are switched to match each outcome. A failed request
 * is retried once automatically, and onReloadData resets that retry state for a manual reload.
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

public class FriendListActivity extends Activity {

    public static final int DURATION = 500;

    private Context mCtx;   
    private FriendListAdapter mAdapter;
    
    private TextView mTitleView;
    
    @SuppressWarnings("unused")
    private FrameLayout mNavigationTop;
    private RelativeLayout mLayoutContainer;
    PullToRefreshScrollView mPullRefreshScrollView;
    ScrollView mScrollView;
    private View parentView;
    private Button mNavigationBackBtn;
    private TextView mNavigationTitle;
    private ListView listView;
    public static final String PACKAGE = "IDENTIFY" ;

    public FriendListActivity() {
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Both window calls come before setContentView, since Android rejects requestWindowFeature
		// once content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_friend_list);
		mCtx = this;
		// The field initializer for imageLoader runs at construction, so the shared loader already
		// exists here; init configures it before the adapter starts loading images.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		loading_friendlist_data = (LinearLayout)findViewById(R.id.loading_friendlist_data);
		error_info = (LinearLayout)findViewById(R.id.error_info_friendlist); 
		loading_friendlist_data.bringToFront();	
		
		Intent intent = getIntent();
		// The launching intent must carry an "extra" bundle; without one the getString calls below
		// fail.
		Bundle bundle = intent.getBundleExtra("extra");		 
        user_id = bundle.getString("user_id");
        user_name = bundle.getString("user_name");
        
        try {
        	mGridView = (GridView) findViewById(R.id.gridView1);
    		mAdapter = new FriendListAdapter(FriendListActivity.this, imageLoader, mGridView); 
    		mGridView.setAdapter(mAdapter);
        				getData(); 
		} catch (IOException e) {
			e.printStackTrace();
		}       
        
	      // Maps the tapped cell to GetDatas by index, so the grid order must match that list. The
	      // member's id, name and avatar go to FollowingActivity.
	      mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	        @Override
        	        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        	        	  FollowMemberData member = new FollowMemberData();
        	              
        	               member = GetDatas.get(position);
        	               Bundle extras = new Bundle();
        	               extras.putSerializable("follow_user_id", member.follow_user_id); 
        	               extras.putString("user_name", member.user_name);
        	               extras.putString("head_images", member.head_images);
        	               Intent intent =new Intent (FriendListActivity.this, FollowingActivity.class);  
        	               intent.putExtra("extra", extras);
        	               startActivity(intent);   	        	              
        	        }
        });
        resideMenu = new ResideMenu(this);
        resideMenu.setBackground(R.drawable.menu_background);
        resideMenu.attachToActivity(this);
        resideMenu.setShadowVisible(false);
        resideMenu.setHeaderView(findViewById(R.id.uploadbar_friendlist));      
        resideMenu.setScaleValue(1.0f);
        
	}

	int imgId;
	private ResideMenu resideMenu; 	
	LinearLayout loading_friendlist_data ;
	LinearLayout error_info ;
	String user_id,user_name;
	static int page;
	static int listheight ;
	private GridView mGridView;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
    private int currentPage = 0 ;
	private String get_status = "0" ;
    /**
     * Counts successful loads; zero means nothing has loaded yet, and only then does a second
     * failure show the error panel.
     */
    private int firstpage = 0 ;
    /**
     * Failures since the last reset; only the first one triggers an automatic retry, and a success
     * does not reset it.
     */
    private int  errorcount = 0 ;
	private String find_type = "0";
    
    public void onBack(View v) {
        finish();
    }
    
    /**
     * Resets both counters so the retry and error-panel logic start over, then shows the loading
     * panel and requests again. GetDatas is kept, so count continues from the members already
     * loaded.
     */
    public void onReloadData(View v) {
    	    firstpage = 0;
    		errorcount = 0 ;
    		loading_friendlist_data.setVisibility(View.VISIBLE);
    		loading_friendlist_data.bringToFront();
    	    error_info.setVisibility(View.GONE);
    	    try {
			getData();
		} catch (IOException e) {
			e.printStackTrace();
		}
    }
    /**
     * Holds every member loaded so far across requests; its size is sent as count, and its indices
     * are the grid positions used on tap.
     */
    ArrayList<FollowMemberData> GetDatas = new ArrayList<FollowMemberData>();   
    public void getData () throws IOException {

		ArrayList<FollowMemberData> Datas = new ArrayList<FollowMemberData>();
		// Number of members already held, so each later request sends a count at least as large as
		// the one before.
		int count = GetDatas.size() ;
		SharedPreferences sp = getSharedPreferences("SP", MODE_PRIVATE);
		// Stored prefix joined to each returned head_images value: a prefix P and "a.jpg" give
		// "Pa.jpg".
		final String user_head = sp.getString("user_head", "");
		String language = sp.getString("language", "0");

		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("language", language);
		params.put("count",count);
		params.put("find_type", find_type);

		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(8000);
		client.post( "http://www.fishing-api.example/diaoyu/diaoyu/get_follow_member.php?", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] response) {
						String responses = new String(response);
						System.out.println(responses);
						try {
							JSONObject Object = new JSONObject(responses);
							String msg = Object.getString("msg");
							System.out.println(msg);
							String status = Object.getString("status");
							System.out.println(status);
							status = Object.getString("status");
							// Each entry in list is appended, then the whole accumulated list, not
							// just this batch, is handed to the adapter.
							if (status.equals("1")){
								get_status = "1" ;
								firstpage = firstpage + 1 ;
								JSONArray array = new JSONArray();
								array = Object.getJSONArray("list");
								for (int i = 0; i < array.length(); i++) {
									FollowMemberData temp = new FollowMemberData();
									temp.follow_user_id = array.getJSONObject(i).getString("follow_user_id");
									temp.user_name = array.getJSONObject(i).getString("name");
									String head_images = array.getJSONObject(i).getString("head_images");									
									temp.head_images = user_head + head_images;
									GetDatas.add(temp);
								}	
								mAdapter.addAll(GetDatas);
								loading_friendlist_data.setVisibility(View.GONE);
								error_info.setVisibility(View.GONE);
								
							}else{
								// Any status other than "1" hides the loading panel but shows no
								// error, leaving the grid unchanged.
								loading_friendlist_data.setVisibility(View.GONE);
							}

							
						} catch (JSONException e) {
							e.printStackTrace();
							// Unparseable JSON or a missing field replaces the loading panel with
							// the error panel.
							loading_friendlist_data.setVisibility(View.GONE);
							error_info.setVisibility(View.VISIBLE);
							error_info.bringToFront();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] errorResponse, Throwable e) {
						// First failure: errorcount is 1 and one retry is sent. If that also
						// fails, errorcount is 2 and, if nothing has loaded yet, the error panel
						// appears. A third failure neither retries nor shows the panel until
						// onReloadData resets the count.
						errorcount = errorcount + 1 ;
						if(errorcount == 1){
							  try {
								getData();
							} catch (IOException e1) {
								e1.printStackTrace();
							}
						}
						System.out.println(errorcount);
						if(firstpage == 0&&errorcount == 2){
							loading_friendlist_data.setVisibility(View.GONE);
							error_info.setVisibility(View.VISIBLE);
							error_info.bringToFront();
						}	
					}

					@Override
					public void onProgress(int bytesWritten, int totalSize) {
					}
				});
			
	}
    
}
