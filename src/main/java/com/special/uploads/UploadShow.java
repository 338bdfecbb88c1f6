/*
 * Shows a full-screen, swipeable pager of local photos passed in through the "extra" bundle. The
 * user can edit each photo's description, clear its coordinates, delete it or open it on a map,
 * and the edited list is handed back as the activity result. photos is the shared state: onCreate
 * filters it, the click handlers change it, and each change reaches ImageAdapter through addAll,
 * which refills the adapter's list and calls notifyDataSetChanged. Each page selection runs
 * myOnPageSelectedLogic, which fills the description field from photos at that index.
 */
package com.special.uploads;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.fishing6.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.special.utils.UICircularImage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class UploadShow extends Activity {
    String[] imageUrls = Constants.IMAGES;
    DisplayImageOptions options;


	/**
	 * 0 while the top and bottom bars are visible, 1 while a photo tap has hidden them.
	 */
	int isShow=0;//默认显示控件
	ViewPager pager = null;
    ImageAdapter pagerAdapter;
    Handler handler;
    EditText Desc;
    LinearLayout bottomBar;
	LinearLayout topBar;
    float s_width=0;

	Button btnGalleryOk;
	
	/**
	 * Working list that is edited in place and returned to the caller under the "photos" key.
	 */
	public ArrayList<CustomGallery> photos = new ArrayList<CustomGallery>();
	public ArrayList<CustomGallery> getphotos = new ArrayList<CustomGallery>();
	public List<View> views;
	/**
	 * Read from the "SP" preferences with a default of "0"; onMap opens MapViewDemo for "0" and
	 * GDMapView for any other value.
	 */
	String map_type;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle extra =  getIntent().getBundleExtra("extra");	
		@SuppressWarnings("unchecked")
		ArrayList<CustomGallery> list = (ArrayList<CustomGallery>) extra.getSerializable("photos");
		String send_position = extra.getString("position");
		// Integer.valueOf throws NumberFormatException if the "position" string is not a plain
		// integer.
		int position_int = Integer.valueOf(send_position);
		photos = list;
		
       // Drops entries flagged isAdd before the pager sees the list, so the start position is
       // applied to the filtered list: for [add, A, B], position 1 selects B.
       Iterator<CustomGallery> sListIterator = photos.iterator();
       while (sListIterator.hasNext()) {
    	   CustomGallery e = sListIterator.next();
           if (e.isAdd)
          	  sListIterator.remove();
       }
		
		// The no-title feature must be requested before setContentView, or Android throws at
		// runtime.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_upload_show);

		// Images are sized exactly to the view and decoded as RGB_565 to halve memory per pixel,
		// cached on disk, rotated by EXIF data and faded in over 300 ms.
		options = new DisplayImageOptions.Builder().resetViewBeforeLoading(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY) //引數設定
                .bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).displayer(new FadeInBitmapDisplayer(300)).build();

		pager = (ViewPager) findViewById(R.id.pager);
		bottomBar = (LinearLayout) findViewById(R.id.layout_bottom);
		bottomBar.setVisibility(View.VISIBLE);
		topBar = (LinearLayout) findViewById(R.id.layout_top);
		topBar.setVisibility(View.VISIBLE);
		Desc = (EditText) findViewById(R.id.desc);
		pagerAdapter = new ImageAdapter();
		pagerAdapter.addAll(photos);
		pager.setAdapter(pagerAdapter);
        SharedPreferences sp = UploadShow.this.getSharedPreferences("SP" , MODE_PRIVATE);
        map_type = sp.getString("map_type", "0");
        // Runs after the adapter is set, so setCurrentItem has pages to move to and the
        // description field shows the starting photo's text.
        myOnPageSelectedLogic(position_int);
        UICircularImage deleteButton = (UICircularImage) findViewById(R.id.deletebutton);
		UICircularImage hidden_latlng = (UICircularImage) findViewById(R.id.hidden_latlng);
        Button write = (Button) findViewById(R.id.write);
		// Stores the current text of the description field into the photo on screen; nothing is
		// saved until this button is pressed.
		write.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int mPosition = pager.getCurrentItem();
				photos.get(mPosition).imageDesc = Desc.getText().toString();
			}
		});
		// Clears lat and lng on the current photo, both in photos and in the adapter's item, so
		// onMap then finds no coordinates and shows the no-location message.
		hidden_latlng.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int mPosition = pager.getCurrentItem();
				photos.get(mPosition).lat = "";
				photos.get(mPosition).lng = "";
				CustomGallery cusGallery = new CustomGallery();
				cusGallery = pagerAdapter.getItem(mPosition);
				cusGallery.lat= "";
				cusGallery.lng= "";

				showAppMsg(getString(R.string.hidden_latlng));
			}
		});
		// Removes from photos every entry whose isIndex matches the photo on screen, then
		// refreshes the adapter and keeps the pager on the same index, or on the one before it if
		// the last page was removed.
		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int mPosition = pager.getCurrentItem();
				CustomGallery current_gallery = new CustomGallery();
				CustomGallery item_gallery = new CustomGallery();
				current_gallery = pagerAdapter.getItem(mPosition);
				int get_isIndex = current_gallery.isIndex;
				List numList = new ArrayList();
				boolean found = false;
				for (int j = 0; j < photos.size(); j++) {
					item_gallery = photos.get(j);
					int del_isIndex = item_gallery.isIndex;
					if (del_isIndex == get_isIndex) {
						numList.add(j);
					}
					Collections.sort(numList, Collections.reverseOrder());
					Iterator it = numList.iterator();
					while (it.hasNext()) {
						int h = (Integer) it.next();
						photos.remove(h);
						j--; // the next entry has moved into this index
					}
					numList.clear();

					// Once no photos remain, the empty list is returned in the same bundle layout
					// as onBack and the activity finishes.
					if (photos.size()==0) {//如果已经刪光，回MainActivity
                        Bundle extra = new Bundle();
                        extra.putSerializable("photos", photos);
                        Intent data = new Intent();
                        data.putExtra("extra", extra);
                        setResult(RESULT_OK, data);
                        finish();
                    }

					Iterator<CustomGallery> sListIterator = photos.iterator();
					while (sListIterator.hasNext()) {
						CustomGallery e = sListIterator.next();
							if (e.isIndex == get_isIndex && !found) {
								found = true;
								sListIterator.remove();
							}
					}

				}
				try {
					pagerAdapter.addAll(photos);
				} catch (Exception e) {
					e.printStackTrace();
				}

				// With four pages and the last (index 3) deleted, the count drops to 3, so the
				// position steps back to 2.
				if (mPosition == pagerAdapter.getCount())
					mPosition--;
				pager.setCurrentItem(mPosition);

			}
		});

		// Each swipe reloads the description field for the newly selected page.
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				Log.d("tag", "onPageSelected " + position);
				myOnPageSelectedLogic(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

	}

	/**
	 * Selects the page and shows its stored description; photos.get throws if position is outside
	 * the list.
	 */
	private void myOnPageSelectedLogic(int position) {
		pager.setCurrentItem(position);
		Desc.setText(photos.get(position).imageDesc); //顯示圖片描述
        Log.d("latlng"+position,"index:"+photos.get(position).lat+","+photos.get(position).lng);
	}
	

	
	public void init() {
		LayoutInflater mInflater = getLayoutInflater();
		View pageView = LayoutInflater.from(UploadShow.this).inflate(R.layout.item_pager_image, null);
		views.add(pageView);
	}

	/**
	 * Sends the edited photos back under the same "extra"/"photos" keys that onCreate read, with
	 * RESULT_OK.
	 */
	public void onBack(View v)
	{
		Bundle extra = new Bundle();
		extra.putSerializable("photos", photos);
		Intent data = new Intent();
		data.putExtra("extra", extra);
		setResult(RESULT_OK, data);
		finish();
	}

	public void onMap(View v)
	{
		String lat,lng;
		int mPosition = pager.getCurrentItem();
		CustomGallery cusGallery = new CustomGallery();
		cusGallery = pagerAdapter.getItem(mPosition);
		lat=cusGallery.lat;
		lng=cusGallery.lng;
		// Coordinates count only when lat is non-null and longer than two characters; an empty
		// lat, as set by the hide button, falls through to the toast.
		if (lat!= null && lat.length()>2) {
			Bundle extra = new Bundle();
			extra.putString("lat", lat);
			extra.putString("lng", lng);
			if (map_type.equals("0")) {
				Intent intent = new Intent(UploadShow.this, MapViewDemo.class);
				intent.putExtra("extra", extra);
				startActivity(intent);
			}
			else
			{
				Intent intent =  new Intent(UploadShow.this,GDMapView.class);
				intent.putExtra("extra", extra);
				startActivity(intent);
			}
		}
		else
		{
			String msg = getString(R.string.mapview_nolatlng);
			Toast.makeText(UploadShow.this, msg, Toast.LENGTH_SHORT).show();
		}
	}


	/**
	 * Removes the current photo only while more than two remain; with two or fewer the list is
	 * left as is, but the adapter is still refreshed.
	 */
	public void onDelete(View v)
	{
		int mPosition = pager.getCurrentItem();
		if (photos.size()>2)
			photos.remove(mPosition);
		try {
            pagerAdapter.addAll(photos);
        } catch (Exception e) {
            e.printStackTrace();
        }

		if (mPosition==pagerAdapter.getCount())
			mPosition--;
		pager.setCurrentItem(mPosition);	
	}

	/**
	 * Builds one page per CustomGallery from a private list that addAll refills from photos.
	 */
	public class ImageAdapter extends PagerAdapter {

		private ArrayList<CustomGallery> data = new ArrayList<CustomGallery>();
		private LayoutInflater inflater;

		ImageAdapter() {
			inflater = LayoutInflater.from(UploadShow.this);
		}

		/**
		 * Replacing the whole list and then notifying makes the pager query getCount and
		 * getItemPosition again.
		 */
		public void addAll(ArrayList<CustomGallery> files) {
			
			try {
				this.data.clear();
				this.data.addAll(files);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			this.notifyDataSetChanged();
		}


		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			Log.i("Dayum!", String.valueOf(data.size()));
			return data.size();
		}

		@Override
		public Object instantiateItem(final ViewGroup container, int position) {
			View imageLayout = inflater.inflate(R.layout.item_pager_image, container, false);
			assert imageLayout != null;
			final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);
			spinner.setVisibility(View.VISIBLE);

			final PhotoView photoView = new PhotoView(container.getContext());


// (optional) Implantation des Listeners:
			photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {


				// A tap toggles both bars together and flips isShow, so each tap reverses the
				// previous one.
				@Override
				public void onPhotoTap(View view, float x, float y) {
					// 点击图片切换上下控件栏的显示
					if(isShow==0)
					{
						isShow=1;
						bottomBar.setVisibility(View.INVISIBLE);
						topBar.setVisibility(View.INVISIBLE);
					}
					else
					{
						isShow=0;
						bottomBar.setVisibility(View.VISIBLE);
						topBar.setVisibility(View.VISIBLE);
					}

					Log.i("Dayum!", "aaaaaaaaaaaa");

				}
			});


            String seeimage = "file://" + data.get(position).sdcardPath;
			ImageLoader.getInstance().displayImage(seeimage, photoView, options, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					spinner.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					// Picks a readable message for the failure type and hides the spinner.
					String message = null;
					switch (failReason.getType()) {
					case IO_ERROR:
						message = "Input/Output error";
						break;
					case DECODING_ERROR:
						message = "Image can't be decoded";
						break;
					case NETWORK_DENIED:
						message = "Downloads are denied";
						break;
					case OUT_OF_MEMORY:
						message = "Out Of Memory error";
						break;
					case UNKNOWN:
						message = "Unknown error";
						break;
					}
					Toast.makeText(UploadShow.this, message, Toast.LENGTH_SHORT).show();

					spinner.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					photoView.setImageBitmap(loadedImage);
					spinner.setVisibility(View.GONE);
				}
			});

			// The layout itself is returned, so isViewFromObject compares the page view with that
			// same layout.
			container.addView(imageLayout, 0);
			((ViewGroup) imageLayout).addView(photoView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

			return imageLayout;

		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}
		
    	
		 public CustomGallery getItem(int position) {
	            return data.get(position);
	        }
		
	        public long getItemId(int position) {
	            return position;
	        }
		 
		 /**
		  * Returns POSITION_NONE when the object is not found in data, which makes the pager
		  * destroy that page and build it again after notifyDataSetChanged.
		  */
		 @Override
		 public int getItemPosition(Object object) {
			int indexInList = data.indexOf(object);
			if (indexInList == -1)
				return POSITION_NONE;
			else
				return indexInList;
		 }
		
	}
	


	/**
	 * Shows a short toast at the top, centred horizontally and 100 pixels down.
	 */
	public void showAppMsg(String msg) {
		Toast mToast;
		mToast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		mToast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 100);
		mToast.show();
	}
	
	/**
	 * Shows a fixed "Unknown error" toast on any click.
	 */
	View.OnClickListener mResetListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
            String message = "Unknown error";
            Toast.makeText(UploadShow.this, message, Toast.LENGTH_SHORT).show();;
		}
	};

}
