/*
 * Builds a photo grid from the MediaStore and handles taps according to isMultiple. onCreate
 * configures the global ImageLoader, creates the adapter in single or multiple mode, fills it from
 * the query and shows the empty message when nothing is found. In single mode a tap ends the
 * screen with that path. In multiple mode taps toggle selection up to MAX_PICK, and onOk returns
 * the picked paths. Subclasses change the mode only by overriding isMultiple.
 */
package com.special.uploads;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.fishing6.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

/**
 * The phone's photo picker: the images of the MediaStore, newest first, in a grid. Here the user
 * picks up to 20 and presses OK, which returns RESULT_OK with "all_path", the absolute paths of the
 * picked files (UploadFiles). ChooseBgGalleryActivity is the one-photo mode of this screen.
 */
public class CustomGalleryActivity extends Activity {

	/**
	 * Highest number of photos the multiple mode lets the user select; it is checked in
	 * itemClickListener and shown in the gallery_max message.
	 */
	static final int MAX_PICK = 20;

	UploadGalleryAdapter adapter;

	/** false: a tap returns that photo at once. */
	protected boolean isMultiple() {
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gallery_pick);
		// Runs before the adapter is built with ImageLoader.getInstance(), so the singleton is
		// configured before the grid requests any image.
		initImageLoader();

		// The application context is passed, so the adapter does not hold a reference to this
		// activity.
		adapter = new UploadGalleryAdapter(getApplicationContext(), ImageLoader.getInstance());
		adapter.setMultiplePick(isMultiple());
		GridView gridGallery = (GridView) findViewById(R.id.gridGallery);
		gridGallery.setAdapter(adapter);
		gridGallery.setOnItemClickListener(itemClickListener);
		// The OK bar appears only in multiple mode, because in single mode a tap returns at once.
		findViewById(R.id.llBottomContainer).setVisibility(isMultiple() ? View.VISIBLE : View.GONE);

		ArrayList<CustomGallery> photos = getGalleryPhotos();
		adapter.addAll(photos);
		// An empty result, including the null-cursor case, shows the noMedia view over an empty
		// grid.
		findViewById(R.id.noMedia).setVisibility(photos.isEmpty() ? View.VISIBLE : View.GONE);
	}

	private void initImageLoader() {
		// Default options for every grid load: memory caching only, exact scaling and RGB_565 to
		// keep the bitmaps small.
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this).defaultDisplayImageOptions(options).build());
	}

	private ArrayList<CustomGallery> getGalleryPhotos() {
		ArrayList<CustomGallery> photos = new ArrayList<CustomGallery>();
		String[] columns = { MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID };
		// Only the file path and id columns are read; sorting by _ID descending puts the highest
		// ids, the most recently inserted images, first.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
				MediaStore.Images.Media._ID + " DESC");
		// null when no media provider answers
		if (cursor == null)
			return photos;
		int data = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
		while (cursor.moveToNext()) {
			CustomGallery item = new CustomGallery();
			// DATA holds the file's absolute path, which is what the caller receives as the
			// result.
			item.sdcardPath = cursor.getString(data);
			photos.add(item);
		}
		// Closed after the loop, once every path has been copied into a CustomGallery object.
		cursor.close();
		return photos;
	}

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			// In single mode the tapped path is returned and the activity finishes right away.
			CustomGallery item = adapter.getItem(position);
			if (!isMultiple()) {
				setResult(RESULT_OK, new Intent().putExtra("single_path", item.sdcardPath));
				finish();
			} else if (!item.isSeleted && adapter.getSelected().size() >= MAX_PICK) {
				// Reached only in multiple mode when an unselected photo is tapped with 20 already
				// selected: a toast shows gallery_max with 20. A tap on a selected photo always
				// goes through to changeSelection.
				Toast.makeText(CustomGalleryActivity.this, getString(R.string.gallery_max, MAX_PICK), Toast.LENGTH_SHORT).show();
			} else {
				adapter.changeSelection(v, position);
			}
		}
	};

	/** OK button: returns the picked photos' paths in the order they are listed. */
	public void onOk(View v) {
		// The result follows getSelected's order; with nothing selected an empty array is
		// returned, still with RESULT_OK.
		ArrayList<CustomGallery> selected = adapter.getSelected();
		String[] allPath = new String[selected.size()];
		for (int i = 0; i < allPath.length; i++)
			allPath[i] = selected.get(i).sdcardPath;
		setResult(RESULT_OK, new Intent().putExtra("all_path", allPath));
		finish();
	}
}
