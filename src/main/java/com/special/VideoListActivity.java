/*
 * Shows a two-column grid of videos fetched page by page from a server, filtered by one of three
 * tabs, and opens the player for a tapped item. getData posts the current row count and tab
 * choice, and its success handler appends the parsed rows to GetDatas and hands the whole list to
 * VideoListAdapter, which replaces its own copy and resizes the grid. Pull-to-refresh, the tab
 * group and the reload handler all lead into getData, and requestcount makes sure only the newest
 * reply is applied. firstpage and errorcount together decide when a failure retries and when the
 * error view replaces the loading view.
 */
package com.special;

import android.annotation.SuppressLint;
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
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fishing6.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.special.menu.ResideMenu;
import com.special.uploads.CustomLoveData;
import com.special.uploads.VideoPlayer;
import com.special.utils.UITabs;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoListActivity extends Activity {
	private Context mCtx;
	private GridView mGridView;
	private RelativeLayout mLayoutContainer;
	private FrameLayout mNavigationTop;
	private Button mNavigationBackBtn;
	private TextView mNavigationTitle;
	private TextView mTitleView;
	LinearLayout loading_love_data;
	LinearLayout error_info;

	private View parentView;
	private ResideMenu resideMenu;
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	ArrayList<ListItem> Photos = new ArrayList<ListItem>();

	private VideoListAdapter mAdapter;
	private int currentPage = 0;
	public static final String PACKAGE = "IDENTIFY";
	public static final int DURATION = 500;
	private String get_status = "0";
	/**
	 * Counts successful status "1" replies since the last reset; while it is 0, a second failure
	 * shows the error view.
	 */
	private int firstpage = 0;
	/**
	 * Counts failed replies since the last tab switch or reload; the value 1 triggers the single
	 * retry and 2 the error view.
	 */
	private int errorcount = 0;
	// Counts the requests sent; only the reply to the latest one is used.
	private int requestcount = 0;

	/**
	 * Static, so it is shared by every instance of this activity; 0 makes the next successful page
	 * scroll back to the top, and each success sets it to 1.
	 */
	static int page;
	ScrollView mScrollView;
	PullToRefreshScrollView mPullRefreshScrollView;
	static int listheight;

	/**
	 * Holds the tab choice "0", "1" or "2", sent both as find_type and as ordertype.
	 */
	private String find_type = "0";
	int imgId;

	/**
	 * Every row loaded so far; its size is the count sent with each request, and after each page
	 * the adapter copies its contents into a separate list.
	 */
	ArrayList<CustomLoveData> GetDatas = new ArrayList<CustomLoveData>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏状态栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature has to run before setContentView, or the platform rejects it.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_video);

		mCtx = this;

		// The shared ImageLoader must be initialised before the adapter asks it to display any
		// thumbnail.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));

		loading_love_data = (LinearLayout) findViewById(R.id.loading_love_data);
		error_info = (LinearLayout) findViewById(R.id.error_info_love);
		// The loading view stays above the grid until the first page arrives or fails.
		loading_love_data.bringToFront();

		mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview_love);
		// 下啦监听
		mPullRefreshScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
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

			mGridView = (GridView) findViewById(R.id.GridView_Video);
			// The adapter has to exist before getData runs, because the success handler calls
			// mAdapter.addAll.
			mAdapter = new VideoListAdapter(this, imageLoader, mGridView);
			mGridView.setAdapter(mAdapter);

			getData();

		} catch (IOException e) {
			e.printStackTrace();
		}

		UITabs tab = (UITabs) findViewById(R.id.toggle_love);
		tab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.love_toggle1:
					// Each tab resets page to 0, so the first page of the new filter scrolls the
					// list back to the top.
					page = 0;
					find_type = "0";
					onChangeChoise();
					break;
				case R.id.love_toggle2:
					page = 0;
					find_type = "1";
					onChangeChoise();
					break;
				case R.id.love_toggle3:
					page = 0;
					find_type = "2";
					onChangeChoise();
					break;
				default:
					break;
				}
			}
		});

		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {

				CustomLoveData favorite_data = new CustomLoveData();
				// position indexes GetDatas, which matches the adapter only while both hold the
				// same list, that is, after the latest successful load or tab switch.
				favorite_data = GetDatas.get(position);

				Bundle extra = new Bundle();
				extra.putString("dd_title", favorite_data.diao_title);
				extra.putString("user_id", favorite_data.user_id);
				extra.putString("user_name", favorite_data.user_name);
				extra.putString("loves", favorite_data.loves);

				extra.putString("dd_date", favorite_data.cdate);
				extra.putString("head_images", favorite_data.user_head);
				extra.putString("dd_id", favorite_data.diao_id);
				// This screen always passes "0" for LikeButton and isCommentComing.
				extra.putString("LikeButton", "0");
				extra.putString("dd_desc", favorite_data.dd_desc);
				extra.putString("share_images", favorite_data.images_url);
				extra.putString("isCommentComing", "0");
				extra.putString("lat", favorite_data.lat);
				extra.putString("lng", favorite_data.lng);
				extra.putString("videofile", favorite_data.videofile);
				extra.putString("see", favorite_data.see);
				
				Intent intent = new Intent(mCtx,
						VideoPlayer.class);

				intent.putExtra(
						"extra",
						extra);
				startActivity(intent);
			}
		});

		// attach to current activity;
		resideMenu = new ResideMenu(this);
		resideMenu.setBackground(R.drawable.menu_background);
		resideMenu.attachToActivity(this);
		resideMenu.setShadowVisible(false);
		resideMenu.setHeaderView(findViewById(R.id.uploadbar_love));
		resideMenu.setScaleValue(1.0f);

	}

	public void onBack(View v) {
		finish();
	}

	/**
	 * Switching tab empties GetDatas, and the grid with it, so the next request starts from count 0.
	 * It also resets the counters so the first-page error view can appear again.
	 */
	public void onChangeChoise() {
		// Walking from the end removes every row, leaving GetDatas empty.
		for (int k = GetDatas.size() - 1; k >= 0; k--) {
			GetDatas.remove(GetDatas.get(k));
		}
		// Handing over the now empty list clears the adapter's copy and makes it recompute the
		// grid height.
		mAdapter.addAll(GetDatas);

		firstpage = 0;
		errorcount = 0;
		loading_love_data.setVisibility(View.VISIBLE);
		loading_love_data.bringToFront();
		error_info.setVisibility(View.GONE);
		try {

			getData();

		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Resets the counters and swaps the error view for the loading view without touching GetDatas
	 * or page. The request therefore sends the current row count, and the list scrolls to the top
	 * only if page is still 0.
	 */
	public void onReloadData(View v) {
		firstpage = 0;
		errorcount = 0;
		loading_love_data.setVisibility(View.VISIBLE);
		loading_love_data.bringToFront();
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
		// The number of rows already held, for example 0 right after a tab switch and 20 once two
		// pages of 10 have been appended.
		int count = GetDatas.size();
		// Each call takes a new sequence number. A reply whose number no longer matches
		// requestcount, because a newer call has started, is dropped by both handlers.
		final int sentcount = ++requestcount;

		SharedPreferences reader = getSharedPreferences("SP",
				Context.MODE_PRIVATE);
		String language = reader.getString("language", "0");
		// Falls back to "101" when no user id is stored.
		String user_id = reader.getString("user_id", "101");
		String url_photo = reader.getString("url_photo", "");
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("language", language);
		params.put("count", count);
		params.put("find_type", find_type);
		params.put("ordertype", find_type);

		// A new client with an 8000 ms timeout is made for each call. The response handler is
		// created here on the calling thread, so its callbacks run on that thread's looper and can
		// touch views and counters.
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(8000);
		client.post(
				"http://www.app-server.example/diaoyu/diaoyu/get_iphone_video_android.php?",
				params, new AsyncHttpResponseHandler() {
					@Override
					public void onProgress(int bytesWritten, int totalSize) {
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						if (sentcount != requestcount) return;
						// retry once; show the error view if the first page still fails
						errorcount += 1;
						// Trace: the first page fails and errorcount becomes 1, so a retry goes
						// out with a new sequence number. If that fails too, errorcount is 2 and,
						// with firstpage still 0, the error view replaces the loading view. Only a
						// tab switch or reload resets the counters, so a third failure neither
						// retries nor shows the error view again.
						if (errorcount == 1) {
							try {
								getData();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						System.out.println(errorcount);
						if (firstpage == 0 && errorcount == 2) {
							loading_love_data.setVisibility(View.GONE);
							error_info.setVisibility(View.VISIBLE);
							error_info.bringToFront();

						}

						// Every failure that is still current ends the pull animation, whether or
						// not a retry was sent.
						mPullRefreshScrollView.onRefreshComplete();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						if (sentcount != requestcount) return;
						String response = new String(responseBody);
						System.out.println(response);
						JSONObject json;
						try {
							// A missing key in any row throws and abandons the rest of the page.
							// Rows already appended stay in GetDatas but reach the adapter only on
							// the next success; the first page shows the error view instead.
							json = new JSONObject(response);
							System.out.println(json.getString("msg"));
							System.out.println(json.getString("status"));
							String status = json.getString("status");
							// Status "0" (no more rows) ends the refresh and the loading view and
							// leaves GetDatas unchanged.
							if (status.equals("0")) {
								mPullRefreshScrollView.onRefreshComplete();
								loading_love_data.setVisibility(View.GONE);
							}
							if (status.equals("1")) {
								get_status = "1";
								// Once this is above 0, a later failed page no longer shows the
								// error view, so the rows already loaded stay on screen.
								firstpage += 1;

								JSONArray jsonArray = new JSONArray();
								jsonArray = json.getJSONArray("list");
								for (int k = 0; k < jsonArray.length(); k++) {
									CustomLoveData GetData = new CustomLoveData();
									GetData.images_url = jsonArray
											.getJSONObject(k).getString(
													"video_images");
									GetData.user_id = jsonArray
											.getJSONObject(k).getString(
													"user_id");
									GetData.videofile = jsonArray
											.getJSONObject(k).getString(
													"videofile");
									GetData.diao_id = jsonArray.getJSONObject(k)
											.getString("video_id");
									GetData.cdate = jsonArray.getJSONObject(k)
											.getString("diao_date");
									GetData.diao_title = jsonArray
											.getJSONObject(k).getString(
													"video_title");
									GetData.lat = jsonArray.getJSONObject(k)
											.getString("lat");
									GetData.lng = jsonArray.getJSONObject(k)
											.getString("lng");
									GetData.user_head = jsonArray.getJSONObject(
											k).getString("user_images");
									GetData.user_name = jsonArray.getJSONObject(
											k).getString("user_name");
									GetData.dd_desc = jsonArray.getJSONObject(k)
											.getString("video_desc");
									GetData.loves = jsonArray.getJSONObject(k)
											.getString("loves");
									GetData.see = jsonArray.getJSONObject(k)
											.getString("see");
									GetDatas.add(GetData);
								}
								// The whole GetDatas is passed, not just this page, because the
								// adapter replaces its list on each call.
								mAdapter.addAll(GetDatas);

								mPullRefreshScrollView.onRefreshComplete();
								// Only the first page after a reset scrolls to the top; setting
								// page to 1 afterwards stops later pages from doing so.
								if (page == 0) {
									mScrollView = mPullRefreshScrollView
											.getRefreshableView();
									mScrollView.smoothScrollTo(0, 0);

								}
								page = 1;

								loading_love_data.setVisibility(View.GONE);
								error_info.setVisibility(View.GONE);

							}

						} catch (JSONException e) {
							e.printStackTrace();
							mPullRefreshScrollView.onRefreshComplete();
							// A parse error becomes the error view only while nothing has been
							// shown yet; a bad later page leaves the grid as it was.
							if (loading_love_data.getVisibility() == View.VISIBLE) {
								loading_love_data.setVisibility(View.GONE);
								error_info.setVisibility(View.VISIBLE);
								error_info.bringToFront();
							}
						}

					}
				});

	}
}
