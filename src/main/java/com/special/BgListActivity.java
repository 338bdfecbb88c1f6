/*
 * Shows a grid of background images loaded from the backend, and hands the tapped image's fields
 * back to the calling activity as its result. onCreate builds the layout, reads the thumbnail URL
 * prefix from shared preferences, attaches the adapter and starts getData. getData posts to the
 * server asynchronously; on status "1" each list entry becomes a CustomBg appended to GetDatas,
 * and the whole list is pushed to the adapter. The handlers and onReloadData share firstpage and
 * errorcount, which together decide whether a failure retries, shows the error panel or does
 * nothing.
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
import com.special.uploads.CustomBg;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BgListActivity extends Activity {

	private View parentView;
	private GridView mGridView;
	private int currentPage = 0;
	/**
	 * Set to "1" once a response with status "1" has been handled.
	 */
	private String get_status = "0";
	LinearLayout loading_friendlist_data;
	LinearLayout error_info;

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private Context mCtx;

	PullToRefreshScrollView mPullRefreshScrollView;
	ScrollView mScrollView;

	static int page;
	static int listheight;
	public static final String PACKAGE = "IDENTIFY";

	private ListView listView;
	private BgListAdapter mAdapter;

	String user_id;
	String user_name;

	/**
	 * Counts responses with status "1"; zero means nothing has loaded yet, and only then is the
	 * error panel shown.
	 */
	private int firstpage = 0;
	int imgId;
	/**
	 * Failures since the last reload: the first triggers one retry, the second shows the error
	 * panel, later ones change nothing.
	 */
	private int errorcount = 0;

	public static final int DURATION = 500;
	private FrameLayout mNavigationTop;
	private Button mNavigationBackBtn;
	private TextView mNavigationTitle;

	private RelativeLayout mLayoutContainer;

	private TextView mTitleView;

	private ResideMenu resideMenu;
	private String find_type = "0";
	String user_bg;
	/**
	 * The click handler indexes this list by grid position, so its order is the order of the grid
	 * items.
	 */
	ArrayList<CustomBg> GetDatas = new ArrayList<CustomBg>();// 用来存储获取的套路json数据

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setContentView(R.layout.activity_bg);
		mCtx = this;
		// Sets up the shared ImageLoader singleton before the adapter is created with it.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		loading_friendlist_data = (LinearLayout) this
				.findViewById(R.id.loading_friendlist_data);
		error_info = (LinearLayout) this.findViewById(R.id.error_info_friendlist);
		// Keeps the loading panel above the grid until a response hides it.
		loading_friendlist_data.bringToFront();
		SharedPreferences share = this.getSharedPreferences("SP", Activity.MODE_PRIVATE);
		// Prefix joined to each thumb name to form thumb_url; an empty string when nothing is
		// stored.
		user_bg=share.getString("user_bg","");
		// getData declares IOException, hence the catch; the request itself is asynchronous, so
		// onCreate carries on before any response.
		try {
			mGridView = (GridView) this.findViewById(R.id.gridViewbg);
			mAdapter= new BgListAdapter(this, imageLoader, mGridView);
			mGridView.setAdapter(mAdapter);
			getData();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		mGridView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long rowId) {
						// 把选中的背景信息作为结果返回
						CustomBg data_temp = new CustomBg();
						// Relies on GetDatas holding the rows in grid order, so position 0 is the
						// first returned background.
						data_temp = GetDatas.get(position);
						String id = data_temp.id;
						String images = data_temp.images;
						String thumb = data_temp.thumb;
						String path = data_temp.path;
						String thumb_url = data_temp.thumb_url;
						// The caller gets these five strings under the keys id, images, thumb,
						// thumb_url and path, together with RESULT_OK.
						Intent data = new Intent().putExtra("id", id);
						data.putExtra("images", images);
						data.putExtra("thumb", thumb);
						data.putExtra("thumb_url", thumb_url);
						data.putExtra("path", path);
						setResult(RESULT_OK, data);
						finish();
					}
				});
		resideMenu = new ResideMenu(BgListActivity.this);
		resideMenu.setBackground(R.drawable.menu_background);
		resideMenu.attachToActivity(BgListActivity.this);
		resideMenu.setShadowVisible(false);
		resideMenu.setHeaderView(findViewById(R.id.uploadbar_friendlist));
		resideMenu.setScaleValue(1);

	}

	public void onBack(View view) {
		this.finish();
	}
	
	/**
	 * Resets both counters so a new failure again gets one retry before the error panel, then
	 * shows the loading panel and hides the error panel.
	 */
	public void onReloadData(View view){
		this.firstpage = 0;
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

	/**
	 * Posts with no parameters and an 8-second timeout; results arrive later on the handler
	 * callbacks.
	 */
	public void getData() throws IOException {

		final ArrayList<HashMap<String, Object>> ListItem = new ArrayList<HashMap<String, Object>>();
		int c = GetDatas.size();
		RequestParams params = new RequestParams();
		 AsyncHttpClient client = new AsyncHttpClient();
		 client.setTimeout(8000);  
		 client.post("http://www.app-backend.example/diaoyu/diaoyu/get_bg_images.php?", params,
		 new AsyncHttpResponseHandler() {
		
		 @Override
		 public void onSuccess(int statusCode, Header[] headers,
		 byte[] responseBody) {
		 String s = new String(responseBody);
		 System.out.println(s);
		 try {
		 JSONObject Object = new JSONObject(s);
		 System.out.println(Object.getString("msg"));
		 System.out.println(Object.getString("status"));
		 String getstatus = Object.getString("status");
		 // Only status "1" fills the list; any other status falls through to the firstpage check
		 // below.
		 if (getstatus.equals("1")) {
		 get_status = "1";
		 firstpage++;
		 JSONArray jsonArray = new JSONArray();
		 jsonArray = Object.getJSONArray("list");
		 for (int i = 0; i < jsonArray.length(); i++) {
		 CustomBg data_temp = new CustomBg();
		 data_temp.id = jsonArray.getJSONObject(i)
		 .getString("id");
		 data_temp.images = jsonArray.getJSONObject(i)
		 .getString("images");
		 // For example, a stored prefix "base/" and a thumb "t1.jpg" give the thumb_url
		 // "base/t1.jpg".
		 data_temp.thumb_url=user_bg+jsonArray.getJSONObject(i)
				 .getString("thumb");
		 data_temp.thumb = jsonArray.getJSONObject(i)
		 .getString("thumb");
		 data_temp.path = jsonArray.getJSONObject(i)
				 .getString("path");
		 GetDatas.add(data_temp);
		 }
		 // Passes the whole accumulated GetDatas, not only the rows added by this response.
		 mAdapter.addAll(GetDatas);
		 loading_friendlist_data.setVisibility(View.GONE);
		 error_info.setVisibility(View.GONE);
		 }
		 } catch (JSONException e) {
		 e.printStackTrace();
		 }
		 // Reached after every success callback, so status "0" or a parse failure before the
		 // increment still ends in the error view when nothing has loaded.
		 if (firstpage == 0) {
			 loading_friendlist_data.setVisibility(View.GONE);
			 error_info.setVisibility(View.VISIBLE);
			 error_info.bringToFront();
		 }
		
		 }
		
		 @Override
		 public void onProgress(int bytesWritten, int totalSize) {
		 }
		
		 @Override
		 public void onFailure(int statusCode, Header[] headers,
		 byte[] responseBody, Throwable error) {
			 // 第一次失败时重试一次，第二次失败才显示错误
			 errorcount++;
				// The retry reuses the same counter, so a second failure reaches the check below
				// with errorcount 2.
				if (errorcount == 1) {
					try {
						getData();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				System.out.println(errorcount);
				// For example, two failures in a row with no earlier success give firstpage 0 and
				// errorcount 2, so the error panel replaces the loading panel.
				if (firstpage == 0 && errorcount == 2) {
					loading_friendlist_data.setVisibility(View.GONE);
					error_info.setVisibility(View.VISIBLE);
					error_info.bringToFront();
				}
		 }
		
		 });

	}
}
