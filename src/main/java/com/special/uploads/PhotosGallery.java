/*
 * Shows a post's photos as full-screen, zoomable pages with the post's details, opening on a
 * chosen photo. onCreate reads the "extra" bundle, fills the text views, configures the shared
 * image loader, then attaches ImageAdapter to the ViewPager and jumps to the requested page. Every
 * page change refreshes the "n of total" label through showIndex. ImageAdapter builds each page on
 * demand from the photos field, loads the photo asynchronously and hides the page's spinner once
 * loading ends. A tap on any photo toggles both bars together.
 */
package com.special.uploads;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fishing6.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * A post's photos (CustomDataImages.photopath, full URLs), one zoomable page each, opened at the
 * "position" photo, with the post's title, author, date, love count and text. A tap on a photo
 * hides or shows the bars. Started with "extra" = Bundle{photos, position, dd_title, dd_desc,
 * user_name, dd_date, loves, ...} from the feeds and LoveDetailActivity.
 */
public class PhotosGallery extends Activity {

	ViewPager pager;
	View topBar, bottomBar;
	TextView index;
	/**
	 * Built in initImageLoader and used both as the loader's defaults and explicitly for each
	 * page's load.
	 */
	DisplayImageOptions options;
	/**
	 * Read by getCount, instantiateItem and showIndex, so it must be set before the adapter is
	 * attached.
	 */
	ArrayList<CustomDataImages> photos;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_photos_gallery);

		Bundle extra = getIntent().getBundleExtra("extra");
		// Assigned before setAdapter, because the adapter asks for photos.size() as soon as it is
		// attached.
		photos = (ArrayList<CustomDataImages>) extra.getSerializable("photos");

		((TextView) findViewById(R.id.gallery_title)).setText(extra.getString("dd_title"));
		((TextView) findViewById(R.id.gallery_user)).setText(extra.getString("user_name") + "  " + extra.getString("dd_date"));
		((TextView) findViewById(R.id.gallery_loves)).setText(getString(R.string.gallery_loves, extra.getString("loves")));
		((TextView) findViewById(R.id.gallery_desc)).setText(extra.getString("dd_desc"));
		index = (TextView) findViewById(R.id.gallery_index);
		topBar = findViewById(R.id.layout_top);
		bottomBar = findViewById(R.id.layout_bottom);

		// Pages call ImageLoader.getInstance().displayImage, so the loader is initialised before
		// the pager can create any page.
		initImageLoader();
		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new ImageAdapter());
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}
		});
		// The position arrives as a string and is parsed here; a missing or non-numeric value
		// throws NumberFormatException. For example, "2" opens the third photo.
		int position = Integer.valueOf(extra.getString("position"));
		pager.setCurrentItem(position);
		// The label is set explicitly because, for the page the pager already shows (position 0),
		// setCurrentItem may not report a change.
		showIndex(position);
	}

	private void initImageLoader() {
		// RGB_565 stores 2 bytes per pixel instead of ARGB_8888's 4, so a 1000x1000 photo takes
		// about 2 MB rather than 4 MB. EXACTLY scales the image down to the view's size.
		options = new DisplayImageOptions.Builder().resetViewBeforeLoading(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this).defaultDisplayImageOptions(options).build());
	}

	private void showIndex(int position) {
		// Shows a 1-based index over the total: position 0 of 5 photos gives 1 and 5 in the
		// gallery_index format.
		index.setText(getString(R.string.gallery_index, position + 1, photos.size()));
	}

	public void onBack(View v) {
		finish();
	}

	/**
	 * Each page's key object is the page view itself, so isViewFromObject is an identity check and
	 * destroyItem can remove the key directly.
	 */
	class ImageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return photos.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Inflated without attaching; the page is added to the container explicitly further
			// down.
			ViewGroup page = (ViewGroup) LayoutInflater.from(PhotosGallery.this).inflate(R.layout.item_pager_image, container, false);
			final ProgressBar spinner = (ProgressBar) page.findViewById(R.id.loading);
			final PhotoView photoView = new PhotoView(container.getContext());
			photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
				@Override
				public void onPhotoTap(View view, float x, float y) {
					// The top bar's state decides the new state for both bars, so they stay in
					// step. INVISIBLE keeps their layout space, so the photo does not jump.
					int visibility = topBar.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE;
					topBar.setVisibility(visibility);
					bottomBar.setVisibility(visibility);
				}
			});
			// Index 0 places the photo beneath the layout's existing children, so the spinner
			// draws on top until it is hidden.
			page.addView(photoView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			// The spinner is hidden whether the load completes or fails.
			ImageLoader.getInstance().displayImage(photos.get(position).photopath, photoView, options, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					spinner.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					spinner.setVisibility(View.GONE);
				}
			});
			// The page must be in the container and returned as the key, or the pager cannot match
			// it in isViewFromObject.
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
}
