/*
 * Shows and edits the signed-in user's profile. onCreate reads the "SP" preferences and the
 * launching intent's "extra" bundle, then getprofile posts the stored user id and sethead fills
 * the header, coin counters and detail rows from the first entry of the reply. Each edit handler
 * opens a dialog, writes the new value into a field and calls saveprofile with a type code ("0"
 * nickname, "1" bio, "2" shipping address, "4" sex), which picks the view to refresh on success.
 * New background and head pictures arrive through onActivityResult; gallery picks are shown,
 * shrunk to a JPEG in the cache dir and uploaded under a progress dialog. Pressing back plays an
 * exit animation and then returns result_type and Bg_thumb_url to the caller.
 */
package com.special;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.fishing6.R;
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
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.special.uploads.ChooseBgGalleryActivity;
import com.special.uploads.CustomData;
import com.special.utils.UICircularImage;
import com.special.utils.UIParallaxScroll;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "ResourceAsColor", "NewApi" })
public class ProfileActivity extends Activity{
	PullToRefreshScrollView mPullRefreshScrollView;
	ArrayList<ListItem> Photos = new ArrayList<ListItem> ();
	static FollowingAdapter Adapter;

	private Context mCtx;
	private UICircularImage mImageView;
	private FrameLayout mNavigationTop;
	private TextView mNavigationTitle;
	private Button mNavigationBackBtn;
	private UICircularImage mShare;
	private TextView mTitleView;
	private TextView mTextView;
	private RelativeLayout mLayoutContainer;
	ScrollView mScrollView;
	
	TextView mSum;
	private int currentPage = 0;
	private String get_status = "0";
	private int firstpage = 0;
	
	/** Animation **/
    public static final String PACKAGE = "IDENTIFY";
    // Length in milliseconds shared by the head image's scale and move animation and the
    // container's alpha fade, both on enter and on exit.
    public static final int DURATION = 500;
    // Scale and offset of the head image: runEnterAnimation starts from these values and
    // runExitAnimation ends at them, with the pivot at the view's top-left corner.
    private float scale_width;
    private float scale_height;
    private int delta_top;
    private int delta_left;
    
	/** Values **/
    private String user_head_url;
	int imgId;
	String user_name;
	String user_id;
	String name;
	String title;
	// Counts failed profile requests; since it is never reset, only the first failure starts a
	// retry, so onCreate causes at most two requests.
	private int errorcount = 0;
	String user_address;
	// Background URL prefix from the "user_bg" preference, joined with the server's bg_images path
	// in sethead.
	String default_user_bg;
	String default_user_bg_url;
	String copper;
	String silver;
	String gold ;
	String level ;
	String join_date;
	String user_desc;
	// "0" picks the background size and "1" the head size in CreateBigImage; get_bg and get_head
	// set it just before uploadCheck reads it.
	String upload_type;
    ImageLoader imageLoader;
    DisplayImageOptions options;
    
    // Absolute path of the compressed temp JPEG from the last CreateBigImage call, or null when
    // the source could not be opened or decoded.
    String get_file_path;
    
    ImageView follow_bg_images;
    String bg_images;
    String head_images;
    String sex;
    // One reference shared by both upload methods; each upload builds a new dialog and stores it
    // here, and that upload's callbacks dismiss it.
    ProgressDialog m_pDialog;
    ProgressDialog m_pDialog1;
    
    // Shipping contact fields: getprofile loads them, onChangeAddress edits them, and every
    // saveprofile call sends all four whatever its type.
    String sh_address;
    String sh_name;
    String sh_phone;
    String sh_zip;
	
    static int page;
    String following_number;
    static int listheight;
    ListView listView;

    /** Loading data **/
	ArrayList<CustomData> GetDatas = new ArrayList<CustomData>();
	// Values returned by BgListActivity (request code 100). Bg_images and Bg_path are sent by
	// ChangeBgData and by uploadfiles, and Bg_thumb_url is handed back to the caller on exit.
	String Bg_id;
	String Bg_images;
	String Bg_thumb;
	String Bg_thumb_url;
	String Bg_path;
	// Stays "0" until the server accepts a background change, then becomes "1"; onBackPressed
	// returns it as the "bg" extra so the caller can tell whether the background changed.
	String result_type = "0";
	
    /** LinearLayout **/
    LinearLayout error_info;
    LinearLayout loading_friend_data;
    

