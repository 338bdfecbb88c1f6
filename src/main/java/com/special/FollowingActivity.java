/*
 * Shows another user's profile screen. It reads the user's id, name and avatar path from the
 * launching intent, then fetches the profile details and that user's posts from a web service, and
 * lets the viewer follow or unfollow them. onCreate wires the views, then getprofile fills the
 * header through sethead while getData appends posts to FollowingAdapter, sending the adapter's
 * current item count with each request. Both requests answer asynchronously and share fields: the
 * profile's head_images and user_name are copied into each post, and firstpage, errorcount and
 * page decide which of the loading, error and no-data panels is visible. Scrolling fades the top
 * bar in, and back plays an exit animation before finishing.
 */
package com.special;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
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
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.special.uploads.CustomData;
import com.special.uploads.CustomDataImages;
import com.special.uploads.UploadFiles;
import com.special.utils.UICircularImage;
import com.special.utils.UIParallaxScroll;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most fields are package-private or private state shared between onCreate, the two HTTP callbacks
 * and the click handlers, and all of them are set on this activity instance.
 */
@SuppressLint({ "ResourceAsColor", "NewApi" })
public class FollowingActivity extends Activity {
	// duration of the animation sequence
	public static final int DURATION = 500;
	public static final String PACKAGE = "IDENTIFY";
	// store the top left coordinate of our image
	private int delta_left, delta_top;
	// store the width and height of our image
	private float scale_width, scale_height;
	// the parent layout of our detail view
	private RelativeLayout mLayoutContainer;
	// image view to display our contextual image(s)
	private UICircularImage mImageView;
	int imgId;
	// title for our banner
	String title;

	// Every response path of getData that ends a request calls onRefreshComplete on this view, so
	// the pull-to-refresh spinner stops whether the load succeeded, failed twice or returned a
	// non-success status.
	PullToRefreshScrollView mPullRefreshScrollView;
	ScrollView mScrollView;
	// back button
	private Button mNavigationBackBtn;
	// title placed in the center of action bar
	private TextView mNavigationTitle;
	// handle on banner
	private FrameLayout mNavigationTop;
	// getData reads this adapter's item count before each request, so it must be created before
	// the first getData call in onCreate.
	FollowingAdapter Adapter;
	private TextView mTextView;
	private UICircularImage mShare;
	private TextView mTitleView;
	private Context mCtx;

	ListView listView;
	ArrayList<ListItem> Photos = new ArrayList<ListItem>();
	static int listheight;
	// Static, so it is shared by all instances of the activity; onCreate resets it to 0 so that
	// the first successful load of each new screen scrolls back to the top.
	static int page;
	private int currentPage = 0;
	private String get_status = "0";
	LinearLayout loading_friend_data; // 加载数据的 框框
	LinearLayout error_info; // 错误
	LinearLayout nodata; // 无数据
	ImageLoader imageLoader;
	// Counts responses with status "1". While it is still 0, an empty answer shows the no-data
	// panel and a second failure shows the error panel; after any success, neither panel is shown
	// again for later pages.
	private int firstpage = 0;
	// Failures since onCreate or the last onReloadData. The first failure triggers one automatic
	// retry, and the second gives up; nothing in getData resets it on success.
	private int errorcount = 0;
	// Collects every post parsed by getData; each successful response appends its items here
	// before the list is handed to the adapter.
	ArrayList<CustomData> GetDatas = new ArrayList<CustomData>();
	ImageView follow_bg_images;
	// Address prefix for avatars, read from the "SP" preferences under "user_head"; relative image
	// names from the server are appended to it directly, with no separator added.
	private String user_head_url;
	String user_bg_url;
	TextView mSum;
	// 用户的头像，背景图，简介

	String head_images, bg_images, user_desc;
	/*
	 * 用户的昵称，钓点，粉丝，跟随，钓友圈
	 */
	String user_name, diao_number, follow_number, following_number, group_number;

	// follow_user_id is the profile being viewed, taken from the intent in initdata and sent by
	// the profile, posts and follow requests.
	String follow_user_id, default_user_id, level;
	// 是否关注
	String isfollow = "0";

