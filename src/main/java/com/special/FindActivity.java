/*
 * Shows a profile header screen whose circular image grows out of the position and size passed by
 * the launching activity, then offers buttons that save the current location or open other
 * screens. onCreate reads the caller's image bounds from intent extras, and the user's name,
 * pictures and saved coordinates from the "SP" preferences. A one-shot pre-draw listener measures
 * where the image really sits and stores the offset and scale in delta_left, delta_top,
 * scale_width and scale_height. runEnterAnimation plays from those values on entry, and
 * runExitAnimation reuses them on back press. The onSearch handlers write or read "lat"/"lng" in
 * the same preferences, and three of them will not proceed while the stored latitude parses as
 * zero.
 */
package com.special;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.gpstracking.GPSTracker;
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.special.utils.UICircularImage;
import com.special.utils.UIParallaxScroll;

import java.io.IOException;

import org.apache.http.Header;

@SuppressLint("NewApi")
public class FindActivity extends Activity {

    /**
     * Length in milliseconds of the image move and the background fade, used for both entering and
     * leaving.
     */
    public static final int DURATION = 500;
    /**
     * Prefix of the intent extra keys that carry the caller's image bounds, e.g. "IDENTIFY.top"
     * and "IDENTIFY.left".
     */
    public static final String PACKAGE = "IDENTIFY";
    /**
     * Pixel offsets from this screen's image position to the caller's, measured once in onPreDraw;
     * they are the starting translation on enter and the target translation on exit.
     */
    private int delta_top;
    private int delta_left;
    /**
     * Ratio of the caller's image size to this image's laid-out size; a 100px thumbnail against a
     * 300px view gives about 0.333.
     */
    private float scale_width;
    private float scale_height;
    private UICircularImage mImageView;
    private FrameLayout mNavigationTop;
    private TextView mNavigationTitle;
    private TextView mTitleView;
    private RelativeLayout mLayoutContainer;
    TextView latlng;
    private Button mNavigationBackBtn;
    GPSTracker gps;
    double latitude;// 纬度
    double longitude;// 经度
    /**
     * Loaded from preferences in onCreate; lat and lng are reloaded by the onSearch03 to
     * onSearch05 handlers before each location check.
     */
    String user_id,user_name,user_head_url,lat,lng,user_head;
    PullToRefreshScrollView mPullRefreshScrollView;
    ScrollView mScrollView;
    int imgId;
    /**
     * Shared loader instance; init in onCreate must run before any displayImage call.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find);
        // Must come before the displayImage calls further down, which use this loader.
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        mImageView = (UICircularImage) findViewById(R.id.image_view_find);
        mNavigationTop = (FrameLayout) findViewById(R.id.layout_top_find);
        mNavigationTitle = (TextView) findViewById(R.id.titleBar_find);
        mLayoutContainer = (RelativeLayout) findViewById(R.id.bg_layout_find);
        mTitleView = (TextView) findViewById(R.id.title_find);
        mNavigationBackBtn = (Button) findViewById(R.id.title_bar_left_menu_find);
        latlng = (TextView) findViewById(R.id.sumary_find);
        ((UIParallaxScroll) findViewById(R.id.scroller_find)).setOnScrollChangedListener(mOnScrollChangedListener);
        // Starts with the bar background fully transparent and its title hidden; the scroll
        // listener raises the alpha as the header scrolls away.
        mNavigationTop.getBackground().setAlpha(0);
        mNavigationTitle.setVisibility(View.INVISIBLE);
        // Keeps the circular image drawn above its siblings while it moves across them during the
        // animations.
        mImageView.bringToFront();
        // The caller has to supply the four bounds extras and "img"; getExtras returns null when
        // the intent has no extras, and the next line would then throw.
        Bundle extras = getIntent().getExtras();
        final int top = extras.getInt(PACKAGE + ".top");
        final int left = extras.getInt(PACKAGE + ".left");
        final int width = extras.getInt(PACKAGE + ".width");
        final int height = extras.getInt(PACKAGE + ".height");
        imgId = extras.getInt("img");
        String initialText = "lat:0"+", lng:0";
        latlng.setText(initialText);
        // Absent keys fall back to these defaults; "0.0" for the coordinates is what the onSearch
        // checks treat as no saved location.
        SharedPreferences share = getSharedPreferences("SP", MODE_PRIVATE);
        user_id = share.getString("user_id", "111");
        lat = share.getString("lat","0.0");
        lng = share.getString("lng","0.0");
        user_name = share.getString("user_name", "Fishing");
        user_head_url = share.getString("user_head_url","");
        String user_bg_url = share.getString("user_bg_url","");
        // The bundled image shows first; displayImage then loads user_head_url into the same view.
        mImageView.setImageResource(imgId);
        latlng.setText("Lat:"+lat+"  Long:"+lng);

        mTitleView.setText(user_name);
        imageLoader.displayImage(user_head_url, mImageView);
        ImageView bg_images = (ImageView) findViewById(R.id.bg_images);
        imageLoader.displayImage(user_bg_url, bg_images);

        // View bounds are only valid after layout, so the measurement waits for the first pre-draw
        // pass.
        final ViewTreeObserver observer = mImageView.getViewTreeObserver();
        observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removed before anything else so the measurement and the enter animation run
                // once, not on every frame.
                mImageView.getViewTreeObserver().removeOnPreDrawListener(this);
                int[] screenLocation = new int[2];
                mImageView.getLocationOnScreen(screenLocation);
                // Example: caller image at left 40 and this image at left 200 gives delta_left
                // -160, so the image starts 160px to the left of its resting place.
                delta_left = left - screenLocation[0];
                delta_top = top - screenLocation[1];
                // The float cast avoids integer division, which would give 0 whenever the caller's
                // image is smaller than this one.
                scale_width = (float) width / mImageView.getWidth();
                scale_height = (float) height / mImageView.getHeight();
                runEnterAnimation();
                // Returning true lets the current frame draw.
                return true;
            }
        });

        mNavigationBackBtn.setOnClickListener(new View.OnClickListener() {

            @SuppressLint("NewApi")
            @Override
            public void onClick(View view) {
                // Routes through onBackPressed so the top-bar button also plays the exit animation
                // before finishing.
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // finish is deferred until the exit animation reports its end.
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

    // Fades the navigation bar in and its title in or out as the header scrolls away
    private UIParallaxScroll.OnScrollChangedListener mOnScrollChangedListener = new UIParallaxScroll.OnScrollChangedListener() {
        @Override
        public void onScrollChanged(ScrollView who, int l, int t, int oldl, int oldt) {
            // Scroll distance at which the title view's bottom edge reaches the bottom of the
            // navigation bar.
            final float tabs = ViewHelper.getY(mTitleView) - (mNavigationTop.getHeight() - mTitleView.getHeight());
            // Clamps the scroll offset into 0..tabs and divides; with tabs 400 and t 100 the ratio
            // is 0.25.
            float ratio = Math.min(Math.max(t, 0), tabs) / tabs;

            // Continuing the example, 0.25 * 255 truncates to 63.
            int hexAlpha = (int) (ratio * 255);

            mNavigationTop.getBackground().setAlpha(hexAlpha);
            // Fresh animation objects are loaded on each scroll event, so hasStarted is false for
            // them; the visibility checks are what keep a fade from restarting.
            Animation fadein = AnimationUtils.loadAnimation(FindActivity.this, R.anim.fadein);
            Animation fadeout = AnimationUtils.loadAnimation(FindActivity.this, R.anim.fadeout);
            // The bar title fades in only at full opacity and fades out as soon as the alpha drops
            // below 255.
            if (hexAlpha == 255 && mNavigationTitle.getVisibility() != View.VISIBLE && !fadein.hasStarted()) {
                mNavigationTitle.setVisibility(View.VISIBLE);
                mNavigationTitle.startAnimation(fadein);
            } else if (hexAlpha < 255 && !fadeout.hasStarted() && mNavigationTitle.getVisibility() != View.INVISIBLE) {
                mNavigationTitle.startAnimation(fadeout);
                // Hidden right after the fade starts; the view is still drawn while its animation
                // runs.
                mNavigationTitle.setVisibility(View.INVISIBLE);
            }

        }
    };

    /**
     * Asks GPSTracker for a fix; when it can get one, shows and saves the coordinates and posts
     * them via getData, otherwise the tracker shows its settings prompt.
     */
    public void onSearch01(View v) {
        // GPSTracker class
        gps = new GPSTracker(FindActivity.this);
        // check GPS enable or not
        if (gps.canGetLocation()) {

            double latitude = gps.getLatitude();
            double longitude = gps.getLongitude();

            showAppMsg("Your Location is - \nLat: " + latitude + "\nLong: " + longitude);
            latlng.setText("Lat:"+latitude+"  Long:"+longitude);
            SharedPreferences sp = getSharedPreferences("SP", MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("lat", String.valueOf(latitude));
            editor.putString("lng", String.valueOf(longitude));
            // commit writes synchronously, so getData, which reads these same keys back, sees the
            // new coordinates.
            editor.commit();
            try {
                getData();

            } catch (IOException e1) {
                e1.printStackTrace();
            }
        } else {
            // Or you can ask to user to open Setting menu :)
            gps.showSettingsAlert();
        }
    }

    /**
     * Opens FindSksqListActivity with no location check.
     */
    public void onSearch02(View v) {

        Intent intent = new Intent(FindActivity.this,
                FindSksqListActivity.class);
        startActivity(intent);

    }
    /**
     * Reloads the saved coordinates; "0.0" parses to 0, meaning no location has been saved yet,
     * and a non-numeric value would throw NumberFormatException.
     */
    public void onSearch03(View v) {

        SharedPreferences share = getSharedPreferences("SP", MODE_PRIVATE);
        lat = share.getString("lat","0.0");
        lng = share.getString("lng","0.0");
        if (Float.valueOf(lat) ==0f){
            showAppMsg(getString(R.string.find_no_gps));
        }else {
            Intent intent = new Intent(FindActivity.this,
                    NearSKListActivity.class);
            startActivity(intent);
        }

    }
    /**
     * Same location gate as onSearch03, opening FindGroupListActivity instead.
     */
    public void onSearch04(View v) {

        SharedPreferences share = getSharedPreferences("SP", MODE_PRIVATE);
        lat = share.getString("lat","0.0");
        lng = share.getString("lng","0.0");
        if (Float.valueOf(lat) ==0f){
            showAppMsg(getString(R.string.find_no_gps));
        }else {
            Intent intent = new Intent(FindActivity.this,
                    FindGroupListActivity.class);
            startActivity(intent);
        }
    }
    /**
     * Rather than opening a screen, hands RESULT_OK with extra "search5" = "1" back to the
     * activity that started this one.
     */
    public void onSearch05(View v) {


        SharedPreferences share = getSharedPreferences("SP", MODE_PRIVATE);
        lat = share.getString("lat","0.0");
        lng = share.getString("lng","0.0");
        if (Float.valueOf(lat) ==0f){
            showAppMsg(getString(R.string.find_no_gps));
        }else {
            Intent returnIntent = new Intent().putExtra("search5", "1");
            setResult(RESULT_OK, returnIntent);

            // Calling finish directly here skips the exit animation, which only onBackPressed
            // runs.
            finish();
        }
    }
    /**
     * Opens FindFishingListActivity with no location check.
     */
    public void onSearch06(View v) {

        Intent intent = new Intent(FindActivity.this,
                FindFishingListActivity.class);
        startActivity(intent);
    }

    /**
     * Places the image over the caller's bounds, then animates it back to its own layout while the
     * container fades from 0 to 1.
     */
    private void runEnterAnimation() {
        // A top-left pivot keeps that corner fixed while scaling, so the translation alone lines
        // it up with the caller's image corner.
        ViewHelper.setPivotX(mImageView, 0);
        ViewHelper.setPivotY(mImageView, 0);
        ViewHelper.setScaleX(mImageView, scale_width);
        ViewHelper.setScaleY(mImageView, scale_height);
        ViewHelper.setTranslationX(mImageView, delta_left);
        ViewHelper.setTranslationY(mImageView, delta_top);

        ViewPropertyAnimator.animate(mImageView).setDuration(DURATION).scaleX(1).scaleY(1).translationX(0)
                .translationY(0).setInterpolator(new DecelerateInterpolator()).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
            }
        });

        ObjectAnimator bg_anim = ObjectAnimator.ofFloat(mLayoutContainer, "alpha", new float[] { 0, 1 });
        bg_anim.setDuration(DURATION);
        bg_anim.start();
    }

    /**
     * Mirror of runEnterAnimation: resets the image to rest, animates it back onto the caller's
     * bounds while fading the container out, then runs endAction.
     */
    private void runExitAnimation(final Runnable endAction) {
        ViewHelper.setPivotX(mImageView, 0);
        ViewHelper.setPivotY(mImageView, 0);
        ViewHelper.setScaleX(mImageView, 1);
        ViewHelper.setScaleY(mImageView, 1);
        ViewHelper.setTranslationX(mImageView, 0);
        ViewHelper.setTranslationY(mImageView, 0);

        ViewPropertyAnimator.animate(mImageView).setDuration(DURATION).scaleX(scale_width).scaleY(scale_height)
                .translationX(delta_left).translationY(delta_top).setInterpolator(new DecelerateInterpolator())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // For a back press this runs finish, so the activity closes only after the
                        // image has reached the caller's bounds.
                        endAction.run();
                    }
                });

        ObjectAnimator bg_anim = ObjectAnimator.ofFloat(mLayoutContainer, "alpha", new float[] { 1, 0 });
        bg_anim.setDuration(DURATION);
        bg_anim.start();
    }
    /**
     * Short toast centred horizontally near the top, 50px down.
     */
    public void showAppMsg(String msg){
        Toast toast = Toast.makeText(FindActivity.this, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP| Gravity.CENTER_HORIZONTAL, 0, 50);
        toast.show();
    }
    /**
     * Reads the user id and coordinates that onSearch01 just committed and posts them
     * asynchronously; the call returns before any reply.
     */
    public void getData() throws IOException {

        SharedPreferences share = getSharedPreferences("SP", MODE_PRIVATE);
        String user_id = share.getString("user_id", "101");
        String lat = share.getString("lat","0");
        String lng = share.getString("lng","0");
        // POST操作
        RequestParams params = new RequestParams();

        params.put("user_id", user_id);
        params.put("lat", lat);
        params.put("lng", lng);

        AsyncHttpClient client = new AsyncHttpClient();

        // Timeout in milliseconds, i.e. 8 seconds.
        client.setTimeout(8000);

        client.post("https://www.angler-service.example/diaoyu/diaoyu/get_setup_data.php?", params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                    }

                    @Override
                    public void onProgress(int bytesWritten, int totalSize) {
                    }


                });
    }
}
