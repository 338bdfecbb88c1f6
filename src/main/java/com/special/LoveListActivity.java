/*
 * Shows a paged list of entries fetched from a server, with three tabs that choose find_type,
 * pull-to-refresh to load more, and a tap to open LoveDetailActivity. getData posts the user id,
 * the language, the number of entries already held and find_type. On status "1" it parses the JSON
 * "list" into CustomLoveData items with their images, appends them to GetDatas and hands the whole
 * list to the adapter. Changing tab empties GetDatas and fetches again, and a request counter
 * makes stale replies be ignored. A failed request is retried once, and a second failure with
 * nothing loaded swaps the loading overlay for the error view.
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
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.special.uploads.CustomDataImages;
import com.special.uploads.CustomLoveData;
import com.special.utils.UITabs;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoveListActivity extends Activity {

	public static final int DURATION = 500;
	LinearLayout loading_love_data, error_info;
	int imgId;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	ArrayList<ListItem> Photos = new ArrayList<ListItem>();
	public static final String PACKAGE = "IDENTIFY";
	private View parentView;
	private RelativeLayout mLayoutContainer;
	private Context mCtx;
	private FrameLayout mNavigationTop;
	private TextView mNavigationTitle;
	private TextView mTitleView;
	private Button mNavigationBackBtn;
	private int currentPage = 0;
	/**
	 * Set to "1" after a successful reply.
	 */
	private String get_status = "0";
	/**
	 * Counts successful replies since the last reset. A value of 0 means nothing has loaded yet,
	 * which decides whether a failure shows the error view.
	 */
	private int firstpage = 0;
	/**
	 * Counts failures. It is reset only by onChangeChoise and onReloadData, so the single retry
	 * happens once per reset, not once per request.
	 */
	private int errorcount = 0;
	// Counts the requests sent; only the reply to the latest one is used.
	private int requestcount = 0;
	/**
	 * Holds "0", "1" or "2", set by the three tabs and sent with every request.
	 */
	private String find_type = "0";
	private ResideMenu resideMenu;
	PullToRefreshScrollView mPullRefreshScrollView;
	ScrollView mScrollView;
	private ListView listView;
	private LoveListAdapter mAdapter;
	/**
	 * Holds every entry loaded so far and backs the adapter. Item taps index it by list position.
	 */
	ArrayList<CustomLoveData> GetDatas = new ArrayList<CustomLoveData>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_loves);
		mCtx = this;
		// Has effect only if no earlier screen has already initialised the shared ImageLoader.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		loading_love_data = (LinearLayout) findViewById(R.id.loading_love_data);
		error_info = (LinearLayout) findViewById(R.id.error_info_love);
		// Keeps the loading overlay drawn above the pull-to-refresh scroll view.
		loading_love_data.bringToFront();
		mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview_love);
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
			listView = (ListView) findViewById(R.id.listView_love);
			mAdapter = new LoveListAdapter(this, imageLoader, listView);

			listView.setAdapter(mAdapter);

			getData();
		} catch (IOException e) {
			e.printStackTrace();
		}
		UITabs tab = (UITabs) findViewById(R.id.toggle_love);
		tab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.love_toggle1:
					// Resetting the static page makes the next successful load scroll back to the
					// top.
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

				}

			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,
					long id) {
				CustomLoveData loveitem = new CustomLoveData();
				// The position is used directly as an index into GetDatas, the list the adapter
				// was last given.
				loveitem = GetDatas.get(position);
				ArrayList<CustomDataImages> imageitem = new ArrayList<CustomDataImages>();
				imageitem = loveitem.ImagesData;
				Bundle bundle = new Bundle();

				// These keys match the ones LoveDetailActivity.initdata reads.
				bundle.putSerializable("photos", imageitem);
				bundle.putString("dd_id", loveitem.diao_id);
				bundle.putString("dd_title", loveitem.diao_title);
				bundle.putString("dd_desc", loveitem.dd_desc);
				bundle.putString("cdate", loveitem.cdate);
				bundle.putString("user_id", loveitem.user_id);
				bundle.putString("user_name", loveitem.user_name);
				bundle.putString("user_head", loveitem.user_head);
				bundle.putString("datetimeoriginal", loveitem.datetimeoriginal);
				bundle.putString("lat", loveitem.lat);
				bundle.putString("lng", loveitem.lng);
				bundle.putString("count", loveitem.count);
				bundle.putString("imageheight", loveitem.imageheight);
				bundle.putString("images_url", loveitem.images_url);
				bundle.putString("big_images", loveitem.big_images);

				Intent intent = new Intent(mCtx, LoveDetailActivity.class);
				intent.putExtra("extra", bundle);
				startActivity(intent);
			}
		});
		resideMenu = new ResideMenu(this);
		resideMenu.setBackground(R.drawable.menu_background);
		resideMenu.attachToActivity(this);
		resideMenu.setShadowVisible(false);
		resideMenu.setHeaderView(findViewById(R.id.uploadbar_love));
		resideMenu.setScaleValue(1);
	}

	public void onBack(View v) {
		finish();
	}

	public void onChangeChoise() {
		// Emptying GetDatas, and the list with it, makes the next request send count 0, so the list
		// starts again from the first item.
		for (int i = GetDatas.size() - 1; i >= 0; i--) {
			GetDatas.remove(GetDatas.get(i));

		}
		// Hands the now-empty list to the adapter before the new request goes out.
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

	public void onReloadData(View v) {
		// Unlike onChangeChoise, GetDatas is kept, so the retry continues from the entries already
		// loaded.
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

	static int listheight;
	/**
	 * Static, so its value is shared by every instance of this activity. A value of 0 means the
	 * next successful load scrolls to the top.
	 */
	static int page;

	public void getData() throws IOException {
		ArrayList<String[]> photos = new ArrayList<String[]>();
		int count = GetDatas.size();
		// Tags this request with its sequence number. For example, if a tab is switched while
		// request 3 is in flight, request 4 is sent, and the reply to 3 then sees 3 != 4 and is
		// ignored.
		final int sentcount = ++requestcount;
		SharedPreferences sp = getSharedPreferences("SP", MODE_PRIVATE);
		String language = sp.getString("language", "0");
		String user_id = sp.getString("user_id", "101");
		String UrlPhoto = sp.getString("url_photo", "");
		String url = "http://www.fishingapp.example/diaoyu/diaoyu/get_love_images_backup.php?";

		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("language", language);
		params.put("count", count);
		params.put("find_type", find_type);
		// 异步请求
		AsyncHttpClient client = new AsyncHttpClient();
		// Timeout in milliseconds.
		client.setTimeout(8000);// 设置超时时间
		// The handler delivers its callbacks on the thread that created it, here the UI thread,
		// which is why they update views directly.
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				if (sentcount != requestcount) return;
				String response = new String(responseBody);
				System.out.println(response);
				try {
					// A reply that is not JSON, or that lacks "msg" or "status", throws
					// JSONException. It is only logged, and the loading overlay stays visible.
					JSONObject jsonObject = new JSONObject(response);
					String status;

					System.out.println(jsonObject.getString("msg"));
					System.out.println(jsonObject.getString("status"));
					status = jsonObject.getString("status");
					// Status "0" (no more items) stops the refresh indicator and hides the loading
					// overlay. Any status other than "0" or "1" leaves the indicator running.
					if (status.equals("0")) {

						mPullRefreshScrollView.onRefreshComplete();
						loading_love_data.setVisibility(View.GONE);

					}

					if (status.equals("1")) {
						get_status = "1";
						firstpage = firstpage + 1;

						JSONArray wholelist = new JSONArray();

						wholelist = jsonObject.getJSONArray("list");
						// Every field is read with getString, so a missing key aborts the rest of
						// the reply. Items added before that point stay in GetDatas but are not
						// handed to the adapter, and they still count toward the next request's
						// count.
						for (int k = 0; k < wholelist.length(); k++) {
							JSONObject jobj = wholelist.getJSONObject(k);
							JSONArray imageslist = new JSONArray();
							imageslist = jobj.getJSONArray("images");
							ArrayList<CustomDataImages> ImagesData = new ArrayList<CustomDataImages>();
							for (int b = 0; b < imageslist.length(); b++) {

								CustomDataImages ImageItem = new CustomDataImages();

								ImageItem.thumb_path = imageslist
										.getJSONObject(b).getString(
												"thumb_path");
								ImageItem.dateoriginal = imageslist
										.getJSONObject(b).getString(
												"dateoriginal");
								ImageItem.imageheight = imageslist
										.getJSONObject(b)
										.getString("imageheight");

								ImageItem.images_desc = imageslist
										.getJSONObject(b).getString(
												"images_desc");
								ImageItem.images_id = imageslist
										.getJSONObject(b)
										.getString("images_id");
								ImageItem.lat = imageslist.getJSONObject(b)
										.getString("lat");
								ImageItem.lng = imageslist.getJSONObject(b)
										.getString("lng");
								ImageItem.photopath = imageslist
										.getJSONObject(b).getString("photopath");
								ImagesData.add(ImageItem);
							}

							CustomLoveData loveitem = new CustomLoveData();
							loveitem.ImagesData = ImagesData;

							loveitem.imageheight = wholelist.getJSONObject(k)
									.getString("imageheight");
							loveitem.datetimeoriginal = wholelist
									.getJSONObject(k).getString(
											"datetimeoriginal");
							loveitem.big_images = wholelist.getJSONObject(k)
									.getString("big_images");
							loveitem.images_id = wholelist.getJSONObject(k)
									.getString("images_id");
							loveitem.images_url = wholelist.getJSONObject(k)
									.getString("images_url");
							loveitem.user_id = wholelist.getJSONObject(k)
									.getString("user_id");
							loveitem.diao_id = wholelist.getJSONObject(k)
									.getString("diao_id");
							loveitem.cdate = wholelist.getJSONObject(k)
									.getString("cdate");
							loveitem.diao_title = wholelist.getJSONObject(k)
									.getString("diao_title");
							loveitem.lat = wholelist.getJSONObject(k)
									.getString("lat");
							loveitem.lng = wholelist.getJSONObject(k)
									.getString("lng");
							loveitem.count = wholelist.getJSONObject(k)
									.getString("count");
							// The server's "head_images" value is stored as user_head, which the
							// detail screen reads under that key.
							loveitem.user_head = wholelist.getJSONObject(k)
									.getString("head_images");

							loveitem.user_name = wholelist.getJSONObject(k)
									.getString("user_name");
							loveitem.dd_desc = wholelist.getJSONObject(k)
									.getString("dd_desc");
							GetDatas.add(loveitem);

						}

						// Passes the whole accumulated list each time, not only the new entries.
						mAdapter.addAll(GetDatas);

						mPullRefreshScrollView.onRefreshComplete();
						// Scrolls to the top only on the first successful load after page was
						// reset.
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
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// Failures of stale requests are ignored, just like their successes.
				if (sentcount != requestcount) return;
				errorcount = errorcount + 1;
				// retry once before showing the error view
				if (errorcount == 1) {
					try {
						getData();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				System.out.println(errorcount);
				// For example, after a tab change, two timeouts in a row raise errorcount to 1,
				// which retries, and then to 2, which shows the error view. Failures after
				// something has loaded only stop the refresh indicator.
				if (firstpage == 0 && errorcount == 2) {

					loading_love_data.setVisibility(View.GONE);
					error_info.setVisibility(View.VISIBLE);
					error_info.bringToFront();
				}
				mPullRefreshScrollView.onRefreshComplete();

			}

			@Override
			public void onProgress(int bytesWritten, int totalSize) {
			}
		});

	}
}