	// Maps the vertical scroll offset t to the navigation bar's background alpha, then fades the
	// bar title in once the bar is fully opaque and out when it is not. The visibility checks keep
	// a fade from restarting on each scroll event once the title is already in the target state.
	private UIParallaxScroll.OnScrollChangedListener mOnScrollChangedListener = new UIParallaxScroll.OnScrollChangedListener() {
        public void onScrollChanged(ScrollView who, int l, int t, int oldl, int oldt) {
            // Scroll distance at which the bar becomes opaque: the title view's Y position minus
            // the gap between the bar height and the title height.
            final float headerHeight = ViewHelper.getY(mTitleView) - (mNavigationTop.getHeight() - mTitleView.getHeight());
            // t is clamped to the range 0 to headerHeight and normalised; for example headerHeight
            // 200 and t 100 give ratio 0.5 and alpha (int) 127.5 = 127, and any t of 200 or more
            // gives 255.
            final float ratio = Math.min(Math.max(t, 0), headerHeight) / headerHeight;
            final int newAlpha = (int) (ratio * 255);
            mNavigationTop.getBackground().setAlpha(newAlpha);
            Animation animationFadeIn = AnimationUtils.loadAnimation(ProfileActivity.this,R.anim.fadein);
            Animation animationFadeOut = AnimationUtils.loadAnimation(ProfileActivity.this,R.anim.fadeout);
            
            if (newAlpha == 255  && mNavigationTitle.getVisibility() != View.VISIBLE
					&& ! animationFadeIn.hasStarted()) {
				mNavigationTitle.setVisibility(View.VISIBLE);
				mNavigationTitle.startAnimation(animationFadeIn);
				
			} else if (newAlpha < 255 && ! animationFadeOut.hasStarted() 
					&& mNavigationTitle.getVisibility() != View.INVISIBLE ) {
				mNavigationTitle.startAnimation(animationFadeOut);
				mNavigationTitle.setVisibility(View.INVISIBLE);
			}
        }
    };

