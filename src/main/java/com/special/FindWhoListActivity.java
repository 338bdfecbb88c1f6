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
import com.special.uploads.CustomData;
import com.special.uploads.CustomDataImages;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FindWhoListActivity extends Activity{
	public static final String PACKAGE = "IDENTIFY";
	public static final int DURATION = 500;
	static int listheight;
	private Context mCtx;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	ArrayList<ListItem> Photos = new ArrayList<ListItem>();
	ArrayList<CustomData> GetDatas = new ArrayList<CustomData>();
	PullToRefreshScrollView mPullRefreshScrollView;
	ScrollView mScrollView;
	private ListView listView;
	private FindWhoListAdapter mAdapter;
	private View parentView;
	private TextView mTitleView;
	private Button mNavigationBackBtn;
	private RelativeLayout mLayoutContainer;
	private FrameLayout mNavigationTop;
	private TextView mNavigationTitle;
	private ResideMenu resideMenu;
	static int page = 0;
	private int currentPage = 0;
	private String get_status="0";
	int imgId;
	private int firstpage = 0;
	private int errorcount = 0;
	LinearLayout loading_love_data;
	LinearLayout error_info;
	LinearLayout no_data_info;
	private String find_type = "0";
	String find_name;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		  requestWindowFeature(Window.FEATURE_NO_TITLE);
		  getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_loves_who);
		mCtx = this;
		
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		loading_love_data=(LinearLayout)findViewById(R.id.loading_love_data);
		error_info=(LinearLayout)findViewById(R.id.error_info_love);
		
		TextView who_title=(TextView)findViewById(R.id.who_title);
		no_data_info=(LinearLayout)findViewById(R.id.nearsk_no_data_info);
		loading_love_data.bringToFront();
		Intent i = getIntent();
		Bundle extra = i.getBundleExtra("extra");
		find_name=extra.getString("name");
		who_title.setText(find_name);
		
		mPullRefreshScrollView = (PullToRefreshScrollView)findViewById(R.id.pull_refresh_scrollview_love);
	       // Set a listener to be invoked when the list should be refreshed.
	       mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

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
			listView = (ListView)findViewById(R.id.listView_love);
			mAdapter = new FindWhoListAdapter(this,imageLoader,listView);
			listView.setAdapter(mAdapter);
			getData();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				CustomData item = new CustomData();
				item=GetDatas.get(position);
				ArrayList<CustomDataImages> ImagesData=new ArrayList<CustomDataImages>();
				ImagesData=item.ImagesData;
				
		 
				Bundle extra = new Bundle();
		 
				extra.putSerializable("photos", ImagesData);
				extra.putString("dd_id", item.diao_id);
				extra.putString("dd_title", item.dd_title);
				extra.putString("dd_desc", item.dd_desc);
				extra.putString("cdate", item.diao_date);
				extra.putString("user_id",item.user_id);
				extra.putString("user_name", item.user_name);
				extra.putString("user_head", item.head_images);
				extra.putString("datetimeoriginal",item.diao_date );
				extra.putString("lat", item.lat);
				extra.putString("lng", item.lng);
				extra.putString("count", item.love);
				extra.putString("imageheight", "200");
				extra.putString("images_url", item.photopath);
				extra.putString("big_images", item.photopath);
				
				Intent i = new Intent(mCtx, LoveDetailActivity.class);
			 
				i.putExtra("extra", extra);
				startActivity(i);

			}
		});
		resideMenu = new ResideMenu(this);
		resideMenu.setBackground(R.drawable.menu_background);
		resideMenu.attachToActivity(this);
		resideMenu.setShadowVisible(false);

		resideMenu.setHeaderView(findViewById(R.id.uploadbar_love));
		resideMenu.setScaleValue(1.0f);
		
		Button no_data_info_refresh = (Button)findViewById(R.id.nearsk_no_data_info_refresh);
		no_data_info_refresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onChangeChoise();
			}
		});
	}
	public void onBack(View view) {
		finish();
		
	}
	public void onChangeChoise(){
		
		for (int i = GetDatas.size()-1; i>=0;i--) {
			GetDatas.remove(GetDatas.get(i));
		}
		firstpage=0;
		this.errorcount = 0;
		
		loading_love_data.setVisibility(View.VISIBLE);
		loading_love_data.bringToFront();
		
		error_info.setVisibility(View.GONE);
		no_data_info.setVisibility(View.GONE);
		try {
			getData();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	public void onReloadData(View view)
	{
		
		firstpage = 0;
		this.errorcount = 0;
		
		loading_love_data.setVisibility(View.VISIBLE);
		loading_love_data.bringToFront();
		
		
		no_data_info.setVisibility(View.GONE);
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
		int count=0;
		count=GetDatas.size();
		
		String url = "https://www.fishingspot.example/diaoyu/diaoyu/get_photos.php?";
		SharedPreferences pref = getSharedPreferences("SP", Context.MODE_PRIVATE);
		pref.getString("url_photo", "");
		String user_id = pref.getString("user_id", "999999");
		String lat = pref.getString("lat", "0");
		String lng = pref.getString("lng", "0");
		String language = pref.getString("language", "0");
		String group_default_id=pref.getString("group_default_id", "");
		RequestParams params = new RequestParams();
		params.put("find_type","3");
		params.put("user_id",user_id);
		params.put("group_id",group_default_id);
		params.put("language",language);
		params.put("count",count);
		params.put("lat",lat);
		params.put("lng",lng);
		params.put("km","1000");
		params.put("find_name",find_name);
 
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(8000);
		client.post(url,params, new AsyncHttpResponseHandler() {
			@Override
			public void onProgress(int bytesWritten, int totalSize) {
			}
			
			
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,Throwable error) {
				errorcount++;
				// retry once before showing the error view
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
					no_data_info.setVisibility(View.GONE);
					error_info.bringToFront();
				}				
				mPullRefreshScrollView.onRefreshComplete();
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String jsonText = new String(responseBody);
				//parsing json
				try {
					CustomData item = new CustomData();
					JSONObject Object = new JSONObject(jsonText);
					String msg = Object.getString("msg");
					System.out.println(msg);
					String status = Object.getString("status");
					System.out.println(status);
					if (status.equals("1")) {
						get_status="1";
						firstpage = firstpage + 1;
					JSONArray jArray = new JSONArray();
					JSONArray images = new JSONArray();
					jArray = Object.getJSONArray("list");
					String len = String.valueOf(jArray.length());
					
					for (int i1 = 0; i1 < jArray.length(); i1++) {
						JSONObject ImagesObject = jArray.getJSONObject(i1);
						images = ImagesObject.getJSONArray("images");
						ArrayList<CustomDataImages> ImagesData = new ArrayList<CustomDataImages>();
						for (int i2 = 0; i2 < images.length(); i2++) {
							CustomDataImages imageitem = new CustomDataImages();
							imageitem.thumb_path = images.getJSONObject(i2).getString("thumb_path");
							imageitem.dateoriginal = images.getJSONObject(i2).getString("dateoriginal");
							imageitem.imageheight = images.getJSONObject(i2).getString("imageheight");
							imageitem.images_desc = images.getJSONObject(i2).getString("images_desc");
							imageitem.images_id = images.getJSONObject(i2).getString("images_id");
							imageitem.lat = images.getJSONObject(i2).getString("lat");
							imageitem.lng = images.getJSONObject(i2).getString("lng");
							imageitem.photopath = images.getJSONObject(i2).getString("photopath");
							ImagesData.add(imageitem);

						}
						
						System.out.println(String.valueOf(i1) + jArray.getJSONObject(i1).getString("dd_title"));
						item = new CustomData();
						item.ImagesData = ImagesData;
						item.dd_title = jArray.getJSONObject(i1).getString("dd_title");
						item.diao_date = jArray.getJSONObject(i1).getString("diao_date");
						item.diao_id = jArray.getJSONObject(i1).getString("diao_id");
						item.distance = jArray.getJSONObject(i1).getString("distance");
						item.group_id = jArray.getJSONObject(i1).getString("group_id");
						item.group_title = jArray.getJSONObject(i1).getString("group_title");
						item.group_type = jArray.getJSONObject(i1).getString("group_type");
						item.head_images = jArray.getJSONObject(i1).getString("head_images");
						item.height = jArray.getJSONObject(i1).getString("height");
						item.ingroup = jArray.getJSONObject(i1).getString("ingroup");
						item.insee = jArray.getJSONObject(i1).getString("insee");
						item.lat = jArray.getJSONObject(i1).getString("lat");
						item.lng = jArray.getJSONObject(i1).getString("lng");
						item.love = jArray.getJSONObject(i1).getString("love");
						item.payment_value = jArray.getJSONObject(i1).getString("payment_value");
						if (!item.ImagesData.isEmpty()) {
							item.photopath = item.ImagesData.get(0).photopath;
							item.diao_date = item.ImagesData.get(0).dateoriginal;
						}
						item.see = jArray.getJSONObject(i1).getString("see");
						item.user_id = jArray.getJSONObject(i1).getString("user_id");
						item.user_name = jArray.getJSONObject(i1).getString("user_name");
						item.dd_desc = jArray.getJSONObject(i1).getString("dd_desc");

						GetDatas.add(item);
					}

					mAdapter.addAll(GetDatas);
					
					
					// Call onRefreshComplete when the list has been refreshed.
					mPullRefreshScrollView.onRefreshComplete();
				    if (page == 0) {	
					 mScrollView = mPullRefreshScrollView.getRefreshableView();
					 mScrollView.smoothScrollTo(0, 0);
				    }
					page = 1;
					loading_love_data.setVisibility(View.GONE);
					error_info.setVisibility(View.GONE);
					no_data_info.setVisibility(View.GONE);
					
				    
					}
					
					
 
					else {
						mPullRefreshScrollView.onRefreshComplete();
						if (firstpage == 0) {
							no_data_info.setVisibility(View.VISIBLE);
							loading_love_data.setVisibility(View.GONE);
							error_info.setVisibility(View.GONE);
						}
				  }
					
					
				} catch (JSONException e) {
					e.printStackTrace();
					mPullRefreshScrollView.onRefreshComplete();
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
