/*
 * Lists the comments on one item named by the launching intent, and lets the signed-in user post a
 * new comment. onCreate finds the views and runs initdata, which fills diao_id, the title and the
 * user fields, before getData posts diao_id and fills GetDatas and the adapter. getData switches
 * between the loading, empty, error and list views by response status. onSubmit posts the typed
 * text with the user and item ids, then closes the screen on status "1". firstpage and errorcount
 * are shared by the handlers and onReloadData and decide when a failure retries or shows the error
 * panel.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.fishing6.R;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.special.menu.ResideMenu;
import com.special.uploads.CustomComment;
import com.special.utils.UICircularImage;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentActivity extends Activity {

	private View parentView;
	LinearLayout loading_sksq_data;
	LinearLayout error_info;
	LinearLayout no_comment;
	LinearLayout find_search;
	EditText Filter_Text;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private Context mCtx;

	PullToRefreshScrollView mPullRefreshScrollView;
	ScrollView mScrollView;
	ArrayList<ListItem> Photos= new ArrayList<ListItem>();
	static int page;
	static int listheight;
	public static final String PACKAGE = "IDENTIFY";

	private ListView listView;
	private CommentAdapter mAdapter;

	String user_id;
	String user_name;
	String user_head;
	EditText main_comment_content;
	UICircularImage comment_user_head;
	TextView comment_user_name;
	TextView title;
	String diao_id;
	String diao_title;
	String lat, lng;
	String ordertype;
	int imgId;
	/**
	 * Failures since the last reload: the first triggers one retry, the second shows the error
	 * panel when nothing has loaded.
	 */
	private int errorcount = 0;

	public static final int DURATION = 500;

	private ResideMenu resideMenu;
	private String find_type = "0";
	ArrayList<CustomComment> GetDatas = new ArrayList<CustomComment>();// 用来存储获取的套路json数据

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setContentView(R.layout.activity_comment);
		mCtx = this;
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		// Keeps the soft keyboard hidden on entry even though the screen has a comment field.
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); 
		loading_sksq_data = (LinearLayout) this
				.findViewById(R.id.loading_sksq_data);
		error_info = (LinearLayout) this.findViewById(R.id.error_info_sksq);
		no_comment = (LinearLayout) this.findViewById(R.id.no_comment);
		
		// Keeps the loading panel on top until a response chooses which panel to show.
		loading_sksq_data.bringToFront();
		main_comment_content = (EditText) this
				.findViewById(R.id.main_comment_content);
		comment_user_head=(UICircularImage) this.findViewById(R.id.comment_user_head);
		comment_user_name=(TextView) this.findViewById(R.id.comment_user_name);
		title=(TextView) this.findViewById(R.id.title);
		// Must run after the views above are found, because it writes into them, and before
		// getData, which sends diao_id.
		initdata();
		try {
			listView = (ListView) this.findViewById(R.id.listView_comment);
			mAdapter = new CommentAdapter(this, imageLoader,
					listView);
			listView.setAdapter(mAdapter);

			getData();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		resideMenu = new ResideMenu(CommentActivity.this);
		resideMenu.setBackground(R.drawable.menu_background);
		resideMenu.attachToActivity(CommentActivity.this);
		resideMenu.setShadowVisible(false);
		resideMenu.setHeaderView(findViewById(R.id.uploadbar_sksq));
		resideMenu.setScaleValue(1);
	}
	public void initdata(){
		// The launching intent must carry a Bundle under "extra" with "dd_id" and "dd_title";
		// without that bundle the next line fails on null.
		Bundle bundle = this.getIntent().getBundleExtra("extra");
		diao_id = bundle.getString("dd_id");
		diao_title=bundle.getString("dd_title");
		SharedPreferences share = this.getSharedPreferences("SP", Activity.MODE_PRIVATE);
		// Falls back to "01" when no user id is stored; this id is sent with every submitted
		// comment.
		user_id=share.getString("user_id","01");
		user_name=share.getString("user_name","");
		user_head=share.getString("user_head_url","");
		title.setText(diao_title);
		comment_user_name.setText(user_name);
		// Loads the current user's head image into the circular view next to the comment field.
		imageLoader.displayImage(user_head, comment_user_head);
	}

	public void onBack(View view) {
		this.finish();
	}

	/**
	 * Resets both counters so a new failure again gets one retry, and shows only the loading panel
	 * before refetching.
	 */
	public void onReloadData(View view) {
		this.firstpage = 0;
		errorcount = 0;
		loading_sksq_data.setVisibility(View.VISIBLE);
		loading_sksq_data.bringToFront();
		no_comment.setVisibility(View.GONE);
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

	private int currentPage = 0;
	private String get_status = "0";
	/**
	 * Counts responses with status "1"; zero means no comments have loaded, which gates the error
	 * panel on failure.
	 */
	private int firstpage = 0;

	/**
	 * Posts diao_id with a 5-second timeout; the callbacks below run when the response or failure
	 * arrives.
	 */
	public void getData() throws IOException {

		RequestParams params = new RequestParams();
		params.put("diao_id", diao_id);
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(5000);
		client.post("http://www.app-backend.example/diaoyu/diaoyu/get_setup_get_comment.php?", params,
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
							// Status "0" means the item has no comments, so only the empty panel
							// is shown; statuses other than "0" and "1" change no panel.
							if (getstatus.equals("0")){
								no_comment.setVisibility(View.VISIBLE);
								no_comment.bringToFront();
								loading_sksq_data.setVisibility(View.GONE);
								error_info.setVisibility(View.GONE);
							}
							if (getstatus.equals("1")) {
								get_status = "1";
								firstpage++;
								JSONArray jsonArray = new JSONArray();
								jsonArray = Object.getJSONArray("list");
								for (int i = 0; i < jsonArray.length(); i++) {
									CustomComment data_temp = new CustomComment();
									data_temp.user_id = jsonArray.getJSONObject(i).getString("user_id");
									data_temp.name= jsonArray.getJSONObject(i).getString("name");
									data_temp.cdate= jsonArray.getJSONObject(i).getString("cdate");
									data_temp.comment=jsonArray.getJSONObject(i).getString("comment");
									data_temp.head_images= jsonArray.getJSONObject(i).getString("head_images");
									GetDatas.add(data_temp);
									
								}
								// Hands the adapter the whole accumulated list, not just the rows
								// from this response.
								mAdapter.addAll(GetDatas);
								loading_sksq_data.setVisibility(View.GONE);
								error_info.setVisibility(View.GONE);
								no_comment.setVisibility(View.GONE);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							loading_sksq_data.setVisibility(View.GONE);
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
						// The retry reuses the same counter, so a second failure reaches the check
						// below with errorcount 2.
						if (errorcount == 1) {
							try {
								getData();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						System.out.println(errorcount);
						// For example, two failures with no earlier success give firstpage 0 and
						// errorcount 2, so the error panel replaces the loading and empty panels.
						if (firstpage == 0 && errorcount == 2) {
							loading_sksq_data.setVisibility(View.GONE);
							no_comment.setVisibility(View.GONE);
							error_info.setVisibility(View.VISIBLE);
							error_info.bringToFront();
						}
					}

				});
	}
	/**
	 * Sends the field text exactly as typed, including an empty string, with the item and user
	 * ids; nothing is posted to the list until the server answers.
	 */
	public void onSubmit(View view) {
		RequestParams params = new RequestParams();
		params.put("diao_id", diao_id);
		params.put("user_id", user_id);
		String s_comment=main_comment_content.getText().toString();
		params.put("comment",s_comment);

		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(5000);
		client.post("http://www.app-backend.example/diaoyu/diaoyu/get_setup_comment.php?",
				params, new AsyncHttpResponseHandler() {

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
							// Only status "1" counts as posted; any other status leaves the screen
							// open with the text still in the field.
							if (getstatus.equals("1")) {
								// Empties GetDatas one entry at a time, walking back from the last
								// index.
								for (int i = GetDatas.size() - 1; i >= 0; i--) {
									GetDatas.remove(GetDatas.get(i));
								}
								CommentActivity.this.firstpage = 0;
								errorcount = 0;
								loading_sksq_data.setVisibility(View.VISIBLE);
								loading_sksq_data.bringToFront();
								no_comment.setVisibility(View.GONE);
								error_info.setVisibility(View.GONE);
								// Closes the screen after a successful post; the list is not
								// refetched here.
								CommentActivity.this.finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onProgress(int bytesWritten, int totalSize) {
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// A network failure only shows a toast, and the typed comment stays in the
						// field for another try.
						Toast.makeText(CommentActivity.this, R.string.friends_error, Toast.LENGTH_SHORT).show();
					}

				});

	}
}