	@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
	        // Android requires window features to be requested before content is added, so this
	        // and the fullscreen flags must stay ahead of setContentView.
	        this.requestWindowFeature(Window.FEATURE_NO_TITLE);  
	        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
	        		WindowManager.LayoutParams.FLAG_FULLSCREEN); 
			setContentView(R.layout.activity_profile);
			
			SharedPreferences sp = getSharedPreferences("SP",Context.MODE_PRIVATE);   
			default_user_bg= sp.getString("user_bg", "");  			
			default_user_bg_url= sp.getString("user_bg_url", "");  
			// Starts as the saved background URL, so a back press without any background change
			// still returns the current URL to the caller.
			Bg_thumb_url=sp.getString("user_bg_url", ""); 
			
			upload_type="0";
			follow_bg_images=(ImageView) findViewById(R.id.bg_images);    
			// Must be found before initdata, which writes user_name into this view.
			mTitleView = (TextView) findViewById(R.id.title);
			mImageView = (UICircularImage) findViewById(R.id.image_view);
			mImageView.setImageResource(R.drawable.head);
			listheight=0;
			page=0;
			copper="0";
			silver="0";
			gold="0";
			mCtx=ProfileActivity.this;
			
			// getprofile's reply and the picture pickers all use imageLoader, so it has to be
			// ready before the request is sent.
			initImageLoader();
			
			initdata();
			getprofile();
			
			mTextView = (TextView) findViewById(R.id.contact);

						
			mNavigationTop = (FrameLayout) findViewById(R.id.layout_top);
			mNavigationTitle = (TextView) findViewById(R.id.titleBar);
			mLayoutContainer = (RelativeLayout) findViewById(R.id.bg_layout);
			mNavigationBackBtn = (Button) findViewById(R.id.title_bar_left_menu);
			mShare=(UICircularImage) findViewById(R.id.actionFirend);
			
			// The bar starts fully transparent with its title hidden; the scroll listener raises
			// the alpha as the page scrolls.
			mNavigationTop.getBackground().setAlpha(0);
			mNavigationTitle.setVisibility(View.INVISIBLE);

			mImageView.bringToFront();
			mTitleView.setText(title);
			mTitleView.bringToFront();
			mNavigationTop.bringToFront();
			mNavigationTitle.setText(title);
		
	        // The back button goes through onBackPressed so the exit animation runs and the result
	        // intent is set before the activity finishes.
	        mNavigationBackBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
						ProfileActivity.this.onBackPressed();
				}
	        });
	        
			ProfileActivity.this.mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
		
		}
		
		// Click handler for the background area. Item 0 opens the gallery picker (request 200),
		// item 1 opens the preset list (request 100), and the cancel item only closes the list.
		public void onChangebg(View v)
		{
			new AlertDialog.Builder(this).setTitle(R.string.changebg).setItems(new String[]{getString(R.string.choosefromalbum),getString(R.string.choosefromphotos),getString(R.string.cancel)}, new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if(which==0)
					{				
						Intent intent = new Intent(ProfileActivity.this, ChooseBgGalleryActivity.class);
						startActivityForResult(intent,200);
					}
					if(which==1)
					{				
						Intent intent = new Intent(ProfileActivity.this, BgListActivity.class);
						startActivityForResult(intent,100);
					}
				}
			}).show();
		}
		
		// Click handler for the head picture; only the gallery path exists, reported back under
		// request code 300.
		public void onChangeHead(View v)
		{
			new AlertDialog.Builder(this).setTitle(R.string.changehead).setItems(new String[]{getString(R.string.choosefromalbum),getString(R.string.cancel)}, new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if(which==0)
					{				
						Intent intent = new Intent(ProfileActivity.this, ChooseBgGalleryActivity.class);
						startActivityForResult(intent,300);
					}
				}
			}).show();
		}

		// The dialog preselects the stored choice; picking an item stores "0" or "1" in sex at
		// once and saves with type "4", which refreshes the sex label on success.
		public void onChangeSex(View v)
		{
			int choise_sex=0;
			// sex stays null until the profile has loaded, and in that case the first item is
			// preselected.
			if(sex!=null) choise_sex=Integer.valueOf(sex);
			new AlertDialog.Builder(this).setTitle(R.string.changesex).setSingleChoiceItems(new String[]{getString(R.string.sex_0),getString(R.string.sex_1)}, choise_sex, new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if(which==0)
					{				
						sex="0";
					}
					else 
					{				
						sex="1";
					}
					
					saveprofile("4");
					dialog.dismiss();
				}
			}).setNegativeButton(getString(R.string.cancel),null).show();
		}
		
		// Nickname editor prefilled with user_name. A name shorter than 3 characters shows the
		// M_desc message and sends nothing; "ab" is rejected while "abc" is saved with type "0".
		public void onChangeTitle(View v)
		{
			LayoutInflater inflater = getLayoutInflater();  
			View layout = inflater.inflate(R.layout.name_dialog, (ViewGroup) findViewById(R.id.customdialog));  
			final EditText nameedit = (EditText) layout.findViewById(R.id.etname);  
			nameedit.setText(user_name);
			new AlertDialog.Builder(this).setTitle(R.string.choosenickname).setView(layout).setPositiveButton(getString(R.string.choosesave), new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					 name= nameedit.getText().toString(); 
					// name is assigned before this check, so a rejected entry still replaces the
					// value a later saveprofile would send.
					if(name.length()<3)
					{
						showAppMsg(getString(R.string.M_desc));
					}
					else
					{	
						saveprofile("0");
					}
					dialog.dismiss();
				}
			}).setNegativeButton(getString(R.string.cancel),null).show();
		}
		// Bio editor; the text must be at least 10 characters to be saved with type "1", otherwise
		// only the M_desc message is shown.
		public void onChangeBio(View v)
		{
			LayoutInflater inflater = getLayoutInflater();  
			View layout = inflater.inflate(R.layout.bio_dialog, (ViewGroup) findViewById(R.id.customdialog));  
		    final EditText bioedit = (EditText) layout.findViewById(R.id.bioname);  
		    bioedit.setText(user_desc);
			new AlertDialog.Builder(this).setTitle(R.string.choosebio).setView(layout).setPositiveButton(getString(R.string.choosesave), new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// user_desc changes even when the text is too short, so a later save of
					// another field sends this value.
					user_desc= bioedit.getText().toString(); 
					if(user_desc.length()<10)
					{
						showAppMsg(getString(R.string.M_desc));
					}
					else
					{						
						saveprofile("1");
					}
					dialog.dismiss();
				}
			}).setNegativeButton(getString(R.string.cancel),null).show();
		}
		// Shipping address editor. Only the address line has a length rule of at least 3
		// characters; name, phone and zip are taken as typed.
		public void onChangeAddress(View v)
		{
			LayoutInflater inflater = getLayoutInflater();  
			View layout = inflater.inflate(R.layout.address_dialog, (ViewGroup) findViewById(R.id.customdialog));  
		    final EditText dname_value = (EditText) layout.findViewById(R.id.dname_value);  
		    final EditText daddress_value = (EditText) layout.findViewById(R.id.daddress_value);  
		    final EditText dphone_value = (EditText) layout.findViewById(R.id.dphone_value);  
		    final EditText dzip_value = (EditText) layout.findViewById(R.id.dzip_value); 
		    
		    dname_value.setText(sh_name);
		    daddress_value.setText(sh_address);
		    dphone_value.setText(sh_phone);	    
		    dzip_value.setText(sh_zip);	
			new AlertDialog.Builder(this).setTitle(R.string.youraddress).setView(layout).setPositiveButton(getString(R.string.choosesave), new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {

					if(daddress_value.getText().toString().length()<3)
					{
						showAppMsg(getString(R.string.M_desc));
					}
					else
					{
						 // The fields are copied only after the check passes, so a rejected dialog
						 // leaves all four earlier values as they were.
						 sh_name = dname_value.getText().toString();  
						 sh_address = daddress_value.getText().toString();
						 sh_phone = dphone_value.getText().toString();
						 sh_zip = dzip_value.getText().toString();
						
						saveprofile("2");
					}
					dialog.dismiss();
				}

			}).setNegativeButton(getString(R.string.cancel),null).show();
		}
			
		// The launching intent must carry a Bundle under "extra"; without it, bundle is null and
		// the first getString call throws.
		public void initdata()
		{
			SharedPreferences sp = getSharedPreferences("SP",Context.MODE_PRIVATE);
			user_head_url=sp.getString("user_head", ""); 
			Intent intent = getIntent();
			Bundle bundle = intent.getBundleExtra("extra");
			user_name =bundle.getString("user_name");
			mTitleView.setText(user_name);
			user_id =bundle.getString("user_id");
		}
		// Posts the user id stored in preferences rather than the one from the intent bundle, and
		// the reply then overwrites user_id and user_name.
		public void getprofile() {
			SharedPreferences sp = getSharedPreferences("SP",Context.MODE_PRIVATE); 
	        String default_user_id = sp.getString("user_id","");
			RequestParams params = new RequestParams();
			params.put("user_id", default_user_id);
			
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(8000);
			client.post("http://www.profile-service.example/diaoyu/diaoyu/get_my_profile1.php?", params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onProgress(int bytesWritten, int totalSize) {

						}

						// errorcount is raised before the test, so only the first failure calls
						// getprofile again and a second failure ends the retries without a
						// message.
						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							// retry once on the first failure
							errorcount++;
							if(errorcount==1)
							{
								getprofile();					
							}

						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							// Decoded with the platform default charset.
							String S = new String(responseBody);
							try {
								JSONObject Object = new JSONObject(S);
								System.out.println(Object.getString("msg"));
								System.out.println(Object.getString("status"));
								// Any status other than "1" leaves every field as it was and skips
								// sethead.
								if (Object.getString("status").equals("1")) {
	
									// Only the first element of "list" is used; a missing key
									// throws JSONException, which is caught below, and then
									// sethead does not run.
									JSONArray Array = new JSONArray();
									Array = Object.getJSONArray("list");

									head_images = Array.getJSONObject(0).getString("head_images");
									bg_images = Array.getJSONObject(0).getString("bg_images");
									user_desc = Array.getJSONObject(0).getString("user_desc");
									copper = Array.getJSONObject(0).getString("copper");
									silver = Array.getJSONObject(0).getString("silver");
									gold = Array.getJSONObject(0).getString("gold");	
									user_id = Array.getJSONObject(0).getString("user_id");
									name = Array.getJSONObject(0).getString("name");
									// Copied so the nickname dialog opens with the loaded name.
									user_name=name;
									join_date = Array.getJSONObject(0).getString("join_date");	
									sh_name= Array.getJSONObject(0).getString("sh_name");
									sh_address= Array.getJSONObject(0).getString("sh_address");
									sex= Array.getJSONObject(0).getString("sex");
									user_address = Array.getJSONObject(0).getString("user_address");
									level = Array.getJSONObject(0).getString("level");	
									sh_phone= Array.getJSONObject(0).getString("sh_phone");
									sh_zip= Array.getJSONObject(0).getString("sh_zip");
									sethead();
								}	
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});		
		} 
		
		// Builds full image URLs by joining the preference prefixes with the server's relative
		// paths (prefix "P/" and path "h.jpg" give "P/h.jpg"), loads them into the two image views
		// and fills the detail rows.
		public void sethead()
		{
			
			String get_head_images = user_head_url+head_images;
			String get_bg_images = default_user_bg+bg_images;
			imageLoader.displayImage(get_head_images,mImageView);
			imageLoader.displayImage(get_bg_images,follow_bg_images);
			mTitleView.setText(user_name);
			
			
			TextView gold_count=(TextView) findViewById(R.id.gold_count);
			TextView silver_count=(TextView) findViewById(R.id.silver_count);
			TextView copper_count=(TextView) findViewById(R.id.copper_count);
			TextView joined=(TextView) findViewById(R.id.join_value);
			TextView levels_text=(TextView) findViewById(R.id.levels_value);
			TextView Bio_text=(TextView) findViewById(R.id.bio_value);
			TextView Address_text=(TextView) findViewById(R.id.address_value);
			TextView sex_text=(TextView) findViewById(R.id.sex_value);
			
			gold_count.setText(gold);
			silver_count.setText(silver);
			copper_count.setText(copper);
			joined.setText(join_date);
			levels_text.setText(level);
			Bio_text.setText(user_desc);
			Address_text.setText(sh_address);
			
			// Any value other than "0" shows the sex_1 label; sex must not be null here.
			if(sex.equals("0"))
			{
				sex_text.setText(R.string.sex_0);
			}
			else {
				sex_text.setText(R.string.sex_1);
			}
			
			 // Stores the full URLs under "user_head_url" and "user_bg_url", keys separate from
			 // the "user_head" and "user_bg" prefixes, so the prefixes survive for the next join.
			 SharedPreferences sp=getSharedPreferences("SP",Context.MODE_PRIVATE); // 私有数据 
			 SharedPreferences.Editor editor=sp.edit();// 获取编辑器 
		     editor.putString("user_name", user_name);
		     editor.putString("user_head_url", get_head_images);
		     editor.putString("user_bg_url", get_bg_images);
		     editor.commit();// 提交修改 

		}
		
		// Does not call super; the exit animation's end callback sets the result ("bg" and
		// "bg_image_url") and finishes, so the activity closes about DURATION ms after back is
		// pressed.
		@Override  
		public void onBackPressed() {  
		    // Disabling back for an exit animation to execute  
			 runExitAnimation(new Runnable() {  
		                 public void run() {  	       
							Intent result = new Intent().putExtra("bg", result_type);
							result.putExtra("bg_image_url", Bg_thumb_url);				 
							setResult(Activity.RESULT_OK, result);
				            finish();  
		                 }  
		            });  
		    } 
		@Override  
	    public void finish() {  
	        super.finish();  
	    }  
		// Puts the head image at the stored scale and offset, animates it back to its natural size
		// and place, and fades the container from transparent to opaque.
		private void runEnterAnimation() {
			ViewHelper.setPivotX(mImageView, 0);
			ViewHelper.setPivotY(mImageView, 0);
			ViewHelper.setScaleX(mImageView, scale_width);
			ViewHelper.setScaleY(mImageView, scale_height);
			ViewHelper.setTranslationX(mImageView, delta_left);
			ViewHelper.setTranslationY(mImageView, delta_top);
			ViewPropertyAnimator.animate(mImageView).setDuration(DURATION)
					.scaleX(1).scaleY(1).translationX(0).translationY(0)
					.setInterpolator(new DecelerateInterpolator())
					.setListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
						}
					});

			ObjectAnimator bg_anim = ObjectAnimator.ofFloat(mLayoutContainer,
					"alpha", 0, 1);
			bg_anim.setDuration(DURATION);
			bg_anim.start();
		}
 	  // Reverse of the enter animation; end_action runs only from onAnimationEnd, so the result
 	  // and finish wait for the head image to reach its target.
 	  private void runExitAnimation(final Runnable end_action) {  
	        ViewHelper.setPivotX(mImageView,0);  
	        ViewHelper.setPivotY(mImageView,0);  
	        ViewHelper.setScaleX(mImageView,1);  
	        ViewHelper.setScaleY(mImageView,1);  
	        ViewHelper.setTranslationX(mImageView,0);  
	        ViewHelper.setTranslationY(mImageView,0);  
	        ViewPropertyAnimator.animate(mImageView)  
	                .setDuration(DURATION)  
	                .scaleX(scale_width)  
	                .scaleY(scale_height)  
	                .translationX(delta_left)  
	                .translationY(delta_top)  
	                .setInterpolator(new DecelerateInterpolator())  
	                .setListener(new AnimatorListenerAdapter() {  
	                    @Override  
	                    public void onAnimationEnd(Animator animation) {  
	                        end_action.run();  
	                    }  
	                });  
	  
	        ObjectAnimator bg_anim = ObjectAnimator.ofFloat(mLayoutContainer, "alpha", 1, 0);  
	        bg_anim.setDuration(DURATION);  
	        bg_anim.start();  
	    }  
	  // Sets up the shared image loader with disk and memory caching and RGB_565 bitmaps; the weak
	  // memory cache lets cached bitmaps be reclaimed under memory pressure.
	  private void initImageLoader() {
			// UNIVERSAL IMAGE LOADER SETUP
			DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
					.cacheOnDisc(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
					.cacheInMemory(true).cacheOnDisk(true)
					.considerExifParams(true)
					.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
					.resetViewBeforeLoading().bitmapConfig(Bitmap.Config.RGB_565)
					.build();

			ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(
					this).defaultDisplayImageOptions(defaultOptions)
					.memoryCache(new WeakMemoryCache());

			ImageLoaderConfiguration config = builder.build();
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(config);

			// END - UNIVERSAL IMAGE LOADER SETUP

			options = new DisplayImageOptions.Builder().cacheInMemory(true)
					.cacheOnDisk(true).considerExifParams(true)
					.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.displayer(new SimpleBitmapDisplayer()).handler(new Handler())
					.build();
		}
	  // Request 100 is a preset background that only needs registering, 200 is a gallery
	  // background and 300 is a gallery head picture; results other than RESULT_OK are ignored.
	  @Override
	  protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
	          super.onActivityResult(requestCode, resultCode, data);  
	          if (requestCode == 100) {  
	              if (resultCode == RESULT_OK) {  // 信息的返回是不是正常。  
	                      Bg_id =data.getStringExtra("id");  
	                      Bg_images =data.getStringExtra("images");  
	                      Bg_thumb =data.getStringExtra("thumb");  
	          			  Bg_thumb_url = data.getStringExtra("thumb_url");
	          			  Bg_path = data.getStringExtra("path");
	          			  // A preset is shown from its thumbnail URL and registered with type 0;
	          			  // no file is uploaded on this path.
	          			  imageLoader.displayImage(Bg_thumb_url, follow_bg_images);
	          			  ChangeBgData(0);
	          }                     
	      }
	          if (requestCode == 200) {  
		              if (resultCode == RESULT_OK) {  // 信息的返回是不是正常。  
		            
		          		String single_path =data.getStringExtra("single_path");

		          		get_bg(single_path);
		              }
		          }
	          if (requestCode == 300) {  
	              if (resultCode == RESULT_OK) {  // 信息的返回是不是正常。  
	            
	          		String single_path =data.getStringExtra("single_path");

	          		get_head(single_path);
	              }
	          }
	  }
	  // Shows the chosen local file in the background view first; compression and upload start
	  // only when that load completes, so a failed or cancelled load uploads nothing and shows no
	  // message.
	  public void get_bg(String img_path)
	  {

		  final String img = img_path;
		  String uri = "file://" + img_path;
			imageLoader.displayImage(uri, follow_bg_images, options,
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {

						}

						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {
							// Must be set before uploadCheck, because CreateBigImage reads it to
							// pick the target width.
							upload_type="0";
							uploadCheck(img); 
							if (get_file_path == null) {
								showAppMsg(getString(R.string.M_upload_faillure));
							} else {
								uploadfiles(get_file_path);
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
						
						}

						@Override
						public void onLoadingFailed(String uri, View view,
								FailReason failReason) {

						}
					});
	  }
	  // Same flow as get_bg for the head picture: upload_type "1" gives a 150 px wide JPEG sent by
	  // uploadfiles_head.
	  public void get_head(String img_path)
	  {

		  final String img = img_path;
		  String uri = "file://" + img_path;
			imageLoader.displayImage(uri, mImageView, options,
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {

						}

						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {
							upload_type="1";
							uploadCheck(img); 
							if (get_file_path == null) {
								showAppMsg(getString(R.string.M_upload_faillure));
							} else {
								uploadfiles_head(get_file_path);
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
						
						}

						@Override
						public void onLoadingFailed(String uri, View view,
								FailReason failReason) {

						}
					});
	  }
	  // Registers a preset background without sending a file. On status "1" the chosen thumbnail
	  // URL becomes the stored "user_bg_url" and result_type turns "1"; any other status or a
	  // network failure shows the upload failure message.
	  public void ChangeBgData(int type) {
		  SharedPreferences sp=getSharedPreferences("SP",Context.MODE_PRIVATE);
		  String default_user_id = sp.getString("user_id","");	
			RequestParams params = new RequestParams();
			params.put("user_id", default_user_id);
			params.put("bgimage", Bg_images);
			params.put("path", Bg_path);
			params.put("type", type);

			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(8000);
			client.post("https://www.profile-service.example/diaoyu/diaoyu/get_setup_bg_images.php?", params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onProgress(int bytesWritten, int totalSize) {

						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							showAppMsg(getString(R.string.M_upload_faillure));
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							
							String S = new String(responseBody);
							try {
								JSONObject Object = new JSONObject(S);
								if (Object.getString("status").equals("1")) {
									SharedPreferences sp=getSharedPreferences("SP",Context.MODE_PRIVATE); // 私有数据 
									SharedPreferences.Editor editor=sp.edit();// 获取编辑器 
								     editor.putString("user_bg_url", Bg_thumb_url);
								     result_type="1";
								     editor.commit();// 提交修改 
									}
									else
									{
										showAppMsg(getString(R.string.M_upload_faillure));
									}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					});	
		}
	  // Last result of createNewBitmapAndCompressByFile: temp file path, width and height as
	  // strings, or null.
	  String[] rstr = {"","",""};
		// Makes sure the "diao" folder in the cache dir exists and is empty, then compresses the
		// image; an IOException is only printed.
		public void uploadCheck(String sdcardPath)
		{
			CreateTempDir();

			try {		
				CreateTempDir();
				CreateBigImage(sdcardPath);
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
		// Background images are scaled toward 600 px wide and head images toward 150 px wide, and
		// the temp path is kept in get_file_path.
		public void CreateBigImage(String sdcardPath)
				throws IOException {
			if(upload_type.equals("0")){
			rstr = createNewBitmapAndCompressByFile(sdcardPath, 600, 480);

			get_file_path = rstr == null ? null : rstr[0];
			}
			else {
				rstr = createNewBitmapAndCompressByFile(sdcardPath, 150, 150);
				get_file_path = rstr == null ? null : rstr[0];
			}
		}
		// Two-pass decode. The first pass reads only the bounds; the second decodes with a sample
		// size of ceil(srcWidth / iWidth). The bitmap is then written as a JPEG at quality 70, and
		// the path and actual size are returned, or null if the file cannot be opened or decoded.
		public String[] createNewBitmapAndCompressByFile(String filePath, int iWidth,
				int iHeight) throws IOException {
			String[] pathwh = { "", "", "" };
			BitmapFactory.Options opts = null;
			File file = new File(filePath);
			opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			opts.inPreferredConfig = Bitmap.Config.RGB_565;
			opts.inDither = false;

			BitmapFactory.decodeFile(filePath, opts); // 只读取图片尺寸，不解析出Bitmap
			int srcHeight = opts.outHeight;
			int srcWidth = opts.outWidth;
			int destHeight = 0;
			// Height that keeps the aspect ratio at the target width; for a 2000x1500 source and
			// width 600 it is 1500*600/2000 = 450, with integer division truncating.
			destHeight = (srcHeight * iWidth) / srcWidth;
			opts.outWidth = iWidth; // 覆盖解析出来的宽度（其实就是你期望的宽度）
			opts.outHeight = destHeight; // 覆盖解析出来的高度 (其实就是你期望的高度)
			int scale_int = srcWidth / iWidth;

			// For 2000 px and target 600 the ratio 3.33 rounds up to 4; BitmapFactory rounds
			// sample sizes down to a power of two, so the decoded bitmap is 500 px wide and can
			// come out narrower than the target. A source narrower than the target gets 1 and
			// keeps its size.
			int scale = (int) Math.ceil(((float) srcWidth / iWidth)); // 设置采样率

			opts.inSampleSize = scale; // 设置你的采样率
			opts.inJustDecodeBounds = false; // 为false的时候，这张图片的信息才会被解析出具体的Bitmap
			InputStream is = null;
			try {
				is = new FileInputStream(file);
			} catch (FileNotFoundException e) {
				// A missing file gives null, which the caller reports as an upload failure.
				return null;
			}
			Bitmap bitmap = null;
			try // 这里防止OOM
			{
				bitmap = BitmapFactory.decodeStream(is, null, opts); // 此时才是真正的将你的照片按照采样率解析出来
			} catch (OutOfMemoryError e) {
				// 如果真的OOM了尝试强制启动GC
				System.gc(); // 强制启动GC
				bitmap = null; // 覆盖为null
			}
			is.close();
			if (bitmap == null) {
				return null;
			}

			// createTempFile puts a generated number between prefix and suffix, and the "/diao/"
			// prefix places the file in the folder CreateTempDir prepared under the cache dir.
			File tempFile = File.createTempFile("/diao/" + "11111", ".jpg",
					getCacheDir());
			ByteArrayOutputStream bos;
			byte[] bitmapdata;

			bos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 70, bos);
			bitmapdata = bos.toByteArray();

			FileOutputStream fos = new FileOutputStream(tempFile);
			fos.write(bitmapdata);
			fos.close();

			String imagePath = tempFile.getAbsolutePath();// 取得图片绝对路径名

			// Reads the bounds of the written JPEG, so the returned width and height are those of
			// the file actually saved.
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inJustDecodeBounds = true;
			opt.inPreferredConfig = Bitmap.Config.RGB_565;
			opt.inDither = false;
			BitmapFactory.decodeFile(imagePath, opt);
			pathwh[0] = imagePath;
			pathwh[1] = Integer.toString(opt.outWidth);
			pathwh[2] = Integer.toString(opt.outHeight);
			return pathwh;
		}
		// An existing folder has its files deleted; otherwise the folder is created. It returns
		// true in every case, even if mkdir fails.
		public boolean CreateTempDir() {
			File f = new File(getCacheDir() + "/diao");
			if (f.isDirectory()) {
				cleanDir(f);
			} else {
				f.mkdir();
			}
			return true;
		}

		// Called only after isDirectory returned true, so listFiles has a folder to list; nested
		// folders are not emptied.
		private static void cleanDir(File dir) {
			File[] files = dir.listFiles();
			for (File file : files) {
				file.delete();
			}
		}
		
		// Uploads the compressed background as the multipart field "file" with type "1", together
		// with Bg_images and Bg_path left from any earlier preset pick. The dialog cannot be
		// cancelled and stays until success or failure dismisses it.
		public void uploadfiles(String filepath)
		{	
		 	m_pDialog = new ProgressDialog(ProfileActivity.this);
			m_pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL); 
			m_pDialog.setTitle(getString(R.string.uploadfile));
			m_pDialog.setMessage(getString(R.string.uploading));
			m_pDialog.setProgress(100);
			m_pDialog.setIndeterminate(false);
			m_pDialog.setCancelable(false);
			m_pDialog.show();
			
			SharedPreferences sp=getSharedPreferences("SP",Context.MODE_PRIVATE);
			 String user_id = sp.getString("user_id","");   
			 
			RequestParams params = new RequestParams();
			params.put("user_id", user_id);
			params.put("bgimage", Bg_images);
			params.put("path", Bg_path);
			params.put("type", "1");
			try {			
				params.put("file", new File(filepath), "image/jpg");
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(10000);
			client.post("https://www.profile-service.example/diaoyu/diaoyu/get_setup_bg_images.php?", params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onProgress(final int bytesWritten, final int totalSize) {

							// Percent sent; for example 25600 of 102400 bytes gives 25.
							m_pDialog.setProgress((int) ((bytesWritten*1.0 / totalSize)*100));
	                        // The logged percent is -1 when the total size is not known (0 or
	                        // less).
	                        System.out.println(String.format("Progress %d from %d (%2.0f%%)",bytesWritten,totalSize,(totalSize > 0) ? (bytesWritten * 1.0 / totalSize)*100 : -1.0));

	                      }

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							
							showAppMsg(getString(R.string.M_upload_faillure));
							m_pDialog.dismiss();
							

						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							m_pDialog.dismiss();
							String S = new String(responseBody);
							String result_bg_path="";
							System.out.println(S);
							try {
								JSONObject Object = new JSONObject(S);
								System.out.println(Object.getString("status"));
								// Read before the status test, so a reply without "result_bg_path"
								// jumps to the catch and no preference is updated and no message
								// is shown.
								result_bg_path=Object.getString("result_bg_path");
								if (Object.getString("status").equals("1")) {
									SharedPreferences sp=getSharedPreferences("SP",Context.MODE_PRIVATE); // 私有数据 
									String user_bg= sp.getString("user_bg", ""); 
									SharedPreferences.Editor editor=sp.edit();// 获取编辑器 
								     // The new full URL also becomes Bg_thumb_url, and result_type
								     // turns "1", so the caller receives both on exit.
								     editor.putString("user_bg_url", user_bg+result_bg_path);
								     Bg_thumb_url=user_bg+result_bg_path;
								     result_type="1";
								     editor.commit();// 提交修改 
									}
									else
									{
										showAppMsg(getString(R.string.M_upload_faillure));

									}
	
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					});	
		}
		// Head upload: sends the stored level (default "0") with the file and, on status "1",
		// stores the head prefix joined with the returned path as "user_head_url"; result_type is
		// not changed on this path.
		public void uploadfiles_head(String filepath)
		{	
		 	m_pDialog = new ProgressDialog(ProfileActivity.this);
			m_pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL); 
			m_pDialog.setTitle(getString(R.string.uploadfile));
			m_pDialog.setMessage(getString(R.string.uploading));
			m_pDialog.setProgress(100);
			m_pDialog.setIndeterminate(false);
			m_pDialog.setCancelable(false);
			m_pDialog.show();
			
			SharedPreferences sp=getSharedPreferences("SP",Context.MODE_PRIVATE);
			 final String user_id = sp.getString("user_id","");   
			 String level = sp.getString("level", "0");
				

			RequestParams params = new RequestParams();
			params.put("user_id", user_id);
			params.put("type", "1");
			params.put("level", level);
			try {			
				params.put("file", new File(filepath), "image/jpg");
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(10000);
			client.post("https://www.profile-service.example/diaoyu/diaoyu/get_setup_userhead_images.php?", params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onProgress(final int bytesWritten, final int totalSize) {

							m_pDialog.setProgress((int) ((bytesWritten*1.0 / totalSize)*100));
	                        System.out.println(String.format("Progress %d from %d (%2.0f%%)",bytesWritten,totalSize,(totalSize > 0) ? (bytesWritten * 1.0 / totalSize)*100 : -1.0));

	                      }

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {

							showAppMsg(getString(R.string.M_upload_faillure));
							m_pDialog.dismiss();

						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							m_pDialog.dismiss();
							String S = new String(responseBody);
							String result_bg_path="";
							System.out.println(S);
							try {
								JSONObject Object = new JSONObject(S);
								System.out.println(Object.getString("status"));
								result_bg_path=Object.getString("result_bg_path");
								if (Object.getString("status").equals("1")) {
									SharedPreferences sp=getSharedPreferences("SP",Context.MODE_PRIVATE); // 私有数据 
									String user_head= sp.getString("user_head", ""); 
									SharedPreferences.Editor editor=sp.edit();// 获取编辑器 
								     editor.putString("user_head_url", user_head+result_bg_path);
								     editor.commit();// 提交修改 
									}
									else
									{
										showAppMsg(getString(R.string.M_upload_faillure));

									}
	
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					});	
		}
		// Short toast centred horizontally, 100 px below the top of the screen.
		public void showAppMsg(String msg) {// 自定义的Toast方法 
			Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 100);
			toast.show();
		}
		// Sends every editable field whatever the type; the type tells the server which change is
		// meant and tells the success handler which view to refresh. Network failure or a status
		// other than "1" shows the upload failure message.
		public void saveprofile(final String type)
		{			
			SharedPreferences sp=getSharedPreferences("SP",Context.MODE_PRIVATE);
			 final String default_user_id = sp.getString("user_id","");  
			RequestParams params = new RequestParams();
			params.put("user_id", default_user_id);
			params.put("type", type);
			params.put("user_desc", user_desc);
			params.put("nickname", name);
			params.put("sh_name", sh_name);
			params.put("sh_address", sh_address);
			params.put("sh_phone", sh_phone);
			params.put("sh_zip", sh_zip);
			params.put("sex", sex);
			
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(8000);
			client.post("https://www.profile-service.example/diaoyu/diaoyu/get_setup_user_sh_address.php?", params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onProgress(int bytesWritten, int totalSize) {

						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							showAppMsg(getString(R.string.M_upload_faillure));
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {		
							String S = new String(responseBody);
							try {
								JSONObject Object = new JSONObject(S);
								System.out.println(Object.getString("msg"));
								System.out.println(Object.getString("status"));
								if (Object.getString("status").equals("1")) 
								{
									SharedPreferences sp=getSharedPreferences("SP",Context.MODE_PRIVATE); // 私有数据 
									SharedPreferences.Editor editor=sp.edit();// 获取编辑器 
									// Only a nickname change is also written to preferences, under
									// "user_name"; the other types refresh a view only, and commit
									// runs even when nothing was put.
									if(type.equals("0"))
									{
									     mTitleView.setText(name);
									     editor.putString("user_name", name);
									}
								     TextView Bio_text=(TextView) findViewById(R.id.bio_value);
								     if(type.equals("1"))
								     {
								    	 Bio_text.setText(user_desc);
								     }
								     
								     editor.commit();// 提交修改
								     if(type.equals("2"))
									 {
									     TextView Address_text=(TextView) findViewById(R.id.address_value);
									     Address_text.setText(sh_address);
									 }						    
								     if(type.equals("4"))
									 {
									     TextView sex_text=(TextView) findViewById(R.id.sex_value);
									       if(sex.equals("0"))
									         {
									        	 sex_text.setText(R.string.sex_0);
									         }
									         else {
									        	 sex_text.setText(R.string.sex_1);
									         }
									 }
								}	
								else
								{
									showAppMsg(getString(R.string.M_upload_faillure));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});		
		} 

}
