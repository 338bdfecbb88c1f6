/*
 * Shows one group's page. The launching intent's "extra" bundle supplies the group id and title,
 * and the "SP" preferences supply the current user id, image base URLs, language and position.
 * onCreate sets up the shared ImageLoader and then sends two asynchronous HTTP posts: getprofile
 * fills the header (background, avatar, founder, counts and a join/leave button) through sethead,
 * and getData appends member entries to GetDatas and to the static grid adapter. Pull-to-refresh,
 * onReloadData and a single automatic retry after a failure all go back through getData. Tapping a
 * grid cell or the founder opens FollowingActivity, while the group button either opens
 * JoinGroupActivity or confirms and posts a leave request that closes the page on success.
 */
package com.special;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.special.uploads.CustomFindGroupDetail;
import com.special.utils.UICircularImage;
import com.special.utils.UIParallaxScroll;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "ResourceAsColor", "NewApi" }) 
public class GroupsActivity extends Activity implements View.OnClickListener{
	
	// Process-wide loader, configured by initImageLoader. sethead and the grid adapter both draw
	// through it, so it must be set up before either of them runs.
	ImageLoader imageLoader;
	// Static, so every instance of this activity shares it. onCreate replaces it with a new
	// adapter bound to the current grid, and getData reads its count and feeds it new entries.
	static GroupsAdapter Adapter;

	private Context mCtx;
	private UICircularImage mImageView;
	private RelativeLayout mLayoutContainer;
	private int delta_left;
	private int delta_top;

	private float scale_width;
	private float scale_height;
	public static final String PACKAGE="IDENTIFY";

	private Button mNavigationBackBtn;
	private FrameLayout mNavigationTop;
	private TextView mNavigationTitle;

	private TextView mTitleView;
	private TextView mTextView;
	TextView mSum;
	private UICircularImage mShare;

	ListView listView;
	ArrayList<ListItem> Photos=new ArrayList<ListItem>();

	private  int currentPage=0;	
	private GridView mGridView;


	
	private String get_status="0";
	
	//加载错误尝试
	private int firstpage=0;
	// errorcount counts failed list requests and decides the one automatic retry. firstpage counts
	// successful list pages and stays 0 until the first one arrives, which is the only state in
	// which the error panel appears after a second failure. Both go back to 0 only in
	// onReloadData.
	private int errorcount=0;
    LinearLayout loading_friend_data;
    LinearLayout error_info;
	
	
	int imgId ;		
	String user_id,group_bg_url,group_head_url,user_head_url;
	
	ScrollView mScrollView;
	
	// Length in milliseconds of both the enter and the exit animation, for the image and for the
	// background fade.
	public static final int DURATION = 500;
	
	// Every member entry parsed so far, in arrival order. Grid positions index straight into it
	// when a cell is tapped, so its order must match what the adapter shows.
	ArrayList<CustomFindGroupDetail>GetDatas=new ArrayList<CustomFindGroupDetail>();
	
	String group_id,group_title,group_desc,group_address,create_user_name,create_user_id,isexist,diao_number,member_number,loves_number,group_bg,group_head,add_filter,user_profile_images;
	
	ImageView group_bg_images;
	UICircularImage group_head_images,group_founder_images;
	// page is 0 until the first successful list response, which scrolls to the top once and then
	// sets it to 1. onCreate resets it because the field is static and would otherwise keep its
	// value from an earlier visit.
	static int listheight,page;
	
	// "1" means the user is a member and the group button leaves; "0" means it joins. Only sethead
	// changes it after onCreate sets the initial "0".
	String joinlevel;
	

	PullToRefreshScrollView mPullRefreshScrollView;	

	
	@Override

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

    	// Missing keys give empty strings, which still go into requests and image URLs as they
    	// are. The three base URLs are later prefixed directly to file names from the server.
    	SharedPreferences sp = getSharedPreferences("SP", MODE_PRIVATE);
    	user_id = sp.getString("user_id", "");
    	user_head_url = sp.getString("user_head", "");
    	group_head_url = sp.getString("group_head", "");
    	group_bg_url = sp.getString("group_bg", "");
    	
