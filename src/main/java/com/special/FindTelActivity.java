/*
 * Shows a paged list of entries fetched from a server (title, image, phone text, coordinates,
 * tags). Each entry lets the user either send its tags back to the calling activity or ask the
 * server for permission to dial its phone. getData sends the current row count as an offset and
 * appends the parsed rows to GetDatas. It then hands the whole list to FindTelAdapter, which
 * redraws the ListView inside a pull-to-refresh ScrollView. Switching tabs, opening search or
 * closing search clears the list and increments changecount so that replies to older requests are
 * ignored.
 */
package com.special;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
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
import com.special.uploads.CustomFindPeople;
import com.special.utils.UITabs;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FindTelActivity extends Activity {
	public static final String PACKAGE = "IDENTIFY";
	public static final int DURATION = 500;
	private Context mCtx;
	private Button mNavigationBackBtn;
	private TextView mNavigationTitle;
	private FrameLayout mNavigationTop;
	private RelativeLayout mLayoutContainer;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private View parentView;
	private ListView listView;
	/**
	 * Set to 0 before a reset so that the next successful page scrolls back to the top, and set to
	 * 1 after each successful page. Being static, it is shared by every instance of this activity.
	 */
	static int page;
	static int listheight;
	ArrayList<ListItem> Photos = new ArrayList<ListItem>();
	String lat;
	String lng;
	/**
	 * Number to dial, copied from the chosen row's user_address field, which holds the server's
	 * phone value; payment prefixes it with tel: before dialing.
	 */
	String phone;
	/**
	 * Row id sent with the payment request, copied from the row's loves field, which holds the
	 * server's id value.
	 */
	String phone_id;
	int imgId;
	private int currentPage = 0;
	private ResideMenu resideMenu;
	private TextView mTitleView;
	private String get_status = "0";
	private FindTelAdapter mAdapter;
	/**
	 * Pages loaded since the last reset. While it is 0, a second failure shows the error view and
	 * a status 0 reply shows the empty list.
	 */
	private int firstpage = 0;
	/**
	 * Failures since the last reset: the first one triggers a single retry, and the second may
	 * show the error view.
	 */
	private int errorcount = 0;
	/**
	 * Request generation. getData captures it, and each reply is dropped unless the value still
	 * matches, so a late reply from before a tab change cannot mix old rows into the new list.
	 */
	private int changecount = 0;
	LinearLayout loading_love_data;
	LinearLayout error_info;
	ScrollView mScrollView;
	LinearLayout find_search;
	EditText Filter_Text;
	PullToRefreshScrollView mPullRefreshScrollView;
	private String find_type = "0";
	/**
	 * All rows loaded for the current type. Its size is the offset sent with the next request, and
	 * its indices match the adapter positions that dialog receives.
	 */
	ArrayList<CustomFindPeople> GetDatas = new ArrayList<CustomFindPeople>();
	/**
	 * List type sent as the type parameter: 0 and 1 for the two tabs, 4 for search.
	 */
	String ordertype;
	
	@Override
	@SuppressWarnings("unused")
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// Both window calls come before setContentView, because requestWindowFeature is only
		// accepted before the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);   
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   WindowManager.LayoutParams.FLAG_FULLSCREEN);   
		setContentView(R.layout.activity_findfishingtel);
		mCtx = this;
		// The loader must be initialized before the adapter shows any image through
		// ImageLoader.getInstance().
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		loading_love_data=(LinearLayout)findViewById(R.id.loading_findfishing_data);
		error_info=(LinearLayout)findViewById(R.id.error_info_findfishing);
		find_search=(LinearLayout)findViewById(R.id.find_search);
		Filter_Text=(EditText)findViewById(R.id.search_text);
		loading_love_data.bringToFront();
		mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview_findfishing);
		// Pulling the view loads the next page, since getData sends the current row count as the
		// offset.
		mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
						try { getData(); } catch (IOException e) { e.printStackTrace(); }
						
					}
				});
		try {
			ordertype="0";
			listView = (ListView) findViewById(R.id.listView_findfishing);
			mAdapter = new FindTelAdapter(this, imageLoader, listView);
			mAdapter.dd_type = "0";
			listView.setAdapter(mAdapter);
			// Loads the first page with type 0; the loading view stays on top until a reply
			// arrives.
			getData();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		UITabs mtab=(UITabs)findViewById(R.id.toggle_findfishing);
		// Each tab resets paging and reloads the list with its own type, 0 or 1.
		mtab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.findfishing_toggle1:
							page = 0;
							mAdapter.dd_type = "0";
							ordertype="0";
							onChangeChoise();
							break;
						case R.id.findfishing_toggle2:
							page = 0;
							mAdapter.dd_type = "1";
							ordertype="1";
							onChangeChoise();
							break;
						}
					}
				});
		// A row tap passes its position to dialog, which reads the same index from GetDatas.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				dialog(position);
			}
		});
		// Attaches the slide menu to this activity, using the upload bar as its header.
		resideMenu = new ResideMenu(this);
        resideMenu.setBackground(R.drawable.menu_background);
        resideMenu.attachToActivity(this);
        resideMenu.setShadowVisible(false);
        resideMenu.setHeaderView(findViewById(R.id.uploadbar_findfishing));
        resideMenu.setScaleValue(1.0f);
		
	}
	/**
	 * Shows a two-button dialog for row i. The positive button returns the row's tags, stored in
	 * its distance field, to the caller as searchtext with RESULT_OK and closes this screen. The
	 * negative button stores the row's phone and id and starts payment, which dials only if the
	 * server allows it.
	 */
	protected void dialog(final int i) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("想知道都有谁去钓过?");
		builder.setTitle("提示");
		
		builder.setPositiveButton("查看",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						CustomFindPeople data = new CustomFindPeople();
						data = GetDatas.get(i);
						String tags= data.distance;
						Intent intent = new Intent().putExtra("searchtext", tags);
						setResult(RESULT_OK, intent);
						finish();
						
					}
				});
		builder.setNegativeButton("拨打钓点电话",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						CustomFindPeople data = new CustomFindPeople();
						data = GetDatas.get(i);
						String lat = data.lat;
						phone=data.user_address;
						phone_id=data.loves;
						try {
							payment();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				});
		builder.create().show();
		
	}
	public void onBack(View v) {
		finish();
	}
	/**
	 * Shows the search bar and reloads with type 4, which getData sends along with the current
	 * text of Filter_Text.
	 */
	public void onSearch(View v) {
		find_search.setVisibility(View.VISIBLE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		page=0;
		mAdapter.dd_type = "4";
		ordertype="4";
		onChangeChoise();
	}
	/**
	 * Hides the search bar and reloads the list with type 0.
	 */
	public void onClose(View v) {
		find_search.setVisibility(View.GONE);
		page=0;
		mAdapter.dd_type = "0";
		ordertype="0";
		onChangeChoise();
	}
	public void onChangeChoise() {
		// Empties GetDatas so that the next request sends count 0 and starts again from the first
		// page.
		int count = GetDatas.size();
		for (int i = count - 1; i >= 0; i--) {
			GetDatas.remove(GetDatas.get(i));
		}
		firstpage = 0;
		errorcount = 0;
		changecount += 1; // replies of the old tab or search are dropped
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
	 * Called from the error view. It does not clear GetDatas or change changecount, so the request
	 * continues from the rows already held.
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
	/**
	 * Posts one page request and merges the reply. Example: with 20 rows held, count=20 is sent,
	 * and a status 1 reply with 10 entries grows GetDatas to 30, all of which go to the adapter. A
	 * status 0 reply adds no rows; on the first page it still hands GetDatas to the adapter and
	 * hides the loading view.
	 */
	public void getData() throws IOException{
		ArrayList<CustomFindPeople> items = new ArrayList<CustomFindPeople>();
		int count = GetDatas.size();
		// Captures the generation so the handlers below can tell whether a reset happened after
		// this request was sent.
		final int sentcount = changecount;
		SharedPreferences settings = getSharedPreferences("SP", MODE_PRIVATE);
		String language = settings.getString("language", "0");
		RequestParams params = new RequestParams();
				params.put("language", language);
				params.put("count", count);
				params.put("type", ordertype);
				params.put("searchtext", Filter_Text.getText().toString());
				AsyncHttpClient client = new AsyncHttpClient();
				// The timeout is in milliseconds, so a request that takes longer than 8 seconds
				// ends in onFailure.
				client.setTimeout(8000);
				client.post("http://www.spotfinder.example/app/get_fishing_tel_android.php?",params,
					new AsyncHttpResponseHandler() {
						public void onProgress(int bytesWritten,int totalSize) {}
						public void onFailure(int statusCode,Header[] headers,byte[] responseBody,	Throwable error) {
							if (sentcount != changecount) return;
							errorcount += 1;
							// retry once before showing the error view
							if (errorcount==1) {
								try {
									getData();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
							System.out.println(errorcount);
							// With no page loaded yet, the second failure swaps the loading view
							// for the error view. Once a page has loaded, a failed pull only stops
							// the refresh indicator.
							if (firstpage==0 && errorcount==2) {
								loading_love_data.setVisibility(View.GONE);
								error_info.setVisibility(View.VISIBLE);
								error_info.bringToFront();
							}
							mPullRefreshScrollView.onRefreshComplete();
						}
						public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
							if (sentcount != changecount) return;
							String s = new String(responseBody);
							System.out.println(s);
							try {
								JSONObject Object = new JSONObject(s);
								System.out.println(Object.getString("msg"));
								System.out.println(Object.getString("status"));
								String status = Object.getString("status");
								if (status.equals("0")) {
									mPullRefreshScrollView.onRefreshComplete();
									if (firstpage == 0) {
										mAdapter.addAll(GetDatas);
										loading_love_data.setVisibility(View.GONE);
									}
								}
								// Server fields map onto CustomFindPeople as follows: id to loves,
								// title to user_name, images to user_images, phone_str to
								// user_desc, phone to user_address and tags to distance. dialog
								// and the adapter read them under these names.
								if (status.equals("1")) {
									get_status = "1";
									firstpage += 1;
									JSONArray array = new JSONArray();
									array = Object.getJSONArray("list");
									for (int i = 0; i < array.length(); i++) {
										array.getJSONObject(i);
										CustomFindPeople data = new CustomFindPeople();
										data.loves=array.getJSONObject(i).getString("id");
										data.lat=array.getJSONObject(i).getString("lat");
										data.lng=array.getJSONObject(i).getString("lng");
										data.user_name=array.getJSONObject(i).getString("title");
										data.user_images=array.getJSONObject(i).getString("images");
										data.user_desc=array.getJSONObject(i).getString("phone_str");
										data.user_address=array.getJSONObject(i).getString("phone");
										data.distance=array.getJSONObject(i).getString("tags");
										GetDatas.add(data);
									}
									mAdapter.addAll(GetDatas);
									mPullRefreshScrollView.onRefreshComplete();
									// Only the first page after a reset scrolls the view to the
									// top; later pages keep the scroll position.
									if (page==0) {
										mScrollView = mPullRefreshScrollView.getRefreshableView();
										mScrollView.smoothScrollTo(0,0);
									}
									page = 1;
									loading_love_data.setVisibility(View.GONE);
									error_info.setVisibility(View.GONE);
									return;
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});

	}
	public void showAppMsg(String msg) {
		Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 100);
		toast.show();
	}
	/**
	 * Asks the server whether this user may call the row identified by phone_id. Status 1 starts a
	 * direct call to phone. Otherwise, a msg of 2 shows a toast, and any other reply or a network
	 * failure shows nothing.
	 */
	public void payment() throws IOException{
		ArrayList<CustomFindPeople> items = new ArrayList<CustomFindPeople>();
		SharedPreferences settings = getSharedPreferences("SP", MODE_PRIVATE);
		String language = settings.getString("language", "0");
		String user_id = settings.getString("user_id", "0");
		RequestParams params = new RequestParams();
				params.put("user_id", user_id);
				params.put("id", phone_id);
				AsyncHttpClient client = new AsyncHttpClient();
				client.setTimeout(8000);
				client.post("http://www.spotfinder.example/app/get_go_payment_tel.php?",params,
					new AsyncHttpResponseHandler() {
						public void onProgress(int bytesWritten,int totalSize) {}
						public void onFailure(int statusCode,Header[] headers,byte[] responseBody,	Throwable error) {}
						public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
							String s = new String(responseBody);
							System.out.println(s);
							try {
								JSONObject Object = new JSONObject(s);
								System.out.println(Object.getString("msg"));
								System.out.println(Object.getString("status"));
								String status = Object.getString("status");
								String msg = Object.getString("msg");
								if (status.equals("1")) {
									Intent callIntent=new Intent(Intent.ACTION_CALL);
									// phone is rewritten in place into a tel: URI; dialog sets it
									// again before each payment.
									phone="tel:"+phone;
									callIntent.setData(Uri.parse(phone));
									startActivity(callIntent);
								}else if (msg.equals("2")) {
									showAppMsg("账户铜板不足，发布自己的渔货图就可以拨打钓场电话");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});

	}
}
