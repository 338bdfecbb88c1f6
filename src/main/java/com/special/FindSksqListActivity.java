/*
 * Full-screen screen that fetches a list of links from the server by POST and opens the tapped
 * link's URL with ACTION_VIEW. getData sends the user id and how many rows are already held, and
 * on success appends the parsed rows to GetDatas and hands that whole list to the adapter. A
 * loading overlay covers the list until the first answer, and an error overlay with a reload
 * action replaces it when the first page fails twice. errorcount and firstpage are shared between
 * getData's callbacks and onReloadData, which resets them before fetching again.
 */
package com.special;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import com.fishing6.R;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.special.menu.ResideMenu;
import com.special.uploads.CustomFindSksq;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FindSksqListActivity extends Activity {
	int imgId;
	public static final String PACKAGE = "IDENTIFY";
	private Context mCtx;

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	ArrayList<ListItem> Photos = new ArrayList<ListItem>();
	private View parentView;
	private FindSksqListAdapter mAdapter;
	private ResideMenu resideMenu;

	private int currentPage = 0;
	private String get_status = "0";
	/**
	 * Counts pages received with status "1"; while it is 0, a second failure shows the error
	 * overlay.
	 */
	private int firstpage = 0;
	/**
	 * Failures since the last reset; only the first triggers a retry, and only the second can show
	 * the error overlay.
	 */
	private int errorcount = 0;
	private String find_type = "0";
	static int page;

	static int listheight;

	LinearLayout find_search;
	/** 滑动视图 */
	ScrollView mScrollView;
	/** 下拉刷新 */
	PullToRefreshScrollView mPullRefreshScrollView;
	/** 列表 */
	private ListView listView;

	LinearLayout loading_sksq_data;

	LinearLayout error_info;

	EditText Filter_Text;

	public static final int DURATION = 500;
	String lat;
	String lng;

	/**
	 * Accumulates every row received so far; list positions index straight into it in the click
	 * handler.
	 */
	ArrayList<CustomFindSksq> GetDatas = new ArrayList<CustomFindSksq>();

	String ordertype;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_findsksq);
		mCtx = this;
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));

		// 等待层
		loading_sksq_data = (LinearLayout) findViewById(R.id.loading_sksq_data);
		// 加载错误层
		error_info = (LinearLayout) findViewById(R.id.error_info_sksq);
		// Raised above the list so the loading overlay covers it until a response arrives.
		loading_sksq_data.bringToFront();

		
			try {
				 ordertype="0";		
				listView = (ListView) findViewById(R.id.listView_sksq);
				mAdapter = new FindSksqListAdapter(this, imageLoader, listView);
				// Set directly on the field right after construction, before getData can deliver
				// any rows.
				mAdapter.dd_type = "0";
				listView.setAdapter(mAdapter);
				getData();
				
			} catch (IOException e) {
				e.printStackTrace();
			}

		

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				CustomFindSksq diaodian = new CustomFindSksq();
				// Relies on the adapter's rows being GetDatas in the same order, as getData passes
				// it the whole list.
				diaodian = GetDatas.get(position);

				
				// url comes straight from the server; ACTION_VIEW lets the system choose an app,
				// and startActivity throws if none can handle it.
				Uri uri = Uri.parse(diaodian.url);  
			    Intent intent = new Intent(Intent.ACTION_VIEW, uri);  
			    startActivity(intent);  
			
			
			
			}

		});

		// 设置菜单滑动
		resideMenu = new ResideMenu(this);
		resideMenu.setBackground(R.drawable.menu_background);
		resideMenu.attachToActivity(this);
		resideMenu.setShadowVisible(false);

		// The upload bar is passed as the menu's header; scale 1.0 keeps the page unshrunk when
		// the menu opens.
		resideMenu.setHeaderView(findViewById(R.id.uploadbar_sksq));
		resideMenu.setScaleValue((float) 1.0);
	}

	public void onBack(View v) {
		finish();
	}

	/**
	 * Resetting both counters gives a new fetch the same single retry, and an error overlay on a
	 * second failure, as the first load had.
	 */
	public void onReloadData(View v) {
		firstpage = 0;
		errorcount = 0;
		loading_sksq_data.setVisibility(View.VISIBLE);
		loading_sksq_data.bringToFront();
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

		ArrayList<ListItem> Json = new ArrayList<ListItem>();
		// Sent as "count" so the server can return rows after those already held; with 20 rows
		// stored, count is 20.
		int count = GetDatas.size();
		SharedPreferences sp = getSharedPreferences("SP", MODE_PRIVATE);
		// Falls back to a fixed default id when no user id is stored.
		String user_id = sp.getString("user_id", "101");

		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("count", count);
		AsyncHttpClient client = new AsyncHttpClient();
		// Timeout in milliseconds for the request.
		client.setTimeout(8000);
		client.post("http://www.app-host.example/files/files/get_china_sksq.php?",
				params, new AsyncHttpResponseHandler() {

					public void onProgress(int bytesWritten, int totalSize) {

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// 这里表示加载失败信息

						errorcount = errorcount + 1;

						// 第一次失败时重试一次
						if (errorcount == 1) {
							// Retries at once after the first failure; a later success does not
							// reset errorcount, so only one automatic retry happens until
							// onReloadData.
							try {
								getData();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						System.out.println(errorcount);

						// Trace: fail (count 1, retry), fail again (count 2) with no page loaded,
						// and the error overlay shows; a third failure changes nothing on screen.
						if (firstpage == 0 && errorcount == 2) {
							loading_sksq_data.setVisibility(View.GONE);
							error_info.setVisibility(View.VISIBLE);
							error_info.bringToFront();

						}

					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						// 这里表示加载成功信息

						String strResponse = new String(responseBody);
						System.out.println(strResponse);
						JSONObject Object;
						try {
							Object = new JSONObject(strResponse);

							System.out.println(Object.getString("msg"));
							System.out.println(Object.getString("status"));
							String status = Object.getString("status");
							
							// "0" means no rows in this answer: the spinner and loading overlay
							// are hidden and the list is left as is.
							if (status.equals("0")) 
							{
								
								if (mPullRefreshScrollView != null) {
									mPullRefreshScrollView.onRefreshComplete();
								}
								loading_sksq_data.setVisibility(View.GONE);
								 
							
							}
							
							if (status.equals("1")) {
								get_status = "1";
								firstpage = firstpage + 1;
								JSONArray reset_datas = new JSONArray();
								reset_datas = Object.getJSONArray("list");

								for (int i = 0; i < reset_datas.length(); i++) {

									JSONObject reset_jsondata = reset_datas
											.getJSONObject(i);
									
									CustomFindSksq link = new CustomFindSksq();

									// Each entry must have id, name and url; a missing key throws
									// JSONException, which skips the rest of the loop and the
									// adapter update, though rows already added stay in GetDatas.
									link.id = reset_datas.getJSONObject(i)
											.getString("id");
									link.name = reset_datas.getJSONObject(i)
											.getString("name");
									link.url = reset_datas.getJSONObject(i)
											.getString("url");
									GetDatas.add(link);
								}

								// Passes the whole accumulated list, not only the new rows.
								mAdapter.addAll(GetDatas);
								loading_sksq_data.setVisibility(View.GONE);
								error_info.setVisibility(View.GONE);
								 
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

				});

	}

}