	// fades the top bar and its title in as the header scrolls out of view
	private UIParallaxScroll.OnScrollChangedListener mOnScrollChangedListener = new UIParallaxScroll.OnScrollChangedListener() {
		@Override
		public void onScrollChanged(ScrollView who, int l, int t, int oldl, int oldt) {
			// headerHeight is the scroll distance at which the title view reaches the bottom of
			// the top bar: the title's Y position minus the part of the bar not taken by the
			// title.
			float headerHeight = ViewHelper.getY(mTitleView)
					- (mNavigationTop.getHeight() - mTitleView.getHeight());
			// Scroll offset clamped to 0..headerHeight and turned into a fraction. For example,
			// with headerHeight 300 and t = 150, ratio is 0.5 and newAlpha is 127; any t of 300 or
			// more gives 255, a fully opaque bar.
			float ratio = Math.min(Math.max(t, 0), headerHeight) / headerHeight;
			int newAlpha = (int) (255.0F * ratio);
			mNavigationTop.getBackground().setAlpha(newAlpha);
			Animation animationFadeIn = AnimationUtils.loadAnimation(FollowingActivity.this, R.anim.fadein);
			Animation animationFadeOut = AnimationUtils.loadAnimation(FollowingActivity.this, R.anim.fadeout);
			// The bar title appears only when the bar is fully opaque and hides again as soon as
			// the alpha drops below 255; the visibility checks keep a repeated scroll event from
			// restarting the same fade.
			if (newAlpha == 255 && mNavigationTitle.getVisibility() != View.VISIBLE
					&& !animationFadeIn.hasStarted()) {
				mNavigationTitle.setVisibility(View.VISIBLE);
				mNavigationTitle.startAnimation(animationFadeIn);
			} else if (newAlpha < 255 && !animationFadeOut.hasStarted()
					&& mNavigationTitle.getVisibility() != View.INVISIBLE) {
				// The fade-out starts before the view is marked invisible, so the animation is
				// visible even though the view ends up INVISIBLE.
				mNavigationTitle.startAnimation(animationFadeOut);
				mNavigationTitle.setVisibility(View.INVISIBLE);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Android requires window features to be requested before setContentView, so these two
		// calls must stay above it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_following);

		error_info = (LinearLayout) findViewById(R.id.error_info);
		loading_friend_data = (LinearLayout) findViewById(R.id.loading_friend_data);
		nodata = (LinearLayout) findViewById(R.id.nodata);
		follow_bg_images = (ImageView) findViewById(R.id.follow_bg_images);
		// Looked up before initdata because initdata writes the user name into it.
		mTitleView = (TextView) findViewById(R.id.title);

		// 圆角图片
		mImageView = (UICircularImage) findViewById(R.id.image_view);
		// listheight and page are static and so survive from an earlier instance; they are reset
		// here for the new screen.
		listheight = 0;
		page = 0;
		diao_number = "0";
		follow_number = "0";
		following_number = "0";
		mCtx = this;
		// 初始化图像加载工具
		initImageLoader();

		// initdata needs imageLoader, which initImageLoader has just set, and it supplies
		// follow_user_id, which getprofile and getData send, so these three calls must run in this
		// order.
		initdata();
		getprofile();
		// getData's callbacks call onRefreshComplete on this view, so it is looked up before the
		// first getData call below.
		mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);

		mPullRefreshScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						try {
							// The argument to getData is not read; what the server receives is the
							// adapter's current item count.
							getData(0);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				});

		/*
		 * 异步加载数据
		 */
		try {
			listView = (ListView) findViewById(R.id.FollowlistView);
			// 用户动态的适配器
			Adapter = new FollowingAdapter(this, imageLoader, listView);
			listView.setAdapter(Adapter);
			// First page of posts; the loading panel made visible below stays up until this
			// response or its second failure hides it.
			getData(0);
		} catch (IOException e) {
			e.printStackTrace();
		}

		mTextView = (TextView) findViewById(R.id.contact);
		// fade in and fade out layout header
		mNavigationTop = (FrameLayout) findViewById(R.id.layout_top);
		mNavigationTitle = (TextView) findViewById(R.id.titleBar);
		// relative layout of user image view
		mLayoutContainer = (RelativeLayout) findViewById(R.id.bg_layout);
		// handle on back button
		mNavigationBackBtn = (Button) findViewById(R.id.title_bar_left_menu);
		// 简介
		mSum = (TextView) findViewById(R.id.sumary);

		mShare = (UICircularImage) findViewById(R.id.actionFirend);

		// Visible from the start so the list area shows progress until getData's callbacks switch
		// to the list, the error panel or the no-data panel.
		loading_friend_data.setVisibility(View.VISIBLE);

		// make the top bar transparent
		mNavigationTop.getBackground().setAlpha(0);
		// The bar title starts hidden and is shown only by the scroll listener once the top bar is
		// fully opaque.
		mNavigationTitle.setVisibility(View.INVISIBLE);
		mImageView.bringToFront();
		mTitleView.setText(title);
		mNavigationTitle.setText(title);

		mNavigationBackBtn.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				// Routed through onBackPressed so the on-screen back button plays the same exit
				// animation as the system back key.
				onBackPressed();
			}
		});
	}

	public void initdata() {
		// The launching intent must carry a Bundle under "extra"; getBundleExtra returns null when
		// it is absent, and the next line would then throw.
		Bundle bl = getIntent().getBundleExtra("extra");
		user_name = bl.getString("user_name");
		// This local variable shadows the head_images field, so the field stays unset until
		// getprofile's response fills it.
		String head_images = bl.getString("head_images");
		mTitleView.setText(user_name);
		user_head_url = getSharedPreferences("SP", MODE_PRIVATE).getString("user_head", "");
 
		// The relative image name is appended straight to the stored prefix; with an empty prefix,
		// the bare name is passed to the image loader.
		String get_head_images = user_head_url + head_images;

		imageLoader.displayImage(get_head_images, mImageView);
		follow_user_id = bl.getString("follow_user_id");
	}

	public void onReloadData(View v) {
		// Clearing both counters makes a failure or an empty answer for this reload show the error
		// or no-data panel again, as on first entry, and re-enables the single automatic retry.
		firstpage = 0;
		errorcount = 0;
		// 更新 显示
		loading_friend_data.setVisibility(View.VISIBLE);
		loading_friend_data.bringToFront();
		nodata.setVisibility(View.GONE); // 无数据
		error_info.setVisibility(View.GONE);
		try {
			getData(0);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/*
	 * 点击 上传首张 照片
	 */
	public void onUploadFirstPhotos(View v) {
		Intent intent = new Intent(this,  UploadFiles.class);
		startActivity(intent);
	}

	public void go() {
	}

	/*
	 * 点击钉子
	 */
	public void onPin(View v) {
	}

	public void onFollowers(View v) {
		// Strings are Serializable, so putSerializable stores them; the target screen receives the
		// viewed user's id and name under "extra".
		Bundle bl = new Bundle();
		bl.putSerializable("user_id", follow_user_id);
		bl.putSerializable("user_name", user_name);
		Intent intent = new Intent(FollowingActivity.this,
				 FollowersListActivity.class);
		intent.putExtra("extra", bl);
		startActivity(intent);

	}

	public void onFollowing(View v) {
		Bundle bl = new Bundle();
		bl.putSerializable("user_id", follow_user_id);
		bl.putSerializable("user_name", user_name);
		// Same "extra" bundle as onFollowers, sent to the friend list screen instead.
		Intent intent = new Intent(FollowingActivity.this,
				FriendListActivity.class);
		
		intent.putExtra("extra", bl);
		startActivity(intent);
	}

	/*
	 * 检索头像
	 */
	public void getprofile() {

		// The viewer's own id goes out as my_user_id and the viewed profile as user_id; the stored
		// address prefixes are refreshed here for use by sethead.
		SharedPreferences mySharedPreferences = getSharedPreferences("SP", MODE_PRIVATE);
		String user_id = mySharedPreferences.getString("user_id", "");
		user_head_url = mySharedPreferences.getString("user_head", "");
		user_bg_url = mySharedPreferences.getString("user_bg", "");

		RequestParams params = new RequestParams();
		params.put("my_user_id", user_id);
		params.put("user_id", follow_user_id);
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(10000);
		client.post(
				"http://www.app-server.example/service/service/get_my_profile.php?",
				params, new AsyncHttpResponseHandler() {
					@Override
					public void onProgress(int bytesWritten, int totalSize) {

					}

					// A failed profile request changes nothing, so the header keeps the name and
					// avatar from initdata and the counters keep their "0" defaults.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {

					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] response) {
						String resMas = new String(response);
						JSONObject  jsonObjs = null;
								
						try {
							jsonObjs = new JSONObject(resMas);
							   System.out.println(jsonObjs.getString("msg" ));  
							   System.out.println( jsonObjs.getString("status" ));
							   // Only status "1" fills the header; any other status, or a missing
							   // key that makes getString throw JSONException, leaves it as it
							   // was.
							   if( jsonObjs.getString("status" ).equals("1"))
							   {

									 JSONArray list   = new  JSONArray();
									 list = jsonObjs.getJSONArray("list");
																			
									 // Only the first entry of "list" is read; an empty list makes
									 // getJSONObject(0) throw, and the JSONException is caught
									 // below.
									 head_images = list.getJSONObject(0).getString( "head_images");
									 bg_images   = list.getJSONObject(0).getString( "bg_images");
									 user_desc   = list.getJSONObject(0).getString( "user_desc");
									 diao_number = list.getJSONObject(0).getString( "diao_number");

									 follow_number = list.getJSONObject(0).getString( "follow_number");
									 following_number = list.getJSONObject(0).getString( "following_number");

									 isfollow = list.getJSONObject(0).getString( "isfollow");
									 // sethead runs only after all fields above have been
									 // assigned, because it reads them to fill the header.
									 level = list.getJSONObject(0).getString( "level" );
									 // 头像 
									 sethead();
							   }
						}catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

	}
	
	public void sethead()
	{
		// Both images are built by appending the server's relative names to the prefixes read from
		// preferences in getprofile.
		String get_head_images =  user_head_url + head_images;
		String get_bg_images =  user_bg_url + bg_images;
		
		imageLoader.displayImage( get_head_images,  mImageView);
		imageLoader.displayImage( get_bg_images,  follow_bg_images);
		
		//title
		mTitleView.setText(user_name);
	   
		mSum.setText(user_desc);
		TextView  pins_count = (TextView) findViewById( R.id.pins_count );
		TextView  followers_count = (TextView) findViewById( R.id.followers_count );
		TextView  following_count = (TextView) findViewById( R.id.following_count );
	   // 跟随
	   final Button followbutton = (Button) findViewById( R.id.followbutton );	
	   pins_count.setText(diao_number);
	   followers_count.setText(following_number);
	   following_count.setText(follow_number);
	   // Any value other than "0" is treated as already followed, and the button then offers
	   // unfollowing.
	   if( isfollow.equals("0"))
	   {
		   followbutton.setText(getString(R.string.followbutton) );
	   }else{
		   followbutton.setText(getString(R.string.unfollowbutton) );
	   }
	}
	public void getData(int cPage) throws IOException {
		
		// The number of posts already shown becomes the "count" parameter, so repeated calls ask
		// for the posts after those already in the list.
		final int count = Adapter.getCount();
		SharedPreferences mySharedPreferences = getSharedPreferences("SP",  Activity.MODE_PRIVATE);
		String language = mySharedPreferences.getString("language", "0");
		String user_id = mySharedPreferences.getString("user_id", "");
		RequestParams params = new RequestParams();
		params.put("user_id", follow_user_id );
		params.put("language", language);
		params.put("count", count );
		/*
		 * 
		 * 默认用户
		 */
		params.put("default_user_id", user_id);
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(10000);
		// Ten-second timeout; the viewer's own id goes out as default_user_id and the viewed user
		// as user_id.
		client.post("http://www.app-server.example/service/service/get_my_profile_list.php?",
						params, new AsyncHttpResponseHandler() {
							@Override
							public void onProgress(int bytesWritten, int totalSize) {

							}

							@Override
							public void onFailure(int statusCode, Header[] headers,
									byte[] responseBody, Throwable error) {
								// Trace: the first failure makes errorcount 1 and sends the same
								// request again; a second failure makes it 2, stops the spinner
								// and, if nothing has loaded yet, shows the error panel. Any later
								// failure only stops the spinner.
								errorcount++;
								if (errorcount == 1) {
									try {
										getData(0);
									} catch (IOException e) {
										e.printStackTrace();
									}
								} else {
									mPullRefreshScrollView.onRefreshComplete();
								}
								System.out.println(errorcount);
								if (firstpage == 0 && errorcount == 2	) {
									loading_friend_data.setVisibility(View.GONE);
									error_info.bringToFront();
									error_info.setVisibility(View.VISIBLE); // 错误
									nodata.setVisibility(View.GONE); // 无数据
								}
							}

							@Override
							public void onSuccess(int statusCode,
									Header[] headers, byte[] response) {
								String resMas = new String(response);
								JSONObject jsonObjs = null;
								try {
									jsonObjs = new JSONObject(resMas);
									  System.out.println(jsonObjs.getString("msg"));  
									  System.out.println(jsonObjs.getString("status" ) );
									 // 状态为 1
									 String status = jsonObjs.getString("status");
									  // Status "0" stops the spinner here and then also falls
									  // through to the else branch below, which handles the empty
									  // case.
									  if( status.equals("0"))
									  {
										  mPullRefreshScrollView.onRefreshComplete();
									  }
									 
									  // Only status "1" is parsed; counting it in firstpage keeps
									  // later empty pages from showing the no-data panel.
									  if( status.equals("1"))
									  {
										  get_status = "1";
										  firstpage = firstpage + 1;
										  JSONArray list   = new  JSONArray();
									 
										  list = jsonObjs.getJSONArray("list");
										 // images //
										  for( int i = 0;i<list.length();i++)
										  {
											  JSONObject post =   list.getJSONObject(i);
												   // images data
												   JSONArray images   = new  JSONArray();
												   // Each post must have an "images" array and every
												   // listed key; a missing key throws JSONException.
												   // Posts parsed before that point stay in GetDatas,
												   // but the adapter is not updated for this response.
												   images = post.getJSONArray("images");	
												   
												   //  1、单独创建 Images data
												   ArrayList<CustomDataImages> ImagesData = new ArrayList<CustomDataImages>();
												   for( int j = 0;j<images.length();j++)
												   {
													   // 获取单个数据
													   CustomDataImages image = new CustomDataImages();

														image.thumb_path = images.getJSONObject(j)
																.getString("thumb_path");
														image.dateoriginal = images.getJSONObject(j)
																.getString("dateoriginal");
														image.imageheight = images.getJSONObject(j)
																.getString("imageheight");
														image.images_desc = images.getJSONObject(j)
																.getString("images_desc");
														image.images_id = images.getJSONObject(j)
																.getString("images_id");
														image.lat = images.getJSONObject(j)
																.getString("lat");
														image.lng = images.getJSONObject(j)
																.getString("lng");
														image.photopath = images.getJSONObject(j)
																.getString("photopath");
														ImagesData.add(image);
													}
												   System.out.println( i+list.getJSONObject(i).getString( "dd_title" ));
												   // 2、 单个数据
													CustomData item = new CustomData();
													item.ImagesData = ImagesData;

													item.dd_title = list.getJSONObject(i).getString("dd_title");
													item.diao_date = list.getJSONObject(i).getString("dd_date");
													item.diao_id = list.getJSONObject(i).getString("diao_id");
													item.group_id = list.getJSONObject(i).getString("group_id");
													item.group_title = list.getJSONObject(i).getString("group_title");
													item.group_type = list.getJSONObject(i).getString("group_type");
													item.lat = list.getJSONObject(i).getString("lat");
													item.lng = list.getJSONObject(i).getString("lng");
													item.ingroup = list.getJSONObject(i).getString("ingroup");
													item.insee = list.getJSONObject(i).getString("insee");
													item.love = list.getJSONObject(i).getString("love");
													item.payment_value = list.getJSONObject(i).getString( "payment_value");  
													item.dd_desc = list.getJSONObject(i).getString("dd_desc"); 
													// 用户id         
													item.user_id =  list.getJSONObject(i).getString("user_id"); 
													// The post's author becomes the follow target for
													// that list item.
													item.follow_user_id = item.user_id;

													// 头像与用户名
													item.head_images = head_images;
													// The avatar and name shown on each post come from
													// the profile fields at the time this response is
													// handled; head_images is still null if getprofile's
													// response has not been handled yet.
													item.user_name = user_name  ;
													item.photopath = list.getJSONObject(i)
															.getString("thumb_path");
													
													GetDatas.add(item);
											  
										  }
								
										  // The whole collected list is passed to the adapter,
										  // then the spinner is stopped and all status panels are
										  // hidden.
										  Adapter.addAll(GetDatas);
										  
										    mPullRefreshScrollView.onRefreshComplete();

										    /*
										     * 第一次回滚到顶部 
										     */
										    if (page == 0) {
												// page is 0 only for the first successful load since
												// onCreate, so only that load scrolls the view back
												// to the top; page is then set to 1.
												mScrollView = mPullRefreshScrollView
														.getRefreshableView();
												mScrollView.smoothScrollTo(0, 0);
											}
										 	 
										    page = 1;
										    
										    loading_friend_data.setVisibility(View.GONE);
										    error_info.setVisibility(View.GONE);
										    nodata.setVisibility(View.GONE);
										 
									} else {
										// Reached for any status other than "1", including "0".
										// The no-data panel appears only if no page has loaded
										// yet; otherwise the existing list stays visible without
										// it.
										if (firstpage==0) {
											nodata.setVisibility(View.VISIBLE); // 无数据
											nodata.bringToFront();
										} else {
											nodata.setVisibility(View.GONE); // 无数据
										}
										loading_friend_data.setVisibility(View.GONE);
										error_info.setVisibility(View.GONE);						 
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});

	}

	@Override
	public void onBackPressed() {

		// run detail view exit animation sequence
		runExitAnimation(new Runnable() {
			@Override
			public void run() {
				// finish runs from the exit animation's end listener, so the screen closes only
				// after the 500 ms animation.
				finish();
			}
		});
	}

	@Override
	public void finish() {

		super.finish();
	}

	private void runEnterAnimation() {
		// pivot point of an object defines the origin for various types of
		// transform effects.
		// Top-left corner of our image is temporarily set to be aligned to need
		// a reference corner to be set on (0,0)
		ViewHelper.setPivotX(mImageView, 0);
		ViewHelper.setPivotY(mImageView, 0);

		// Start from the stored scale and position
		ViewHelper.setScaleX(mImageView, scale_width);
		ViewHelper.setScaleY(mImageView, scale_height);

		ViewHelper.setTranslationX(mImageView, delta_left);
		ViewHelper.setTranslationY(mImageView, delta_top);

		// animate to full size and original position over 500 ms
		// with decelerating interpolation
		ViewPropertyAnimator.animate(mImageView).setDuration(DURATION)
				.scaleX(1).scaleY(1).translationX(0).translationY(0)
				.setInterpolator(new DecelerateInterpolator())
				.setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {

					}
				});

		// fade in background on entry
		ObjectAnimator bg_anim = ObjectAnimator.ofFloat(mLayoutContainer,
				"alpha", 0, 1);
		bg_anim.setDuration(DURATION);
		bg_anim.start();
	}

	// end action will execute on completion of our exit animation (NOTE:- the
	// end
	// action is nothing but a runnable which can perform any operation)
	// we can use this to perform our finish() or whichever on animation end
	private void runExitAnimation(final Runnable end_action) {
		// We set our image view so it is aligned with the top-left corner of
		// our parent RelativeLayout
		ViewHelper.setPivotX(mImageView, 0);
		// With the pivot at the top-left corner, scaling keeps that corner fixed while the image
		// shrinks or grows toward it.
		ViewHelper.setPivotY(mImageView, 0);

		// reset the scale at the start of the animation
		ViewHelper.setScaleX(mImageView, 1);
		ViewHelper.setScaleY(mImageView, 1);

		// reset the translation
		ViewHelper.setTranslationX(mImageView, 0);
		ViewHelper.setTranslationY(mImageView, 0);

		// property animation to the stored scale and position
		// make sure to add end action to execute on completion of animation
		// sequence
		ViewPropertyAnimator.animate(mImageView).setDuration(DURATION)
				.scaleX(scale_width).scaleY(scale_height)
				.translationX(delta_left).translationY(delta_top)
				.setInterpolator(new DecelerateInterpolator())
				.setListener(new AnimatorListenerAdapter() {
					// This listener is the only place end_action runs, so callers depend on the
					// animation completing to get their callback.
					@Override
					public void onAnimationEnd(Animator animation) {
						end_action.run();
					}
				});

		// fade out background on exit similar to above entry animation
		ObjectAnimator bg_anim = ObjectAnimator.ofFloat(mLayoutContainer,
				"alpha", 1, 0);
		// The background fade runs alongside the image animation with the same duration, so both
		// end together.
		bg_anim.setDuration(DURATION);
		bg_anim.start();
	}

	private void initImageLoader() {

		// RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, and IN_SAMPLE_INT decodes
		// large images at a power-of-two reduced size, which cuts bitmap memory.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheOnDisc(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.resetViewBeforeLoading().bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		// WeakMemoryCache holds bitmaps by weak reference, so the garbage collector can reclaim
		// them under memory pressure, and they are decoded again when needed.
		ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(
				this).defaultDisplayImageOptions(options).memoryCache(
				new WeakMemoryCache());

		ImageLoaderConfiguration config = builder.build();

		// ImageLoader is a process-wide singleton; the adapter created in onCreate receives this
		// same instance.
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);
	}

	public void  onAddDeleteFollow( View v )
	{
	    // isfollow, set from the profile response and updated by each successful follow change,
	    // picks the request, so one button toggles between following and unfollowing.
	    if( isfollow.equals("0"))
	    { 
	       //  添加关注 
	    	onSetAddFollow(); 
	    }else{
	    	//删除关注
	    	onSetDeleteFollow();
	    }
	}
	
	/*
	 *添加关注 功能 
	 */
	public void  onSetAddFollow()
	{
		SharedPreferences mySharedPreferences = getSharedPreferences("SP",  Activity.MODE_PRIVATE);
		String user_id = mySharedPreferences.getString("user_id", "101");
		
		RequestParams params = new RequestParams();
		params.put("user_id", user_id); 
		params.put("follow_user_id", follow_user_id ); 
		AsyncHttpClient client = new AsyncHttpClient();
		// Five-second timeout. The viewer's id goes out as user_id and the viewed profile as
		// follow_user_id.
		client.setTimeout(5000);
		client.post(
				"http://www.app-server.example/service/service/get_setup_addfollow.php?",
				params, new AsyncHttpResponseHandler() {
					@Override
					public void onProgress(int bytesWritten, int totalSize) {
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] data) {
						String resMas = new String(data);
						System.out.println(resMas);
						JSONObject jsonObjs = null;
						try {
							jsonObjs = new JSONObject(resMas);
							System.out.println(jsonObjs.getString("msg"));
							System.out.println(jsonObjs.getString("status" ));
							// Only a status "1" answer updates the button and the flag; a failure
							// or any other status leaves both unchanged, so the next tap sends the
							// same request again.
							if( jsonObjs.getString("status" ).equals("1"))
							{ 
								   // 跟随
								   Button followbutton = (Button) findViewById( R.id.followbutton );	
								   
								   followbutton.setText(getString(R.string.unfollowbutton) );
								   // The flag flips only after the server confirms, so the next
								   // tap on the button sends the unfollow request.
								   isfollow ="1";
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
	}
	/*
	 *删除关注 功能
	 */
	public void onSetDeleteFollow() {
	
		SharedPreferences mySharedPreferences = getSharedPreferences("SP", Activity.MODE_PRIVATE);
		String user_id = mySharedPreferences.getString("user_id", "101");
		
		RequestParams params = new RequestParams();
		params.put("user_id", user_id); 
		// Same parameters as onSetAddFollow, sent to the delete endpoint.
		params.put("follow_user_id", follow_user_id); 
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(5000);
		client.post(
				"http://www.app-server.example/service/service/get_setup_deletefollow.php?",
				params, new AsyncHttpResponseHandler() {
					@Override
					public void onProgress(int bytesWritten, int totalSize) {
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] data) {
						String resMas = new String(data);
						System.out.println(resMas);
						JSONObject jsonObjs = null;
						try {
							jsonObjs = new JSONObject(resMas);
							System.out.println(jsonObjs.getString("msg"));
							System.out.println(jsonObjs.getString("status"));
							if( jsonObjs.getString("status" ).equals("1"))
							{ 
								   // 跟随
								   Button followbutton = (Button) findViewById( R.id.followbutton );	
								   followbutton.setText(getString(R.string.followbutton) );
								   // After a confirmed unfollow the flag returns to "0", so the
								   // next tap follows again.
								   isfollow ="0";
							} 
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});	
	}
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		@Override
		protected String[] doInBackground(Void... params) {
			System.out.println("bbb");

			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			super.onPostExecute(result);
		}
	}
}
