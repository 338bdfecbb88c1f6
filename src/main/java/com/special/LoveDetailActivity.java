/*
 * Shows the detail screen for one entry that arrives in the launching Intent's "extra" bundle.
 * initdata copies the bundle's strings and photo list into fields, initImageLoader sets up the
 * shared image loader, and onCreate then fills the header image, the texts and a photo list from
 * those fields. A scroll listener fades in the top bar's background as the page scrolls and
 * toggles a title bar. Tapping a photo opens PhotosGallery with the whole list and the tapped
 * position, and other handlers open the comment screen, the list of who loved it, and a map.
 * onStop and onRestart drop and reload the header image.
 */
package com.special;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.fishing6.R;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.special.uploads.CustomDataImages;
import com.special.uploads.MapViewDemo;
import com.special.uploads.PhotosGallery;
import com.special.utils.UIParallaxScroll;

import java.util.ArrayList;

public class LoveDetailActivity extends Activity {
	/**
	 * Filled once by initdata with the bundle's photo items. It feeds the list adapter and is
	 * handed whole to PhotosGallery on a tap.
	 */
	public ArrayList<CustomDataImages> photos = new ArrayList<CustomDataImages>();
	UIParallaxScroll mUIParallaxScroll;
	TextView titleview, titleBar;
	private Context mCtx;
	private ListView listView;
	private LoveDetailListAdapter mAdapter;
	/**
	 * Each of these is set from the "extra" bundle in initdata. Any key the bundle lacks leaves
	 * its field null.
	 */
	String title, user_name, user_id, dd_id, dd_desc, cdate, datetimeoriginal,
			imageheight, lat, lng, count, images_url, big_images, my_user_id,
			user_head, user_head_url, dd_title;
	/**
	 * Never assigned in this class, so the displayImage calls pass null. The image loader then
	 * uses the default display options configured in initImageLoader.
	 */
	DisplayImageOptions options;
	ImageLoader imageLoader;
	ImageView mImg;
	LinearLayout topview;
	private static final int BIGGER_SIZE = 0x1000000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_love_detail);
		// The launching Intent must carry an "extra" bundle containing a "photos" list, because
		// initdata reads both without a check.
		initdata();
		// Must run before the displayImage call below, which uses imageLoader and options.
		initImageLoader();
		mCtx = this;
		mUIParallaxScroll = ((UIParallaxScroll) findViewById(R.id.scroller_loves));
		((UIParallaxScroll) findViewById(R.id.scroller_loves))
				.setOnScrollChangedListener(mOnScrollChangedListener);

		topview = (LinearLayout) findViewById(R.id.layout_top_loves);
		titleBar = (TextView) findViewById(R.id.titleBar_loves);
		// The top bar starts fully transparent, and the scroll listener raises its alpha from
		// here.
		topview.getBackground().setAlpha(0);

		titleview = (TextView) findViewById(R.id.title_loves);
		TextView mSum = (TextView) findViewById(R.id.sumary_loves);
		TextView mDescr = (TextView) findViewById(R.id.description_loves);
		mImg = (ImageView) findViewById(R.id.imageView_loves);
		TextView lovecount = (TextView) findViewById(R.id.social1_loves);
		TextView lovedate = (TextView) findViewById(R.id.social3_loves);
		SharedPreferences sp = getSharedPreferences("SP", MODE_PRIVATE);
		my_user_id = sp.getString("user_id", "");
		user_head_url = sp.getString("user_head", "");
		// Builds the head image string by appending the bundle's user_head to the "user_head"
		// value stored in preferences.
		user_head_url = user_head_url + user_head;
		imageLoader.displayImage(big_images, mImg, options, null);

		titleview.setText(dd_title);
		mDescr.setText(dd_desc);
		mSum.setText(user_name);
		lovecount.setText(count);
		lovedate.setText(cdate);
		titleBar.setText(dd_title);
		Button btnback = (Button) findViewById(R.id.title_bar_left_menu_loves);
		btnback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		listView = (ListView) findViewById(R.id.listView_detail_love);
		// The adapter shares the image loader configured above and is given the same photos list
		// that a tap later sends to the gallery.
		mAdapter = new LoveDetailListAdapter(this, imageLoader, listView);

		listView.setAdapter(mAdapter);
		mAdapter.addAll(photos);

		// Resets the scroll position so the page opens at the header.
		mUIParallaxScroll.smoothScrollTo(0, 0);
		mUIParallaxScroll.scrollTo(0, 0);
		mUIParallaxScroll.scrollBy(0, 0);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// The position is sent as a string because PhotosGallery receives it through
				// putString.
				String s = String.valueOf(position);
				Log.e("position : ", s);

				ArrayList<CustomDataImages> imageitem = new ArrayList<CustomDataImages>();
				// The bundle gets the activity's own photos list, so the gallery sees every photo,
				// not only the tapped one.
				imageitem = photos;

				Bundle bundle = new Bundle();
				bundle.putSerializable("photos", imageitem);
				bundle.putString("position", s);
				bundle.putString("dd_desc", dd_desc);
				bundle.putString("isCommentComing", "1");
				bundle.putString("dd_title", dd_title);
				bundle.putString("user_id", user_id);
				bundle.putString("user_name", user_name);
				bundle.putString("dd_date", cdate);
				bundle.putString("loves", "0");
				bundle.putString("head_images", user_head);
				bundle.putString("dd_id", dd_id);
				bundle.putString("LikeButton", "0");

				Intent intent = new Intent(mCtx, PhotosGallery.class);

				intent.putExtra("extra", bundle);
				startActivity(intent);
			}
		});

	}

	@Override
	public void onStop() {
		super.onStop();

		// Drops the header bitmap from the view while the screen is not visible. onRestart loads
		// it again.
		mImg.setImageResource(0);

	}

	@Override
	public void onRestart() {
		super.onRestart();
		// Reloads the header that onStop cleared. The default options cache on memory and disk, so
		// this can be served without a new download.
		imageLoader.displayImage(big_images, mImg, options, null);
	}

	// Fades the top bar in as the header scrolls out of view
	private UIParallaxScroll.OnScrollChangedListener mOnScrollChangedListener = new UIParallaxScroll.OnScrollChangedListener() {
		public void onScrollChanged(ScrollView who, int l, int t, int oldl,
				int oldt) {
			// Scroll distance over which the bar fades: the header image plus the title, minus the
			// bar itself. For example, with an image of 600, a title of 100 and a bar of 120, the
			// distance is 580, and at t = 290 the ratio is 0.5 and the alpha is 127.
			final int headerHeight = findViewById(R.id.imageView_loves)
					.getHeight() + titleview.getHeight() - topview.getHeight();
			// t is clamped to the range 0 to headerHeight, so overscroll above the top gives alpha
			// 0 and anything past the header gives 255.
			final float ratio = (float) Math.min(Math.max(t, 0), headerHeight)
					/ headerHeight;
			final int newAlpha = (int) (ratio * 255);
			topview.getBackground().setAlpha(newAlpha);
			topview.getBackground().setAlpha(newAlpha);
			// Both animations are loaded fresh on every scroll event, so the visibility checks are
			// what stop the title bar from re-animating on each event.
			Animation animationFadeIn = AnimationUtils.loadAnimation(
					LoveDetailActivity.this, R.anim.fadein);
			Animation animationFadeOut = AnimationUtils.loadAnimation(
					LoveDetailActivity.this, R.anim.fadeout);

			// The title bar appears only at full alpha, that is, once the header has scrolled
			// fully under the bar. Any lower alpha hides it again.
			if ((newAlpha == 255) && (titleBar.getVisibility() != View.VISIBLE)
					&& (!animationFadeIn.hasStarted())) {
				titleBar.setVisibility(View.VISIBLE);
				titleBar.startAnimation(animationFadeIn);
			} else if ((newAlpha < 255) && (!animationFadeOut.hasStarted())
					&& (titleBar.getVisibility() != View.INVISIBLE)) {
				titleBar.startAnimation(animationFadeOut);
				titleBar.setVisibility(View.INVISIBLE);

			}
		}
	};

	public void imageload() {
	}

	/**
	 * Opens CommentActivity with only the entry's title and id.
	 */
	public void onComment(View view) {
		Bundle bundle = new Bundle();
		bundle.putString("dd_title", dd_title);
		bundle.putString("dd_id", dd_id);
		Intent intent = new Intent(this, CommentActivity.class);
		intent.putExtra("extra", bundle);
		startActivity(intent);
	}

	/**
	 * WhoLoveMeListActivity receives the entry's dd_id under the key "user_id" and dd_title under
	 * "user_name".
	 */
	public void onClicklove(View view) {
		SharedPreferences sp = getSharedPreferences("SP", MODE_PRIVATE);
		String user_id = sp.getString("user_id", "101");
		String user_name = sp.getString("user_name", "fishing");

		Bundle bundle = new Bundle();
		bundle.putSerializable("user_id", dd_id);
		bundle.putSerializable("user_name", dd_title);

		Intent intent = new Intent(this, WhoLoveMeListActivity.class);

		intent.putExtra("extra", bundle);
		startActivity(intent);

	}

	/**
	 * Shows a toast instead of the map when lat is missing or 0. A lat that is not a number makes
	 * Float.valueOf throw NumberFormatException.
	 */
	public void onMap(View view) {
		if (lat == null || Float.valueOf(lat) == 0) {
			String msg = getString(R.string.mapview_nolatlng);
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
			return;
		}
		// Only lat is checked, and lng is passed on exactly as received.
		Bundle bundle = new Bundle();
		bundle.putString("lat", lat);
		bundle.putString("lng", lng);
		Intent intent = new Intent(this, MapViewDemo.class);
		intent.putExtra("extra", bundle);
		startActivity(intent);
	}

	private void initImageLoader() {
		// Caches on memory and disk, decodes with power-of-two sampling, applies EXIF orientation,
		// and clears the view before each load. RGB_565 uses 2 bytes per pixel instead of 4 for
		// ARGB_8888.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheOnDisc(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).resetViewBeforeLoading()
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// WeakMemoryCache holds bitmaps by weak reference, so the garbage collector can reclaim
		// them under memory pressure.
		ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(
				this).defaultDisplayImageOptions(defaultOptions)
				.memoryCache(new WeakMemoryCache());

		ImageLoaderConfiguration config = builder.build();
		// ImageLoader is a process-wide singleton. Once it has been initialised, for example by
		// LoveListActivity's default configuration, later init calls keep the first configuration.
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);

	}

	public void initdata() {
		Intent intent = getIntent();
		Bundle bundle = intent.getBundleExtra("extra");
		// The unchecked cast assumes "photos" holds an ArrayList of CustomDataImages, and a
		// missing list fails at the size call below.
		ArrayList<CustomDataImages> imageitem = (ArrayList<CustomDataImages>) bundle
				.getSerializable("photos");
		user_name = bundle.getString("user_name");
		user_id = bundle.getString("user_id");
		lat = bundle.getString("lat");
		lng = bundle.getString("lng");
		count = bundle.getString("count");
		imageheight = bundle.getString("imageheight");
		images_url = bundle.getString("images_url");
		big_images = bundle.getString("big_images");
		user_head = bundle.getString("user_head");
		dd_id = bundle.getString("dd_id");
		dd_desc = bundle.getString("dd_desc");
		dd_title = bundle.getString("dd_title");
		cdate = bundle.getString("cdate");
		datetimeoriginal = bundle.getString("datetimeoriginal");
		// Copies the item references one by one into the photos field, so the items themselves are
		// shared with the bundle's list.
		for (int i = 0; i < imageitem.size(); i++) {
			CustomDataImages Photoitem = new CustomDataImages();
			Photoitem = imageitem.get(i);
			photos.add(Photoitem);
		}

	}
}
