/*
 * Shows a list of fishing waters near the position stored in shared preferences, fetched from a
 * server in batches and filtered by a type tab (reservoir, lake or river), an order tab and an
 * optional search text. Every filter change goes through onChangeChoise, which empties GetDatas,
 * resets the counters and bumps changecount before calling getData. Pull-to-refresh and the reload
 * button call getData without clearing, so the next batch is appended. getData posts the filters
 * with the current list size as an offset, appends the parsed items to GetDatas and hands the
 * whole list to NearSkListAdapter, while firstpage and errorcount decide whether the loading,
 * error or no-data panel is shown. Tapping a row opens a map or, for points with nearby records, a
 * dialog that leads to a second list.
 */
package com.special;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.fishing6.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.special.menu.ResideMenu;
import com.special.uploads.CustomFindNearSk;
import com.special.uploads.MapViewDemo;
import com.special.utils.UITabs;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NearSKListActivity extends Activity {

    public static final String PACKAGE="IDENTIFY";
    public static final int DURATION=500;
    
    //define ImageLoader
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    //define UI element
    private TextView mTitleView,mNavigationTitle;
    private RelativeLayout mLayoutContainer;
    private FrameLayout mNavigationTop;
    private Button mNavigationBackBtn;
    /**
     * Outer pull-to-refresh container; its gesture fetches the next batch, and its inner
     * ScrollView is scrolled to the top after the first batch of a new filter.
     */
    PullToRefreshScrollView mPullRefreshScrollView;
    private ListView listView;
    ScrollView mScrollView ; 
    LinearLayout loading_nearsk_data,error_info,find_search,no_data_info;
    EditText Filter_Text;
    //define variable
    String type,ordertype,lat,lng;
	ArrayList<ListItem> Photos = new ArrayList<ListItem>();
	int imgId;
	private NearSkListAdapter mAdapter;
	private int currentPage=0;
	//1 loading data complete   0 loading ....
	private String get_status="0";
	//define some variable
	static int page=0,listheight=0;
	/**
	 * firstpage counts successful batches since the last reset, so 0 means nothing has arrived yet
	 * for this filter; errorcount counts failures since the last reset and drives one automatic
	 * retry; changecount identifies the current filter so late replies can be told apart.
	 */
	private int firstpage=0,errorcount=0,changecount=0;
	//弹出视图变量
    private View parentView;
	private String find_type="0";
	//获得内容变量
	ArrayList<CustomFindNearSk> GetDatas = new ArrayList<CustomFindNearSk>();
	//Context
	private Context mCtx;
	
	private ResideMenu resideMenu;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, otherwise it throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		
		setContentView(R.layout.activity_nearsk);
		mCtx = this;
		
		//定义imageloader
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));

		//定义变量
		loading_nearsk_data = (LinearLayout) findViewById(R.id.loading_nearsk_data);
		error_info = (LinearLayout) findViewById(R.id.error_info_nearsk);
		find_search = (LinearLayout) findViewById(R.id.find_search_nearsk);
		Filter_Text = (EditText)findViewById(R.id.search_text);
		no_data_info = (LinearLayout) findViewById(R.id.nearsk_no_data_info);
		//最前段层显示
		loading_nearsk_data.bringToFront(); 
		
		//定义listview绑定
		mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview_nearsk);
		// The pull gesture calls getData without clearing GetDatas, so the count offset equals the
		// items already held and the reply is appended rather than replacing the list.
		mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
				@Override
				public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
					//下拉刷新
					try {
						getData();
				    } catch (IOException e) {
						e.printStackTrace();
					}
				}
			});
		
		//listview绑定
		try {
			//定义变量
			ordertype="0";
			// The first load runs here with ordertype "0" and type still null, before any tab
			// listener has fired.
			listView =(ListView) findViewById(R.id.listView_nearsk);

			mAdapter =new NearSkListAdapter(this,imageLoader,listView);
			// find_type must be set before the adapter's first getView, which compares it; "0" is
			// the distance order and shows arrows instead of stars.
			mAdapter.find_type = "0";
			listView.setAdapter(mAdapter);
			
			//加载数据
			getData();	
		} catch (IOException e) {
				e.printStackTrace();
		}
		
		//添加类型显示
		UITabs  tab = (UITabs) findViewById(R.id.toggle_2);
		// Each type tab resets page so the first reply scrolls to the top, then sets type and
		// reloads from scratch through onChangeChoise; the sort order and search text are kept.
		tab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.toggle_reservoir:
				    page=0;
					//选择水库
					type = "0";
					//重新调用
					onChangeChoise();
					break;
				case R.id.toggle_lake:
					page=0;
					//选择湖泊
					type = "1";
					//重新调用
					onChangeChoise();
					break;
				case R.id.toggle_rivers:
					page=0;
					//选择河流
					type = "2";
					//重新调用
					onChangeChoise();
					break;
				default:
					break;
				}
			}
		});
		
		//添加排序方式显示
		UITabs  tab1 = (UITabs) findViewById(R.id.toggle_top);
		// The order tabs change both the ordertype sent to the server and the adapter's find_type,
		// so "0" lists rows with arrows and "1" with star images.
		tab1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.toggle_distance:
				    page=0;
					//距离最近
					ordertype = "0";
					mAdapter.find_type = "0";
					//重新调用
					onChangeChoise();
					break;
				case R.id.toggle_recommended:
					page=0;
					//钓点星级
					ordertype = "1";
					mAdapter.find_type = "1";
					//重新调用
					onChangeChoise();
					break;
				default:
					break;
				}
			}
		});
		
		//点击对应item跳转至对应内容
		listView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				CustomFindNearSk item = new CustomFindNearSk();
				item = GetDatas.get(position);
				
				String lat = item.lat;
				String lng = item.lng;
				// nearcount and lat must be numeric strings, since Integer.valueOf and
				// Float.valueOf throw NumberFormatException otherwise.
				int nearcount = Integer.valueOf(item.nearcount);
				Float lat_value = Float.valueOf(lat);
				// Points with at least one nearby record open a choice dialog; the others go
				// straight to the map, and only when lat is not 0.
				if(nearcount>=1) {
					dialog(position);
				}
				else
				{
					if(lat!=null && lat_value!=0) {
						//地图定位
						Bundle extra = new Bundle();  
						// lat and lng are passed on as the strings from the reply, wrapped in a
						// Bundle under the key "extra".
						extra.putString("lat", lat); 
						extra.putString("lng", lng); 
						Intent intent = new Intent(NearSKListActivity.this,MapViewDemo.class);  
						intent.putExtra("extra", extra); 
						startActivity(intent);  
					}
					else
					{
						String no_location = getString(R.string.mapview_nolatlng);	 
				        Toast.makeText(NearSKListActivity.this,no_location, Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		
		//没有数据加载
		final Button noDataButton = (Button) findViewById(R.id.nearsk_no_data_info_refresh);
		// The no-data panel's button reloads the current filter from scratch, which also counts as
		// a new filter for changecount.
		noDataButton.setOnClickListener(new Button.OnClickListener(){// 创建监听
					public void onClick(View v)  
			        {
						onChangeChoise();
			        }
				});	
		
		
		// setShadowVisible定义阴影
		resideMenu = new ResideMenu(this);
		// The side menu is attached to this activity with no shadow and a scale of 1.0, and the
		// upload bar becomes its header view.
		resideMenu.setBackground(R.drawable.menu_background);
		resideMenu.attachToActivity(this);
		resideMenu.setShadowVisible(false);
		resideMenu.setHeaderView(findViewById(R.id.uploadbar_nearsk));
		resideMenu.setScaleValue(1.0f);
	}
	
	//弹出对话框返回处理结果
	protected void dialog(final int position) { 
        // The positive button opens FindWhoListActivity with the point's name, the negative one
        // opens the map with its lat and lng; position indexes GetDatas as in the row click.
        AlertDialog.Builder builder = new AlertDialog.Builder(this); 
        builder.setMessage("想知道都有谁去钓过?"); 
        builder.setTitle("提示"); 
        builder.setPositiveButton("查看", new DialogInterface.OnClickListener() { 
			public void onClick(DialogInterface dialog, int which) {
				//跳转获取当前point附近的点列表,然后查看具体
				CustomFindNearSk item = new CustomFindNearSk();
				item = GetDatas.get(position);
				String name = item.name; 
				//查询附近的点
				Bundle extra = new Bundle();
				extra.putString("name", name);
				Intent intent = new Intent(NearSKListActivity.this,FindWhoListActivity.class);  
				intent.putExtra("extra", extra); 
				startActivity(intent);  
  			}
		}); 
        
        // This path passes lat and lng on without checking them for 0.
        builder.setNegativeButton("位置", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
    			CustomFindNearSk item = new CustomFindNearSk();
    			item = GetDatas.get(position);	
    			String lat = item.lat;
    			String lng = item.lng;
    			//直接跳转
    			Bundle extra = new Bundle();
    			extra.putString("lat", lat);
    			extra.putString("lng", lng);
    			Intent intent = new Intent(NearSKListActivity.this,MapViewDemo.class);  
    			intent.putExtra("extra", extra); 
    			startActivity(intent);  
            }
    });  
        
    builder.create().show(); 
	}
	
	//返回上层页面
	public void onBack(View view){
		finish();
	}
	
	//显示搜索栏
	public void onSearch(View view){
		// Opening the search bar switches to ordertype "2", which the adapter also treats as a
		// star-showing order, and reloads; Filter_Text's content is sent with every request.
		find_search.setVisibility(View.VISIBLE);
		//隐藏虚拟键盘
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		page = 0;//初始化
		mAdapter.find_type = "2";
		ordertype = mAdapter.find_type;
		//重新调用
		onChangeChoise();
	}
    //关闭查询栏
	public void onClose(View view){
		// Closing the bar returns to the distance order "0" and reloads, but Filter_Text keeps its
		// text, so that text is still sent.
		find_search.setVisibility(View.GONE);
		page = 0;//初始化
		mAdapter.find_type = "0";
		ordertype = mAdapter.find_type;
		//重新调用
		onChangeChoise();
	}
	
	//添加不同条件过滤调用函数
	public void onChangeChoise()
	{
		//初始化放出get_data数据
		for(int m=GetDatas.size()-1;m >=0;m--){
			// Removing from the end empties GetDatas, so the next request asks from offset 0.
			GetDatas.remove(GetDatas.get(m));
		}
		// With firstpage back at 0, the error and no-data panels can appear again if this filter's
		// first request fails or comes back empty.
		firstpage=0;
		//重新定义
		errorcount = 0;
		// Replies to the requests of the old filter are dropped.
		changecount++;
		//加载中
		loading_nearsk_data.setVisibility(View.VISIBLE); 
		// Raises the loading panel above siblings that an earlier error or no-data state may have
		// brought to the front.
		loading_nearsk_data.bringToFront();
		error_info.setVisibility(View.GONE);
		no_data_info.setVisibility(View.GONE);
		//调用JSON重新读取
		try {
			getData();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	//重新加载
	public void onReloadData(View view){
		// Retry from the error panel: it resets the counters but keeps GetDatas and changecount,
		// so the request continues from the current offset and its reply is still accepted.
		firstpage=0;
		errorcount = 0;
		//加载中
		loading_nearsk_data.setVisibility(View.VISIBLE); 
		loading_nearsk_data.bringToFront();
		error_info.setVisibility(View.GONE);
		//调用JSON重新读取
		try {
			getData();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	@SuppressLint("NewApi")
	private void initView() {
	}


	//加载数据JSON返回
	public void getData() throws IOException
	{
		// The number of items already held is sent as count, so each call asks for the batch after
		// them; e.g. with 20 items loaded, the server is asked from offset 20.
		int count = GetDatas.size();
		// Captures the filter generation at send time; both callbacks compare it with changecount
		// and drop the reply when onChangeChoise has run since.
		final int sentcount = changecount;
		
		//读取shareperference数据
        SharedPreferences sp = getSharedPreferences("SP", Context.MODE_PRIVATE);
		// Radius and language default to "1000" and "0", and the position to "0.0", when nothing
		// is stored in the "SP" preferences.
		String km = sp.getString("km", "1000");
		String language = sp.getString("language","0");
		lat = sp.getString("lat","0.0");
		lng = sp.getString("lng", "0.0");
        
		RequestParams params = new RequestParams();
		params.put("km", km);
		params.put("lat", lat);
		params.put("lng", lng);
		params.put("language", language);
		params.put("count", count);
		params.put("ordertype", ordertype);
		params.put("type", type);
		//加入查询值
		params.put("searchtext", Filter_Text.getText().toString());
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(8000);
		// The filters go out as POST form parameters; the handler is created on the main thread,
		// so its callbacks run there and may touch views.
		client.post("https://www.app-server.example/diaoyu/diaoyu/get_fishing_shuiku_android.php?", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onProgress(int bytesWritten, int totalSize) {
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// A stale failure from an earlier filter is ignored, so it cannot retry or
						// show the error panel for the new one.
						if (sentcount != changecount) return;
						// The first failure since the last reset triggers one immediate retry at
						// the same offset. The second shows the error panel if nothing has loaded
						// yet for this filter. Later failures only end the refresh spinner,
						// because a success does not reset errorcount.
						errorcount++;
						if (errorcount==1){
							//读取一次
							try {
								getData();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						System.out.println(errorcount);
						if (firstpage == 0 && errorcount==2) {
		    				loading_nearsk_data.setVisibility(View.GONE);
			    			error_info.setVisibility(View.VISIBLE);
			    			no_data_info.setVisibility(View.GONE); 
			    			error_info.bringToFront();
						}
		    			// Ends the pull-to-refresh animation on every failure, including one that
		    			// is being retried.
		    			mPullRefreshScrollView.onRefreshComplete();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						// Same stale-reply guard as in onFailure.
						if (sentcount != changecount) return;
						// Decoded with the platform default charset.
						String str = new String(responseBody);
						System.out.println(str);
						
						try {
							//是否有数据
							final JSONObject jsonObject = new JSONObject(str);
							System.out.println(jsonObject.getString("msg"));
							System.out.println(jsonObject.getString("status"));
							
							String status = jsonObject.getString("status");
							// Status "0" ends the refresh and then also falls into the no-data
							// branch below, as does any status other than "1".
							if (status.equals("0")) {
								mPullRefreshScrollView.onRefreshComplete();
							}
							if (status.equals("1")) {
								//加载数据完成
								get_status ="1";
								//判断
								firstpage++;
								//表示有数据
								JSONArray jsonArrays = new JSONArray();
								jsonArrays = jsonObject.getJSONArray("list");
								// Each element must carry id, lat, lng, star_type, address,
								// distance, nearcount and name; a missing key throws
								// JSONException, which ends parsing in the catch below without
								// updating the adapter.
								for (int ii = 0; ii < jsonArrays.length(); ii++) {
									JSONObject jObject1;
									CustomFindNearSk item = new CustomFindNearSk();
									
									jObject1 = jsonArrays.getJSONObject(ii);
									item.id =jsonArrays.getJSONObject(ii).getString("id");
									
									item.lat =jsonArrays.getJSONObject(ii).getString("lat");
									item.lng =jsonArrays.getJSONObject(ii).getString("lng");
									//星级
									item.star_type =jsonArrays.getJSONObject(ii).getString("star_type");
									
									//水库地址
									item.address = jsonArrays.getJSONObject(ii).getString("address");
									
									//远离参数
									item.distance = jsonArrays.getJSONObject(ii).getString("distance");
									
									//附近操作数量
									item.nearcount = jsonArrays.getJSONObject(ii).getString("nearcount");
									item.name =jsonArrays.getJSONObject(ii).getString("name");
									// GetDatas already holds the earlier batches of this filter;
									// the adapter then replaces its own data with the whole list.
									GetDatas.add(item);
								}
								
								//更新数据
								mAdapter.addAll(GetDatas);
								mPullRefreshScrollView.onRefreshComplete();
								// Only the first successful batch after a filter change scrolls
								// back to the top; later appended batches keep the scroll
								// position.
								if (page == 0) {
									mScrollView = mPullRefreshScrollView.getRefreshableView(); 
									mScrollView.smoothScrollTo(0, 0); 
			    			    }		
								page = 1;
								//加载完成隐藏loading
								loading_nearsk_data.setVisibility(View.GONE); 
								error_info.setVisibility(View.GONE);
								no_data_info.setVisibility(View.GONE);   
								
							}else {
		    				//无数据
							if (firstpage == 0) {
			    				// The no-data panel is only shown when no batch has arrived for
			    				// this filter; an empty later batch leaves the loaded rows in
			    				// place.
			    				no_data_info.setVisibility(View.VISIBLE);  
			    				no_data_info.bringToFront();
								loading_nearsk_data.setVisibility(View.GONE); 
				    			error_info.setVisibility(View.GONE);
							}	    				
		    			}
						}catch (JSONException e) {
								// A reply that is not valid JSON or lacks msg or status is only
								// logged, and the panels keep their current state.
								e.printStackTrace();
						}
						
					}
				});
	}


}
