/*
 * Fetches the members linked to one post from the server and shows them in a grid through
 * FriendListAdapter; a tap passes that member's id, name and head image on. onCreate reads the
 * post id and title from the incoming bundle, builds the adapter and calls getData. Its success
 * handler builds a FollowMemberData for each row, appends it to GetDatas and gives the whole list
 * to the adapter. A failed request is retried once, the first-page error view appears only if the
 * retry fails too, and onReloadData resets that state and tries again.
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

/**
 * Lists the members returned by get_love_member.php for the post passed in the "extra" bundle.
 * Tapping one opens FollowingActivity.
 */
public class WhoLoveMeListActivity extends Activity {
	private Context mCtx;
	private GridView mGridView;
	private ListView listView;
	private RelativeLayout mLayoutContainer;
	private FrameLayout mNavigationTop;
	private Button mNavigationBackBtn;
	private TextView mNavigationTitle;
	private TextView mTitleView;
	LinearLayout loading_friendlist_data,error_info;


	private View parentView;
	private ResideMenu resideMenu;
	protected ImageLoader imageLoader = ImageLoader.getInstance();


	
	private FriendListAdapter mAdapter;
	
	private int currentPage = 0;
	public static final String PACKAGE = "IDENTIFY";
	public static final int DURATION = 500;
	private String get_status = "0";
	/**
	 * Counts successful status "1" replies; while it is 0, a second failure shows the error view.
	 */
	private int firstpage = 0;
	/**
	 * Reset only by onReloadData; the value 1 triggers the single retry and 2 the error view.
	 */
	private int errorcount = 0;

	static int page;
	ScrollView mScrollView;
	PullToRefreshScrollView mPullRefreshScrollView;
	static int listheight;
	
	/**
	 * Only ever assigned here, so every request sends "0".
	 */
	private String find_type = "0";

	String dd_title,dd_id;
	int imgId;
	
	/**
	 * Every member loaded so far; its size is sent as count, and the whole list goes to the
	 * adapter after each page.
	 */
	ArrayList<FollowMemberData> GetDatas = new ArrayList<FollowMemberData>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏状态栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_love_list);

		mCtx = this;
		
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		
		
		loading_friendlist_data = (LinearLayout) findViewById(R.id.loading_friendlist_data);
		error_info = (LinearLayout) findViewById(R.id.error_info_friendlist);
		loading_friendlist_data.bringToFront();
		
		// The intent must carry an "extra" bundle; without one, getBundleExtra returns null and
		// the next line throws.
		Bundle bundle = this.getIntent().getBundleExtra("extra");
		// The post's id (LoveDetailActivity hands its dd_id as "user_id"), sent to the server as diao_id.
		dd_id = bundle.getString("user_id");
		dd_title = bundle.getString("user_name");
		
		
		try {

			mGridView = (GridView) findViewById(R.id.gridView1);
			// The adapter has to exist before getData runs, because the success handler calls
			// mAdapter.addAll.
			mAdapter = new FriendListAdapter(this,imageLoader,mGridView);
			mGridView.setAdapter(mAdapter);
			getData();

		} catch (IOException e) {
			e.printStackTrace();
		}
		
		mGridView
		.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				
				FollowMemberData favorite_data = new FollowMemberData();
				// position indexes GetDatas, which lines up with the grid because the adapter
				// receives the whole GetDatas after each load.
				favorite_data = GetDatas.get(position);
				
				Bundle extra = new Bundle();
				extra.putSerializable("follow_user_id", favorite_data.follow_user_id);
				extra.putString("user_name",favorite_data.user_name);
				extra.putString("head_images",favorite_data.head_images);
				
				Intent intent = new Intent(
						mCtx,
						FollowingActivity.class);
				
				intent.putExtra("extra", extra);
				startActivity(intent);

				
			}
		});

		// attach to current activity;
		resideMenu = new ResideMenu(this);
		resideMenu.setBackground(R.drawable.menu_background);
		resideMenu.attachToActivity(this);
		resideMenu.setShadowVisible(false);
		resideMenu.setHeaderView(findViewById(R.id.uploadbar_friendlist));
		resideMenu.setScaleValue(1.0f);
	}
	
	public void onBack(View v) {
		finish();
	}

	
	/**
	 * Resets the counters and swaps the error view for the loading view; GetDatas is kept, so the
	 * request sends its current size as count.
	 */
	public void onReloadData(View v) {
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

	public void getData() throws IOException {
		// The number of members already held, 0 on the first call from onCreate.
		int count = GetDatas.size();
		SharedPreferences reader = getSharedPreferences("SP",
				Context.MODE_PRIVATE);
		
		// The stored "user_head" prefix, or empty if none is stored; each row's head_images value
		// is appended to it.
		String head_images = reader.getString("user_head", "");
		String language = reader.getString("language", "0");
		RequestParams params = new RequestParams();
		params.put("diao_id", dd_id);
		params.put("language", language);
		params.put("count", count);
		params.put("find_type",find_type );

		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(8000);
		client.post(
				"http://www.app-server.example/diaoyu/diaoyu/get_love_member.php?",
				params, new AsyncHttpResponseHandler() {
					@Override
					public void onProgress(int bytesWritten, int totalSize) {
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// retry once; show the error view if the first page still fails
						errorcount += 1;
						// Trace: the first request fails and errorcount becomes 1, so getData runs
						// again. If that fails too, errorcount is 2 and, with firstpage still 0,
						// the loading view gives way to the error view. Later failures neither
						// retry nor show it again until onReloadData resets the counters.
						if (errorcount==1){
							try {
								getData();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						System.out.println(errorcount);
						if (firstpage==0&&errorcount==2){
							loading_friendlist_data.setVisibility(View.GONE);
							error_info.setVisibility(View.VISIBLE);
							error_info.bringToFront();
							
						}
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						// Decodes the body with the platform default charset.
						String response = new String(responseBody);
						System.out.println(response);
						JSONObject json;
						try {
							// A missing key in any row throws and abandons the rest of the page,
							// but rows already appended stay in GetDatas; the error view is shown.
							json = new JSONObject(response);
							System.out.println(json.getString("msg"));
							System.out.println(json.getString("status"));
							// Any status other than "1" leaves the loading view up and the error
							// view hidden.
							if (json.getString("status").equals("1")) {
								
								get_status = "1";
								firstpage += 1;
								
								JSONArray jsonArray = new JSONArray();
								jsonArray = json.getJSONArray("list");

								for (int k = 0; k < jsonArray.length(); k++)

								{
									
									FollowMemberData GetData = new FollowMemberData();
									GetData.follow_user_id = jsonArray.getJSONObject(k).getString("user_id");
									GetData.user_name = jsonArray.getJSONObject(k).getString("name");
									// For example, a stored prefix P and a row value a.jpg give
									// Pa.jpg; with no stored prefix the row value is used as it
									// is.
									GetData.head_images = head_images + jsonArray.getJSONObject(k).getString("head_images");
												GetDatas.add(GetData);
								}
								
								// Passes the full GetDatas, including rows from earlier requests,
								// not only this page.
								mAdapter.addAll(GetDatas);
								
								loading_friendlist_data.setVisibility(View.GONE);
								error_info.setVisibility(View.GONE);
								
							}

						} catch (JSONException e) {
							e.printStackTrace();
							loading_friendlist_data.setVisibility(View.GONE);
							error_info.setVisibility(View.VISIBLE);
							error_info.bringToFront();
						}

					}
				});

	}

}