    	joinlevel="0";


		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
			WindowManager.LayoutParams.FLAG_FULLSCREEN);	
		
		
		setContentView(R.layout.activity_groups);	
		
	    error_info=(LinearLayout)findViewById(R.id.error_info);
	    loading_friend_data=(LinearLayout)findViewById(R.id.loading_friend_data);
		
		group_bg_images=(ImageView)findViewById(R.id.group_bg_images);
		group_head_images=(UICircularImage)findViewById(R.id.image_view);
		group_founder_images=(UICircularImage)findViewById(R.id.group_founder_images);
		mTitleView=(TextView)findViewById(R.id.title);
		
		Button groupbutton=(Button)findViewById(R.id.groupbutton);
		// Kept hidden until sethead knows whether the user created the group, belongs to it, or
		// has not joined.
		groupbutton.setVisibility(View.GONE);
		

		// Both statics are reset here so that each visit starts over and scrolls to the top on its
		// first list page.
		listheight=0;
		
		page=0;
		
		diao_number="0";
		member_number="0";
		loves_number="0";
				
		
		mCtx=this;
		
		
        // Order matters here. The loader must exist before the adapter is built, and initdata must
        // set group_id before getprofile sends it. mTitleView is looked up above because initdata
        // writes to it.
        initImageLoader();
		initdata();
		getprofile();
		
		mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
		// A pull reloads the list through the same path as the first load. The refresh indicator
		// is stopped in getData's callbacks, not here.
		mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				try {
					getData(0);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
		try {
			mGridView = (GridView)findViewById(R.id.GroupgridView);
			// The adapter is created before the first getData call because getData reads its item
			// count for the request's count parameter.
			Adapter = new GroupsAdapter(this,imageLoader,mGridView);
			mGridView.setAdapter(Adapter);


			getData(0);

		} catch (IOException e) {
			e.printStackTrace();
		}	
		
		
		
		
		mNavigationTop = (FrameLayout) findViewById(R.id.layout_top);
		mNavigationTitle = (TextView) findViewById(R.id.titleBar);		
		mLayoutContainer = (RelativeLayout) findViewById(R.id.bg_layout);
		mNavigationBackBtn = (Button) findViewById(R.id.title_bar_left_menu);
		
		mSum=(TextView)findViewById(R.id.sumary);
		mShare = (UICircularImage) findViewById(R.id.actionFirend);
		
	    // Shows the loading panel (same view id as the field) until the first page of members
	    // arrives and getData hides it.
	    LinearLayout loading_friend_data=(LinearLayout)findViewById(R.id.loading_friend_data);
	    loading_friend_data.setVisibility(View.VISIBLE);
		
		
		// The top bar starts fully transparent with no title. The scroll listener raises its alpha
		// as the content scrolls toward the title.
		mNavigationTop.getBackground().setAlpha(0);
		mNavigationTitle.setVisibility(View.INVISIBLE);
		
		mTitleView.setText(group_title);
		mNavigationTitle.setText(group_title);
		

		mNavigationBackBtn.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi") 
			public void onClick(View v) {
				finish();
			}
		});
		
	
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {



			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				CustomFindGroupDetail getdata = new CustomFindGroupDetail();
				// position is used directly as an index into GetDatas, which relies on the adapter
				// showing entries in the same order.
				getdata = GetDatas.get(position);
				
				Bundle bundle = new Bundle();
	        	bundle.putSerializable("follow_user_id", getdata.user_id);
	        	bundle.putString("user_name", getdata.user_name);
	        	bundle.putString("head_images", getdata.head_images);
	        	
	        	// 参数是上下文context，目标Activity
	        	Intent intent = new Intent(mCtx, FollowingActivity.class);
	        	intent.putExtra("extra", bundle);            	
		        startActivity(intent);
		        
			}
			
	    });
		
		
		
		
	
	}
	
	
	

	//读取传入的群信息
	public void initdata()
	{
		// Requires the launching intent to carry an "extra" bundle, because reading the title from
		// a null bundle throws. group_desc from here stays only until getprofile replaces it.
		Bundle extra=this.getIntent().getBundleExtra("extra");
		group_title=extra.getString("group_title");
		group_id=extra.getString("group_id");
		
		mTitleView.setText(group_title);

		group_desc=extra.getString("group_desc");

	}
	// Uses the founder fields that getprofile fills. Before that response arrives they are still
	// null, and the bundle carries nulls.
	public void go_founder(View view){
		
		Bundle bundle = new Bundle();
		bundle.putSerializable("follow_user_id", create_user_id);
		bundle.putString("user_name", create_user_name);
		bundle.putString("head_images", user_profile_images);
    	
    	// 参数是上下文context，目标Activity
    	Intent intent = new Intent(mCtx, FollowingActivity.class);
    	intent.putExtra("extra", bundle);            	
        startActivity(intent);
		
	}   





	//清空数据并重新加载
	public void onReloadData () {
		// Walks backward and removes one element per pass, so after size passes GetDatas is empty.
		// It then resets both counters, so a failed reload again gets one retry and may show the
		// error panel.
		int totalcount=GetDatas.size();
		for (int i=totalcount-1;i>=0;i--)
		{
			GetDatas.remove(GetDatas.get(i));
		}
		
		firstpage=0;
		errorcount=0;
		
		try {
			getData(0);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void go()
	{		


	}

			
	
	public void onPin(View view)
	{
		
	}
	
	
	//获取进入的群的各部分首页信息
	public void getprofile() {
		
		// Posts the user and group ids with an 8 second timeout. Only a status of "1" changes
		// anything on screen; failures are ignored, so the header keeps its initial values.
		RequestParams params = new RequestParams();
	    
	    params.put("user_id", user_id);
        params.put("group_id", group_id);
		
	    AsyncHttpClient client = new AsyncHttpClient();
	    client.setTimeout(8000);
	    client.post("http://www.anglers.example/fish/fish/get_group_profile.php?", params,
	    	new AsyncHttpResponseHandler() {
	    	    @Override
	    	    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
	    	    	String response = new String(responseBody);
	    	    	 try {
							JSONObject json = new JSONObject(response);
							System.out.println(json.getString("msg"));
							System.out.println(json.getString("status"));
							
							if(json.getString("status").equals("1"))
							{
								JSONArray groupcontent= new JSONArray();
								groupcontent = json.getJSONArray("list");	
								// Only the first object in "list" is read. Any missing key makes
								// getString throw JSONException, which skips sethead, so the
								// header on screen stays as it was.
								group_title=groupcontent.getJSONObject(0).getString("group_title");
								group_address=groupcontent.getJSONObject(0).getString("group_address");
								create_user_name=groupcontent.getJSONObject(0).getString("create_user_name");
								create_user_id=groupcontent.getJSONObject(0).getString("create_user_id");
								group_desc=groupcontent.getJSONObject(0).getString("group_desc");
								isexist=groupcontent.getJSONObject(0).getString("isexist");
								diao_number=groupcontent.getJSONObject(0).getString("diao_count");
								member_number=groupcontent.getJSONObject(0).getString("group_number");
								loves_number=groupcontent.getJSONObject(0).getString("love_number");
								group_bg=groupcontent.getJSONObject(0).getString("bg_images");
								group_head=groupcontent.getJSONObject(0).getString("head_images");
								add_filter=groupcontent.getJSONObject(0).getString("add_filter");
								user_profile_images=groupcontent.getJSONObject(0).getString("user_profile_images");
								
								
								sethead();
								
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
	    	    }          	    	    
	    	    @Override
	    	    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
	    	    }
	    	    @Override
	    	    public void onProgress(int bytesWritten, int totalSize) {
	    	    }
	    	});
		
		
		
	}
	
	
	
	//设置页面首页的信息头像之类的
	public void sethead(){
		
		 // Each URL is the stored base path followed by the file name from the profile. For
		 // example, base "img/" plus "a.jpg" gives "img/a.jpg".
		 String group_bg_image=group_bg_url+group_bg;
		 String group_head_image=group_head_url+group_head;
		 String create_user_head_images=user_head_url+user_profile_images;
		 
		 imageLoader.displayImage(group_bg_image, group_bg_images);
		 imageLoader.displayImage(group_head_image, group_head_images);
		 imageLoader.displayImage(create_user_head_images, group_founder_images);
		 
		mTitleView.setText(group_title);		 
		 mSum.setText(group_desc);
		 
		 
		TextView pins_title=(TextView)findViewById(R.id.pins_count);		 
		TextView member_title=(TextView)findViewById(R.id.members_count);
		TextView loves_title=(TextView)findViewById(R.id.loves_count);
		TextView founder_title=(TextView)findViewById(R.id.founder_name);
        
		Button groupbutton=(Button)findViewById(R.id.groupbutton);		
		
		pins_title.setText(diao_number);
		member_title.setText(member_number);
		loves_title.setText(loves_number);
		founder_title.setText(create_user_name);
        
		// There are three cases. The creator never sees the button. A member ("isexist" is "1")
		// sees leave, and joinlevel becomes "1". Anyone else sees join, and joinlevel goes back to
		// "0".
		if(user_id.equals(create_user_id))
		{
			groupbutton.setVisibility(View.GONE);
		}
		else{
			if(isexist.equals("1"))
			{
				groupbutton.setVisibility(View.VISIBLE);
				groupbutton.setText(getString(R.string.leavegroup));
				joinlevel="1";
			}
			else{
				groupbutton.setVisibility(View.VISIBLE);
				groupbutton.setText(getString(R.string.joingroup));
				joinlevel="0";	
			}
		}
				 
	}
	
	
	//加入与退出的按钮响应事件
	
	public void joinbutton(View view)
	{
		// With joinlevel "0" the join screen receives the creator id, title, group id and
		// add_filter. Otherwise leaving must be confirmed in a dialog first.
		if(joinlevel.equals("0"))
		{
			Bundle bundle = new Bundle();
	        bundle.putSerializable("group_user_id", create_user_id);
	        bundle.putSerializable("group_title", group_title);
	        bundle.putSerializable("group_id", group_id);
	        bundle.putSerializable("add_filter", add_filter);
	    	
	    	// 参数是上下文context，目标Activity
	    	Intent intent = new Intent(this, JoinGroupActivity.class);
	    	intent.putExtra("extra", bundle);   
	        startActivity(intent);	
			
		}
		else
		{
			onLeave();
		}
		
	}

	
	public void onLeave() {

		LayoutInflater inflater = getLayoutInflater();
		
		// Leaving happens only through the positive button. The negative button's listener is
		// null, so it just closes the dialog.
		View layout = inflater.inflate(R.layout.leave_group_dialog,
				(ViewGroup) findViewById(R.id.customdialog));
		TextView view = (TextView) layout.findViewById(R.id.name);
		
		new AlertDialog.Builder(this)
				.setTitle(R.string.leave_info_fish)
				.setView(layout)
				.setPositiveButton(
						getString(R.string.leave),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								// Dismissal does not wait for the request. leavegroup closes the
								// activity on its own once the server confirms.
								leavegroup();
								dialog.dismiss();
							}
						}).setNegativeButton(getString(R.string.leave_cancel),null).show();

	}
	
	
	
	//列表
	public void getData(final int level) throws IOException {		

		// The adapter's current item count is sent as "count", so a refresh made after entries are
		// shown sends a nonzero count. language, lat and lng fall back to "0" when they were never
		// stored.
		int length=Adapter.getCount();	
		
		SharedPreferences sp = getSharedPreferences("SP", MODE_PRIVATE);
    	String language = sp.getString("language", "0");
    	String lat = sp.getString("lat", "0");
    	String lng = sp.getString("lng", "0");


		RequestParams params = new RequestParams();
	    
	    params.put("group_id", group_id);
	    params.put("language", language);
	    params.put("count",length );
	    params.put("lat",lat );
	    params.put("lng",lng );
	  
	    AsyncHttpClient client = new AsyncHttpClient();
	    client.setTimeout(10000);
	    client.post("https://www.anglers.example/fish/fish/get_group_detail.php?", params,
	    	new AsyncHttpResponseHandler() {
	    	    @Override
	    	    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
	    	    	String response = new String(responseBody);
	    	    	System.out.println(response);

	    	    	 try {
							JSONObject json = new JSONObject(response);
							System.out.println(json.getString("msg"));
							System.out.println(json.getString("status"));
							
							String status = json.getString("status");
							
							// Status "0" only stops the refresh indicator and changes no data.
							if(status.equals("0")){
								mPullRefreshScrollView.onRefreshComplete();
							}					

							if(status.equals("1"))
							{
								
								get_status="1";		
								// Once firstpage is nonzero, later double failures no longer bring
								// up the error panel.
								firstpage++;
								
								JSONArray list= new JSONArray();
								list = json.getJSONArray("list");	
								
								for (int i=0;i<list.length(); i++) {
									
									JSONObject listcontent=list.getJSONObject(i);
									
									CustomFindGroupDetail getdata=new CustomFindGroupDetail();
									
									getdata.group_id=list.getJSONObject(i).getString("group_id");
									getdata.user_id=list.getJSONObject(i).getString("user_id");
									getdata.head_images=list.getJSONObject(i).getString("head_images");
									getdata.lat=list.getJSONObject(i).getString("lat");
									getdata.lng=list.getJSONObject(i).getString("lng");
									getdata.distance=list.getJSONObject(i).getString("distance");
									getdata.user_name=list.getJSONObject(i).getString("user_name");
									getdata.image0=list.getJSONObject(i).getString("image0");
									getdata.image1=list.getJSONObject(i).getString("image1");
									getdata.image2=list.getJSONObject(i).getString("image2");
									getdata.image3=list.getJSONObject(i).getString("image3");

									// Entries are appended, never replaced, so GetDatas grows
									// across refreshes until onReloadData clears it.
									GetDatas.add(getdata);
								}		
								
								// The adapter receives the whole accumulated list, not just the
								// entries from this response.
								Adapter.addAll(GetDatas);								
								
		
								
								mPullRefreshScrollView.onRefreshComplete();
								// Only the first successful page scrolls the view to the top.
								// Later pages keep the user's scroll position.
								if(page==0){
								mScrollView = mPullRefreshScrollView.getRefreshableView();

								mScrollView.smoothScrollTo(0, 0);}
								
								page=1;	
								
							    // Hides both the loading panel and the error panel, so a success
							    // after an earlier error clears the error view.
							    loading_friend_data.setVisibility(View.GONE);
							    error_info.setVisibility(View.GONE);
							} 
						} catch (JSONException e) {
							// A malformed body stops the refresh and shows the error panel at
							// once, without using the retry.
							e.printStackTrace();
							mPullRefreshScrollView.onRefreshComplete();
							error_info.bringToFront();
							error_info.setVisibility(View.VISIBLE);
						}
	    	    }          	    	    
	    	    @Override
	    	    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
	    	    	// The first failure retries immediately; later ones only stop the indicator.
	    	    	// For example, fail, retry and fail again gives errorcount 2, so with no page
	    	    	// loaded yet the error panel shows. A third failure makes it 3, and this
	    	    	// branch does not show the panel again.
	    	    	errorcount++;
	    	    	if(errorcount==1){
		    			try {
							getData(0);
						} catch (IOException e) {
							e.printStackTrace();
						}
	    	    	}else{
	    	    		mPullRefreshScrollView.onRefreshComplete();
	    	    	};			
	    			System.out.println(errorcount);
	    			
	    			if(firstpage==0&&errorcount==2)
	    			{
	    				error_info.bringToFront();
	    				error_info.setVisibility(View.VISIBLE);
	    			}
	    			

	    	    }
	    	    @Override
	    	    public void onProgress(int bytesWritten, int totalSize) {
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


	@Override
	public void onBackPressed() {
		finish();
	}


	@Override
	public void finish() {
		super.finish();
	}
	
    private void runEnterAnimation() {

    	// The image starts scaled by scale_width and scale_height and shifted by delta_left and
    	// delta_top about its top-left corner. It then animates back to its laid-out size and
    	// place over DURATION while the container fades in from transparent.
    	ViewHelper.setPivotX(mImageView, 0);
		ViewHelper.setPivotY(mImageView, 0);
		
		ViewHelper.setScaleX(mImageView, scale_width);
		ViewHelper.setScaleY(mImageView, scale_height);
		ViewHelper.setTranslationX(mImageView, delta_left);
		ViewHelper.setTranslationY(mImageView, delta_top);
		
		ViewPropertyAnimator.animate(mImageView)
                .setDuration(DURATION)
                .scaleX(1)
                .scaleY(1)
                .translationX(0)
                .translationY(0)
                .setInterpolator(new DecelerateInterpolator())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                    	
                    }
                });			

		ObjectAnimator bg_anim = ObjectAnimator.ofFloat(mLayoutContainer, "alpha", 0, 1);		
		bg_anim.setDuration(DURATION);
		bg_anim.start();
    }

    // The reverse of runEnterAnimation: the image goes from its laid-out size to the stored scale
    // and offset while the container fades out. end_action runs only when the image animation
    // ends.
    private void runExitAnimation(Runnable end_action) {

    	ViewHelper.setPivotX(mImageView, 0);
		ViewHelper.setPivotY(mImageView, 0);
		
		ViewHelper.setScaleX(mImageView, 1);
		ViewHelper.setScaleY(mImageView, 1);
		ViewHelper.setTranslationX(mImageView, 0);
		ViewHelper.setTranslationY(mImageView, 0);
		
		final Runnable end = end_action;
		
		ViewPropertyAnimator.animate(mImageView)
                .setDuration(DURATION)
                .scaleX(scale_width)
                .scaleY(scale_height)
                .translationX(delta_left)
                .translationY(delta_top)
                .setInterpolator(new DecelerateInterpolator())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                    	end.run();
                    }
                });
		
		ObjectAnimator bg_anim = ObjectAnimator.ofFloat(mLayoutContainer, "alpha", 1, 0);
		bg_anim.setDuration(DURATION);
		bg_anim.start();
    }
	
    //滚动监听，控制顶部栏透明度与标题显示
	private UIParallaxScroll.OnScrollChangedListener mOnScrollChangedListener = new UIParallaxScroll.OnScrollChangedListener() {

		public void onScrollChanged(ScrollView who, int l, int t, int oldl, int oldt) {
			// Scroll distance at which the title reaches the bottom of the top bar: the title's y
			// minus the bar's height less the title's height. For example, y 400, bar 120 and
			// title 40 give 400 - 80 = 320.
			final float tabsHeight = ViewHelper.getY(mTitleView) - ( mNavigationTop.getHeight() - mTitleView.getHeight() );
			// t is clamped into 0..tabsHeight, so the ratio runs from 0 to 1. With tabsHeight 320
			// and t 160 the ratio is 0.5 and alpha is (int)127.5 = 127. At t 400 the ratio is
			// capped at 1 and alpha is 255.
			final float ratio = Math.min(Math.max(t, 0), tabsHeight) / tabsHeight;
			int newAlpha = (int) (ratio * 255);

			mNavigationTop.getBackground().setAlpha(newAlpha);
			
    	    final Animation animFadein = AnimationUtils.loadAnimation(GroupsActivity.this, R.anim.fadein);    	 
    	    final Animation animFadeout = AnimationUtils.loadAnimation(GroupsActivity.this, R.anim.fadeout);
    	   
    	    
			// The title fades in only when the bar is fully opaque and the title is not yet
			// visible. It fades out once alpha drops below 255 while it is still shown, so each
			// crossing triggers one transition.
			if (newAlpha == 255 && mNavigationTitle.getVisibility() != View.VISIBLE && !animFadein.hasStarted()) {
				mNavigationTitle.setVisibility(View.VISIBLE);
				mNavigationTitle.startAnimation(animFadein);
			} else if (newAlpha < 255 && !animFadeout.hasStarted() && mNavigationTitle.getVisibility() != View.INVISIBLE) {
				mNavigationTitle.startAnimation(animFadeout);
				mNavigationTitle.setVisibility(View.INVISIBLE);
			}	
		}
	};
	
	private void initImageLoader(){
		// Images are cached in memory and on disk, decoded with integer subsampling in RGB_565
		// (two bytes per pixel), and rotated by their EXIF data. The view is cleared before each
		// load. The weak memory cache lets bitmaps be reclaimed under memory pressure.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
        .cacheOnDisc(true)
        .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .resetViewBeforeLoading()
                .bitmapConfig(Bitmap.Config.RGB_565)
        	.build();

        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(this)
        .defaultDisplayImageOptions(options)
         .memoryCache(new WeakMemoryCache());

        ImageLoaderConfiguration config = builder.build();
        // getInstance returns the single shared loader, and init applies this configuration to it.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);
	}


	@Override
	public void onClick(View v) {
		
	}
	
	//离开部落
	public void leavegroup()
	{
		
		// Posts the user and group ids with a 6 second timeout. Only status "1" shows the
		// confirmation toast and closes the page; failures and other statuses leave it open with
		// no message.
		RequestParams params = new RequestParams();
	    
	    params.put("user_id", user_id);
        params.put("group_id", group_id);
		
	    AsyncHttpClient client = new AsyncHttpClient();
	    client.setTimeout(6000);
	    client.post("http://www.anglers.example/fish/fish/get_setup_msg_leavegroup.php?", params,
	    	new AsyncHttpResponseHandler() {
	    	    @Override
	    	    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
	    	    	String response = new String(responseBody);
	    	    	System.out.println(response);
	    	    	 try {
							JSONObject json = new JSONObject(response);
							System.out.println(json.getString("msg"));
							System.out.println(json.getString("status"));
							
							if(json.getString("status").equals("1"))
							{
								showAppMsg(getString(R.string.leaved));
								finish();
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
	    	    }          	    	    
	    	    @Override
	    	    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
	    	    }
	    	    @Override
	    	    public void onProgress(int bytesWritten, int totalSize) {
	    	    }
	    	});

	}
	
	public void showAppMsg(String msg) {
		Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		// Centres the toast horizontally near the top, 150 pixels below the top edge.
		toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 150);
		toast.show();
	}
}
