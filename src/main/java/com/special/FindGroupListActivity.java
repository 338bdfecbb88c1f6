/*
 * Shows a pull-to-refresh list of groups that it fetches from a server one page at a time, with
 * four ordering tabs and a search mode. Every request posts the stored user id, location and
 * language, the chosen ordertype and the search text. It also sends, as count, how many groups
 * GetDatas already holds. Each successful page is parsed into CustomFindGroup objects, appended to
 * GetDatas and handed in full to the adapter. Tab and search changes go through onChangeChoise,
 * which empties GetDatas and bumps changecount. A failure is retried once, and a second failure
 * before any page has loaded shows an error panel.
 */
package com.special;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fishing6.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.special.menu.ResideMenu;
import com.special.uploads.CustomFindGroup;
import com.special.utils.UITabs;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FindGroupListActivity extends Activity {

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private FindGroupListAdapter mAdapter;
	ArrayList<ListItem> Photos = new ArrayList<ListItem>();
	private ListView listView;
	private Context mCtx;

	LinearLayout error_info;
	LinearLayout find_search;
	LinearLayout loading_findgroup_data;
	PullToRefreshScrollView mPullRefreshScrollView;
	ScrollView mScrollView;
	private int currentPage = 0;
	private String get_status = "0";
	/**
	 * Counts status "1" replies since the last reset. While it is 0, a second failure shows the
	 * error panel, and a status "0" reply still hands the list to the adapter.
	 */
	private int firstpage = 0;
    String lat;
	String lng;
	/**
	 * Counts failures since the last onChangeChoise or onReloadData; only the first one triggers
	 * an automatic retry.
	 */
	private int errorcount = 0;
	/**
	 * Generation number of the current tab or search; each request captures it and checks it in
	 * its callbacks.
	 */
	private int changecount = 0;
	private Button mNavigationBackBtn;
	private TextView mNavigationTitle;
	EditText Filter_Text;
	private RelativeLayout mLayoutContainer;
	private FrameLayout mNavigationTop;
	private TextView mTitleView;
	private View parentView;
	private ResideMenu resideMenu;
	

	
	String ordertype;
	private String find_type = "0";
	/**
	 * Holds every group loaded for the current tab or search, across all pages; its size is sent
	 * as count so the server returns the next page.
	 */
	ArrayList<CustomFindGroup> GetDatas = new ArrayList<CustomFindGroup>();
	
	public static final int DURATION = 500;
	public static final String PACKAGE = "IDENTIFY";
	int imgId;
	/**
	 * Is 0 right after a tab or search change, so the next successful page scrolls to the top. It
	 * is then set to 1 so that later pages added by pull-to-refresh keep the scroll position.
	 */
	static int page;
	static int listheight;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_findgroup);
		mCtx = this;
		// Sets up the shared ImageLoader singleton with default settings before the adapter
		// receives it.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		loading_findgroup_data = (LinearLayout) findViewById(R.id.loading_findgroup_data);
		error_info = (LinearLayout) findViewById(R.id.error_info_findgroup);
		find_search = (LinearLayout) findViewById(R.id.find_search);
		Filter_Text = (EditText)findViewById(R.id.search_text);
		
		loading_findgroup_data.bringToFront();
		mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview_findgroup);
		// Pulling loads the next page, because getData sends the current size of GetDatas and the
		// new entries are appended.
		mPullRefreshScrollView
				.setOnRefreshListener(new OnRefreshListener<ScrollView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {

						try {
							getData();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				});

		try {

			ordertype = "0";

			listView = (ListView) findViewById(R.id.listView_findgroup);
			mAdapter = new FindGroupListAdapter(this, imageLoader, listView);

			mAdapter.dd_type = "0";
			listView.setAdapter(mAdapter);
			getData();

		} catch (IOException e) {
			e.printStackTrace();
		}

		UITabs tab = (UITabs) findViewById(R.id.toggle_findgroup);
		tab.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup rg, int checkId) {

				// Each tab sets the matching ordertype sent to the server and the adapter's
				// dd_type, then reloads from an empty list.
				switch (checkId) {
				case R.id.findgroup_toggle1:
					page = 0;
					mAdapter.dd_type = "0";
					ordertype = "0";

					onChangeChoise();
					break;
				case R.id.findgroup_toggle2:
					page = 0;
					mAdapter.dd_type = "1";
					ordertype = "1";
					onChangeChoise();
					break;
				case R.id.findgroup_toggle3:
					page = 0;
					ordertype = "2";
					mAdapter.dd_type = "2";
					onChangeChoise();
					break;
				case R.id.findgroup_toggle4:
					page = 0;
					ordertype = "3";
					mAdapter.dd_type = "3";
					onChangeChoise();
					break;
				}
			}

		});

		resideMenu = new ResideMenu(this);
		resideMenu.setBackground(R.drawable.menu_background);
		resideMenu.attachToActivity(this);
		resideMenu.setShadowVisible(false);

		resideMenu.setHeaderView(findViewById(R.id.uploadbar_findgroup));
		resideMenu.setScaleValue(1f);
	}
	
	public void onBack(View v){
		
		finish();
	}


     /**
      * Search mode uses ordertype "4". The text in Filter_Text is sent with every request,
      * whatever the mode.
      */
     public void onSearch(View v){
    	
    	find_search.setVisibility(View.VISIBLE);
    	// Keeps the soft keyboard hidden when the search bar appears.
    	getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    	page = 0;
		mAdapter.dd_type = "4";
		ordertype = "4";
    	
		onChangeChoise();
    	
    }

    public void onClose(View v){
    	
    	find_search.setVisibility(View.GONE);
    	page = 0;
		mAdapter.dd_type = "0";
		ordertype = "0";
    	
		onChangeChoise();
    	
    }
     
     
     public void onChangeChoise(){
    	 
    	// Empties GetDatas so that the next request asks for the list starting at count 0.
    	for(int i = GetDatas.size()-1;i>=0;i--){
    		
    		GetDatas.remove(GetDatas.get(i));
    	}
    	
    	firstpage = 0;
		errorcount = 0;
		changecount = changecount + 1; // replies of the old tab or search are dropped
		loading_findgroup_data.setVisibility(View.VISIBLE);
		loading_findgroup_data.bringToFront();
		error_info.setVisibility(View.GONE);
		try {
		getData();
		} catch (IOException e) {
		
		e.printStackTrace();
		}


     }

	/**
	 * Retries without bumping changecount, so GetDatas keeps its entries and the request continues
	 * from its current size.
	 */
	public void onReloadData(View v) {

		firstpage = 0;
		errorcount = 0;
		loading_findgroup_data.setVisibility(View.VISIBLE);
		loading_findgroup_data.bringToFront();
		error_info.setVisibility(View.GONE);
		try {
			getData();
		} catch (IOException e) {

			e.printStackTrace();
		}

	}

	@SuppressLint("NewApi")
	private void initView() {

	

	}

	public void getData() throws IOException {

		ArrayList<CustomFindGroup> NowData = new ArrayList<CustomFindGroup>();
		// This is the server's offset: with two pages of 10 already held, count is 20.
		int count = GetDatas.size();
		// onReloadData and pull-to-refresh leave changecount as it is, so the server's answers to
		// their requests are still accepted.
		final int sentcount = changecount;

		SharedPreferences sp = getSharedPreferences("SP", Activity.MODE_PRIVATE);
		String language, user_id;
		language = sp.getString("language", "0");
		user_id = sp.getString("user_id", "101"); // userid
		lat = sp.getString("lat","0.0");
		lng = sp.getString("lng","0.0"); 
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("lat", lat);
		params.put("lng", lng);
		params.put("language", language);
		params.put("count", count);
		params.put("ordertype", ordertype);
		params.put("searchtext", Filter_Text.getText().toString());

		AsyncHttpClient client = new AsyncHttpClient();
		// A request that takes longer than 8000 ms to connect ends up in onFailure.
		client.setTimeout(8000); // 设置连接超时
		client.post("https://www.angler-service.example/diaoyu/diaoyu/get_group.php?",
				params, new AsyncHttpResponseHandler() {

					@Override
					public void onProgress(int bytesWritten, int totalSize) {

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// A reply to a request sent before the latest tab or search change is
						// ignored entirely, including the retry and the refresh-complete call.
						if (sentcount != changecount) return;
						errorcount = errorcount + 1;
						// The first failure re-sends at once. Later failures do not, until
						// onChangeChoise or onReloadData resets errorcount.
						if (errorcount == 1) {

							try {
								getData();
							} catch (IOException e) {
								e.printStackTrace();
							}

						}

						System.out.println(errorcount);

						// Shows the error panel only when nothing has loaded since the reset and
						// the retry also failed; a failure after a page has loaded only ends the
						// refresh.
						if (firstpage == 0 && errorcount == 2) {

							loading_findgroup_data.setVisibility(View.GONE);
							error_info.setVisibility(View.VISIBLE);
							error_info.bringToFront();

						}

						mPullRefreshScrollView.onRefreshComplete();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						if (sentcount != changecount) return;

						String result = new String(responseBody);
						System.out.println(result);

						try {

							JSONObject Object = new JSONObject(result);
							System.out.println(Object.getString("msg"));
							System.out.println(Object.getString("status"));

							String status = Object.getString("status");

							// A status "0" reply adds nothing. On the first request after a reset
							// it still gives the adapter GetDatas, which may be empty, and removes
							// the loading panel.
							if (status.equals("0")) {
								mPullRefreshScrollView.onRefreshComplete();
								if (firstpage == 0) {
									mAdapter.addAll(GetDatas);
									loading_findgroup_data.setVisibility(View.GONE);
								}
							}

							if (status.equals("1")) {
								get_status = "1";
								firstpage = firstpage + 1;
								JSONArray array = new JSONArray();
								array = Object.getJSONArray("list");
								// Each getString throws JSONException if its key is missing, which
								// jumps to the catch below; entries already added stay in
								// GetDatas.
								for (int i = 0; i < array.length(); i++) {

									CustomFindGroup object = new CustomFindGroup();

									object.group_images = array
											.getJSONObject(i).getString(
													"group_images");
									object.group_id = array
											.getJSONObject(i).getString(
													"group_id");
									object.lat = array
											.getJSONObject(i).getString("lat");
									object.lng = array
											.getJSONObject(i).getString("lng");
									object.group_title = array
											.getJSONObject(i)
											.getString("group_title");
									object.loves = array
											.getJSONObject(i).getString("loves");
									object.diao_count = array
											.getJSONObject(i).getString(
													"diao_count");
									object.distance = array
											.getJSONObject(i).getString(
													"distance");
									object.group_desc = array
											.getJSONObject(i).getString(
													"group_desc");
									object.group_address = array
											.getJSONObject(i).getString(
													"group_address");
									object.image0 = array
											.getJSONObject(i).getString(
													"image0");
									object.image1 = array
											.getJSONObject(i).getString(
													"image1");
									object.image2 = array
											.getJSONObject(i).getString(
													"image2");

									GetDatas.add(object);

								}

								// Passes the whole accumulated list, not just the entries from
								// this page.
								mAdapter.addAll(GetDatas);

								mPullRefreshScrollView.onRefreshComplete();
								if (page == 0) {
									mScrollView = mPullRefreshScrollView
											.getRefreshableView();
									mScrollView.smoothScrollTo(0, 0);
								}

								page = 1;

								loading_findgroup_data.setVisibility(View.GONE);
								error_info.setVisibility(View.GONE);

							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
	}

}
