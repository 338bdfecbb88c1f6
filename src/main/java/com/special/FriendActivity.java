/*
 * A screen for a user's followed activity feed: it shows the signed-in user's cached avatar, name
 * and level, then loads feed entries from a web service into a list inside a pull-to-refresh
 * scroll view. getData posts the user id, language and current item count, parses the JSON reply
 * into CustomData records and hands them to DetailAdapter. The fields errorcount, firstpage and
 * the static page decide whether the loading, no-data or error panel is shown and whether the list
 * scrolls to the top. On entry the avatar zooms from the screen rectangle passed in the intent
 * extras to its own place, and on back it shrinks back there before the activity finishes.
 */
package com.special;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.special.uploads.CustomData;
import com.special.uploads.CustomDataImages;
import com.special.utils.UICircularImage;
import com.special.utils.UIParallaxScroll;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendActivity extends Activity {
	
	/**
	 * Shared loader singleton; it must be initialised (done in onCreate) before any displayImage
	 * call.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	
	ListView listView;
	ArrayList<ListItem> Photos = new ArrayList<ListItem>();

	DetailAdapter Adapter;
	
	LinearLayout error_info;
	LinearLayout loading_friend_data;
	LinearLayout nodata;
	
    //滚动效果
	ScrollView mScrollView;
	PullToRefreshScrollView mPullRefreshScrollView;
	
	/**
	 * Static, so shared by every instance of this activity; onCreate resets both to 0 so each new
	 * screen starts fresh.
	 */
	static int listheight, page;

	public static final int DURATION = 500;
    private UICircularImage mImageView;
    private FrameLayout    mNavigationTop;
    private TextView       mNavigationTitle,mTitleView,mTextView;
	private Button mNavigationBackBtn;

    private RelativeLayout mLayoutContainer;
    private UICircularImage mShare;
    
    private int currentPage=0;
    private String get_status="0";
    /**
     * Counts successful responses with status "1"; while it is 0 nothing has been loaded yet, and
     * failures or empty replies then show a full-screen panel.
     */
    private int firstpage=0;
    /**
     * Failure counter used for a single automatic retry; only onReloadData resets it.
     */
    private int errorcount=0;

    
	/**
	 * Prefix for the intent extra keys ".top", ".left", ".width" and ".height" that describe the
	 * start rectangle of the zoom.
	 */
	public static final String PACKAGE = "IDENTIFY";
    /**
     * Offsets and scale factors from the pre-draw listener, shared by the enter and exit
     * animations so the exit ends exactly where the enter began.
     */
    private int delta_left;
    private int delta_top;
    private float scale_height;
    private float scale_width;
    String title;
    int imgId;

    ArrayList<CustomData> GetDatas = new ArrayList<CustomData>();
    
	@  Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_transition);
        
    	error_info = (LinearLayout) findViewById(R.id.error_info);
    	loading_friend_data = (LinearLayout) findViewById(R.id.loading_friend_data);
    	nodata = (LinearLayout) findViewById(R.id.nodata);

		// Init must come before the displayImage calls further down.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		listheight=0;
		page=0;
		
		mPullRefreshScrollView=(PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
		// Pulling down reloads through the same path as the first load, with the same retry and
		// panel rules.
		mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
		         try {
					getData(0);
				} catch (IOException e) {
					e.printStackTrace();
				};
			}
		});
    	
		try {
			ListView listView=(ListView)findViewById(R.id.listView001);
			// The adapter has to exist before getData, because getData reads its item count for
			// the request.
			Adapter = new DetailAdapter(this,imageLoader,listView);
			
	    	listView.setAdapter(Adapter);
			getData(0);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		
		
		
		
		mImageView = (UICircularImage)findViewById(R.id.image_view);
		mTextView= (TextView)findViewById(R.id.contact);
		mNavigationTop = (FrameLayout) findViewById(R.id.layout_top);
		mNavigationTitle = (TextView) findViewById(R.id.titleBar);
		mLayoutContainer = (RelativeLayout) findViewById(R.id.bg_layout);
		mTitleView = (TextView) findViewById(R.id.title);
		mNavigationBackBtn = (Button) findViewById(R.id.title_bar_left_menu);
		final TextView mSum = (TextView)findViewById(R.id.sumary);
		mShare = (UICircularImage)findViewById(R.id.actionFirend);
		
        // Stays visible until a response or the second failure hides it.
        loading_friend_data.setVisibility(View.VISIBLE);

		//titleBar背景
		mNavigationTop.getBackground().setAlpha(0);
		mNavigationTitle.setVisibility(TextView.INVISIBLE);
		
		// Keeps the avatar drawn above its siblings while it is scaled and moved during the zoom.
		mImageView.bringToFront();

		
		// The caller must put the four PACKAGE-prefixed ints in the extras; a missing key reads as
		// 0, which gives a zero scale.
		Bundle bundle = getIntent().getExtras();
        final int top = bundle.getInt(PACKAGE + ".top");
        final int left = bundle.getInt(PACKAGE + ".left");
        final int width = bundle.getInt(PACKAGE + ".width");
        final int height = bundle.getInt(PACKAGE + ".height");
       
        ViewTreeObserver observer = mImageView.getViewTreeObserver();
        
        ViewTreeObserver.OnPreDrawListener listener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
            	// Removed first so the measurement and animation run only once, on the first frame
            	// after layout.
            	mImageView.getViewTreeObserver().removeOnPreDrawListener(this);

                int[] screenLocation = new int[2];
                mImageView.getLocationOnScreen(screenLocation);

                // Example: thumbnail at left 40, top 200, width 100 and the avatar on screen at
                // 20,120 with width 200 gives delta_left 20, delta_top 80 and scale_width 0.5.
                delta_left = left  - screenLocation[0];
                delta_top  = top   - screenLocation[1];
                scale_width = (float) width / mImageView.getWidth();
                scale_height = (float) height / mImageView.getHeight();
                
                runEnterAnimation();
                // Returning true lets this first frame draw; the view is already placed at the
                // thumbnail pose by runEnterAnimation.
                return true;
            }
        };
        
        observer.addOnPreDrawListener(listener);

		// Goes through onBackPressed so the title-bar button also plays the exit animation.
		mNavigationBackBtn.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		final ImageView bg_images=(ImageView)findViewById(R.id.bg_images);
		//取出信息存进去，减少获取时间
        SharedPreferences sp  = getSharedPreferences("SP", Context.MODE_PRIVATE);
		// Values cached by earlier screens are shown at once without a network round trip; an
		// absent key gives an empty string.
		String user_bg_url =sp.getString("user_bg_url", "");
		String user_name=sp.getString("user_name", "");
		String level=sp.getString("level", "");
		String user_head_url=sp.getString("user_head_url", "");
		imageLoader.displayImage(user_head_url, mImageView);
		imageLoader.displayImage(user_bg_url, bg_images);
		mTitleView.setText(user_name);
		// Shows the localized level label, a colon, then the cached level value.
		mSum.setText(getString(R.string.your_levels)+":"+level);
	}

	public void onFirendlist(View v) {
        
        // When the keys are absent, user id "101" and name "fishing" are sent instead.
        SharedPreferences sp  = getSharedPreferences("SP", Context.MODE_PRIVATE);
		String user_id =sp.getString("user_id", "101");
		String user_name=sp.getString("user_name", "fishing");
		
        Bundle extras = new Bundle();
        extras.putSerializable("user_id", user_id);
        extras.putSerializable("user_name", user_name);

        Intent intent = new Intent(this,FriendListActivity.class);
        // Both values go inside a nested Bundle under the key "extra", so the receiver has to read
        // that bundle rather than top-level extras.
        intent.putExtra("extra", extras);
        startActivity(intent);
	}
	
	//重新加载
	public void onReloadData(View v) {
		// Resetting both counters makes the retry and panel logic behave as on a first load.
		firstpage=0;
		errorcount=0;
		loading_friend_data.setVisibility(View.VISIBLE);
		loading_friend_data.bringToFront();
		nodata.setVisibility(View.GONE);
		error_info.setVisibility(View.GONE);
		try {
			getData(0);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	
	public void onFindFriend(View v) {
		Intent intent = new Intent(FriendActivity.this, FindFishingListActivity.class);
		startActivity(intent);
	}
	
    /**
     * Sends one request and updates the list and panels from its callbacks; the currentPage
     * argument is not read, the request uses the adapter's item count instead.
     */
    public void getData(final int currentPage) throws IOException {
    	
    	final int count = Adapter.getCount();
    	
    	
        SharedPreferences sp  = getSharedPreferences("SP", Context.MODE_PRIVATE);
		//language
    	String language=sp.getString("language", "0");
        //user info
        String user_id =sp.getString("user_id", "101");
        String url_photo= sp.getString("url_photo","");
        
       			

    	//数值设置------------------------------------------------------
	        RequestParams params = new RequestParams();
	        params.put("user_id",user_id);
	        params.put("language",language);
	        // The number of items already in the adapter, 0 on the first load.
	        params.put("count",count);

    		//网络请求
	        AsyncHttpClient client = new AsyncHttpClient();
	        // Six-second timeout; a timeout arrives through onFailure.
	        client.setTimeout(6000);

			// The handler is created on the UI thread, so its callbacks may touch views directly.
			client.post("http://www.anglers.example/diaoyu/diaoyu/get_following.php?", params, new AsyncHttpResponseHandler(){

				@Override
				public void onProgress(int bytesWritten, int totalSize) {
				}
				@Override
				public void onFailure(int statusCode, Header[] headers,
									  byte[] responseBody, Throwable error) {
					// Trace: the first failure makes errorcount 1 and retries at once; if the
					// retry fails too it becomes 2, the refresh spinner stops, and with nothing
					// loaded yet the error panel appears. A later third failure only stops the
					// spinner.
					errorcount+=1;
					//判断如果是第一次进入定时加载数据，不成功加载二次
					if(errorcount==1){
						try {
							getData(0);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}else{
						mPullRefreshScrollView.onRefreshComplete();
					}
		            System.out.println(errorcount);
			        if(firstpage==0&&errorcount==2){
			        	loading_friend_data.setVisibility(View.GONE);
			        	error_info.bringToFront();
			        	error_info.setVisibility(View.VISIBLE);
					nodata.setVisibility(View.GONE);
			        }
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
									  byte[] responseBody) {
					//From a byte array
						String str="";
						try {
							str = new String(responseBody);
							System.out.println(str);
						// getString and getJSONArray throw JSONException when a key is missing,
						// which lands in the catch below.
						JSONObject obj = new JSONObject(str);
						System.out.println(obj.getString("msg"));
						System.out.println(obj.getString("status"));
						String status=obj.getString("status");
						// Status "0" only stops the spinner here; the else branch below then
						// chooses the panels.
						if(status.equals("0")){
							mPullRefreshScrollView.onRefreshComplete();
						}
						if(status.equals("1")){
							get_status="1";
							// Marks that data has been received at least once, so later empty
							// replies no longer show the no-data panel.
							firstpage+=1;
						ArrayList<CustomDataImages> ImagesData;
						
						JSONArray list = obj.getJSONArray("list");
						
						// Each entry's "images" array becomes a fresh list of CustomDataImages
						// attached to that entry's CustomData.
						for(int i = 0;i < list.length();i++) {
							JSONObject post = list.getJSONObject(i);
							
							JSONArray images = post.getJSONArray("images");
							ImagesData = new ArrayList<CustomDataImages>();
							
							for(int j = 0;j<images.length();j++) {
								CustomDataImages imageitem = new CustomDataImages();
								imageitem.thumb_path = images.getJSONObject(j).getString("thumb_path");
								imageitem.dateoriginal = images.getJSONObject(j).getString("dateoriginal");
								imageitem.imageheight = images.getJSONObject(j).getString("imageheight");
								imageitem.images_desc = images.getJSONObject(j).getString("images_desc");
								imageitem.images_id = images.getJSONObject(j).getString("images_id");
								imageitem.lat = images.getJSONObject(j).getString("lat");
								imageitem.lng = images.getJSONObject(j).getString("lng");
								imageitem.photopath = images.getJSONObject(j).getString("photopath");
								ImagesData.add(imageitem);
							}
							System.out.println(i+list.getJSONObject(i).getString("dd_title"));
							CustomData item = new CustomData();
							item.ImagesData = ImagesData;
							item.dd_title = list.getJSONObject(i).getString("dd_title");
							item.diao_date = list.getJSONObject(i).getString("dd_date");
							item.diao_id = list.getJSONObject(i).getString("dd_id");
							item.group_id = list.getJSONObject(i).getString("group_id");
							item.group_title = list.getJSONObject(i).getString("group_title");
							item.group_type = list.getJSONObject(i).getString("group_type");
							item.head_images = list.getJSONObject(i).getString("head_images");
							item.ingroup = list.getJSONObject(i).getString("ingroup");
							item.insee = list.getJSONObject(i).getString("insee");
							item.love = list.getJSONObject(i).getString("love");
							item.payment_value = list.getJSONObject(i).getString("payment_value");
							item.dd_desc = list.getJSONObject(i).getString("dd_desc");
							item.follow_user_id = list.getJSONObject(i).getString("follow_user_id");
							item.user_name = list.getJSONObject(i).getString("user_name");
							GetDatas.add(item);
						}
						
						// GetDatas is a field that keeps every item parsed since the activity was
						// created, and the whole list is passed to addAll.
						Adapter.addAll(GetDatas);
						mPullRefreshScrollView.onRefreshComplete();
			        	// Only the first successful load scrolls to the top; page then stays 1
			        	// until the activity is created again.
			        	if(page==0){
			        		mScrollView = mPullRefreshScrollView.getRefreshableView();
			        		//滚动到顶部
			        		mScrollView.smoothScrollTo(0, 0);
			        	}
		        		page=1;
		        		
  		        		loading_friend_data.setVisibility(View.GONE);
						error_info.setVisibility(View.GONE);
						nodata.setVisibility(View.GONE);
						}else{
							// Any status other than "1" lands here; the no-data panel is shown
							// only when nothing has been loaded before.
							if (firstpage==0) {
								nodata.setVisibility(View.VISIBLE);
								nodata.bringToFront();
							}else{
								nodata.setVisibility(View.GONE);
							}
					          loading_friend_data.setVisibility(View.GONE);
					          error_info.setVisibility(View.GONE);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						mPullRefreshScrollView.onRefreshComplete();
						loading_friend_data.setVisibility(View.GONE);
						error_info.setVisibility(View.VISIBLE);
						error_info.bringToFront();
					}
				}
			});
  	}

    @Override
    public void onBackPressed() {
        // finish runs only from the animation's end callback, so the exit zoom always completes
        // before the activity closes.
        runExitAnimation(new Runnable() {
            public void run() {
                finish();
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
    }
    
    
    //背景放大动画
    private void runEnterAnimation() {
        // Set the pivot point for SCALE_X and SCALE_Y transformations
        // to the top-left corner of the zoomed-in view (the default
        // is the center of the view).
        ViewHelper.setPivotX(mImageView, 0);
        // Pivot at the top-left corner makes translation and scale line the avatar's corner up
        // with the thumbnail's corner.
        ViewHelper.setPivotY(mImageView, 0);

        // Puts the avatar at the thumbnail pose before the first draw, then animates it to
        // identity scale and zero translation.
        ViewHelper.setScaleX(mImageView, scale_width);
        ViewHelper.setScaleY(mImageView, scale_height);
        ViewHelper.setTranslationX(mImageView, delta_left);
        ViewHelper.setTranslationY(mImageView, delta_top);

        // Animate scale and translation to go from thumbnail to
        // full size
        ViewPropertyAnimator.animate(mImageView).setDuration(DURATION)
                .scaleX(1).scaleY(1).
                translationX(0).translationY(0).
                setInterpolator(new DecelerateInterpolator())
                .setListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationEnd(Animator animation) {
                    }
                });

        // Fade in the background
        ObjectAnimator bgAnim = ObjectAnimator.ofFloat(mLayoutContainer, "alpha", 0, 1);
        // The container fades in over the same 500 ms as the zoom.
        bgAnim.setDuration(DURATION);
        bgAnim.start();
    }
    

    private void runExitAnimation(final Runnable endAction) {
        // Set the pivot point for SCALE_X and SCALE_Y transformations
        // to the top-left corner of the zoomed-in view (the default
        // is the center of the view).
        ViewHelper.setPivotX(mImageView, 0);
        ViewHelper.setPivotY(mImageView, 0);
        // Resets to the full-size pose, then animates back to the scale and offsets saved at
        // entry.
        ViewHelper.setScaleX(mImageView, 1);
        ViewHelper.setScaleY(mImageView, 1);
        ViewHelper.setTranslationX(mImageView, 0);
        ViewHelper.setTranslationY(mImageView, 0);
        
        ViewPropertyAnimator.animate(mImageView).setDuration(DURATION)
                .scaleX(scale_width).scaleY(scale_height)
                .translationX(delta_left)
                .translationY(delta_top)
                .setInterpolator(new DecelerateInterpolator())
                .setListener(new AnimatorListenerAdapter() {
					@Override
                    public void onAnimationEnd(Animator animation) {
                        // Hands control back to the caller, here onBackPressed, which finishes the
                        // activity.
                        endAction.run();
                    }
                });

        // Fade out background
        ObjectAnimator bgAnim = ObjectAnimator.ofFloat(mLayoutContainer, "alpha", 1, 0);
        // The container fades out alongside the shrinking avatar.
        bgAnim.setDuration(DURATION);
        bgAnim.start();
    }
    
    private UIParallaxScroll.OnScrollChangedListener mOnScrollChangedListener = new UIParallaxScroll.OnScrollChangedListener() {

        public void onScrollChanged(ScrollView who, int l, int t, int oldl, int oldt) {
            final float tappedImageYPosition    = ViewHelper.getY(mTitleView);
            float parallaxImageHeight = mNavigationTop.getHeight() - mTitleView.getHeight();
            // Maps the scroll offset t into 0..1 over the span from 0 to the title's y minus (bar
            // height - title height). Example: title y 300, bar 120, title 40 gives a span of 220;
            // t 110 gives 0.5 and alpha 127, and any t of 220 or more gives 255.
            float newNavigationOpacity = Math.min(Math.max(t, 0), tappedImageYPosition - parallaxImageHeight) / (tappedImageYPosition - parallaxImageHeight);
            int newOpacity = (int) (newNavigationOpacity * 255);
            mNavigationTop.getBackground().setAlpha(newOpacity);

            Animation fadeInAnim = AnimationUtils.loadAnimation(FriendActivity.this, R.anim.fadein);
            Animation fadeOutAnim = AnimationUtils.loadAnimation(FriendActivity.this, R.anim.fadeout);

            // The title fades in only at full opacity and out below it; the visibility checks stop
            // the fade from restarting on each scroll event.
            if(newOpacity == 255 && mNavigationTitle.getVisibility() != TextView.VISIBLE && !fadeInAnim.hasStarted()) {
            	mNavigationTitle.setVisibility(TextView.VISIBLE);
            	mNavigationTitle.startAnimation(fadeInAnim);
            } else if(newOpacity < 255 && !fadeOutAnim.hasStarted() && mNavigationTitle.getVisibility() != TextView.INVISIBLE) {
            	mNavigationTitle.startAnimation(fadeOutAnim);
            	mNavigationTitle.setVisibility(TextView.INVISIBLE);
            }
        }
    };
    
    

/**
 * Background task whose doInBackground only prints a marker and returns null, and whose
 * onPostExecute defers to the base class.
 */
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
