/*
 * Shows a three-page image walkthrough in a ViewPager with a circle indicator, then closes itself.
 * getPages fills photos with drawable ids chosen by the device language, and onCreate copies that
 * list into an ImageAdapter. The page listener keeps the indicator and current_index in step with
 * the selected page. The scroll-state callback finishes the activity when the user swipes on the
 * last page without moving to another page.
 */
package com.special;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fishing6.R;
import com.special.uploads.CustomPageImages;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.Locale;

public class SampleCirclesDefault extends BaseSampleActivity {
	ViewPager pager = null;
	int current_index = 0;
	/** 数据源 */
	ImageAdapter pagerAdapter;
	public ArrayList<CustomPageImages> photos = new ArrayList<CustomPageImages>();
	/**
	 * Unset until the first scroll-state callback. DRAGGING sets it to false and SETTLING sets it
	 * to true, so it tells IDLE whether the last gesture moved the pager.
	 */
	Boolean misScrolled;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.simple_circles);

		getPages();
		pager = (ViewPager) findViewById(R.id.pager);
		pagerAdapter = new ImageAdapter();
		pagerAdapter.addAll(photos);
		pager.setAdapter(pagerAdapter);
		mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
		mIndicator.setViewPager(pager);

		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
				// Trace on the last page: a drag goes DRAGGING (false) then IDLE with no SETTLING,
				// so the check sees false and the activity finishes. A drag that settles onto a
				// page passes SETTLING (true) first, so IDLE does not close. IDLE then sets the
				// flag to true for the next gesture.
				switch (state) {
				case ViewPager.SCROLL_STATE_IDLE:// 空闲：在最后一页且未发生滑动切换时关闭
					if (pager.getCurrentItem() == pager.getAdapter().getCount() - 1&& !misScrolled) {
						finish();
					}
					misScrolled = true;
					break;
				case ViewPager.SCROLL_STATE_DRAGGING:// 手势滑动中
					misScrolled = false;
					break;
				case ViewPager.SCROLL_STATE_SETTLING:// 界面切换中
					misScrolled = true;
					break;
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int index) {

				// Records the new index and forwards it to the indicator, so the dots follow pages
				// changed by swiping.
				pager.setCurrentItem(index);
				Log.d("tag", "onPageSelected " + index);
				current_index = index;
				mIndicator.setCurrentItem(index);
			}
		});
	}






	/***
	 * 进到下一页
	 * @param v
	 */
	public void onNext(View v){
		finish();
	}
	
	/**
	 * 给photos赋值
	 */
	public void getPages(){		
		
		
			CustomPageImages page1 = new CustomPageImages() ;
			CustomPageImages page2 = new CustomPageImages() ;
			CustomPageImages page3 = new CustomPageImages() ;
			
			// Any "zh" language gets the cn drawables; every other locale falls back to the en
			// set. Both branches add the pages in the same order, 1 to 3.
			if ((Locale.getDefault().getLanguage().equals("zh"))
					|| (Locale.getDefault().equals("zh_CN"))) {
				page1.images = R.drawable.pageview_cn_1 ;
				page2.images = R.drawable.pageview_cn_2 ;
				page3.images = R.drawable.pageview_cn_3 ;
				
				photos.add(page1);
				photos.add(page2);
				photos.add(page3);
				
			}else{
				page1.images = R.drawable.pageview_en_1 ;
				page2.images = R.drawable.pageview_en_2 ;
				page3.images = R.drawable.pageview_en_3 ;
				
				photos.add(page1);
				photos.add(page2);
				photos.add(page3);
			}
	}

	/**
	 * 数据绑定
	 */
	public class ImageAdapter extends PagerAdapter {
		/**
		 * Holds the adapter's own copy of the list; addAll replaces its contents instead of
		 * keeping a reference to photos.
		 */
		private ArrayList<CustomPageImages> data = new ArrayList<CustomPageImages>();
		private LayoutInflater inflater = LayoutInflater
				.from(SampleCirclesDefault.this);

		ImageAdapter() {
		}

		public void addAll(ArrayList<CustomPageImages> files) {
			try {
				data.clear();
				data.addAll(files);
			} catch (Exception e) {
				e.printStackTrace();
			}
			notifyDataSetChanged();
		}

		public CustomPageImages getItem(int position) {
			return data.get(position);

		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getItemPosition(Object object) {
			// Returns POSITION_NONE when the object is not in data, which makes the pager destroy
			// and rebuild that page after notifyDataSetChanged.
			int index = data.indexOf(object);
			if (index == -1)
				return POSITION_NONE;
			else
				return index;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			// Logs the size on every call, and ViewPager calls this often.
			Log.i("Dayum!", String.valueOf(data.size()));
			return data.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each page is a freshly inflated layout whose ImageView shows the drawable id stored
			// in images for that position.
			View imageLayout = inflater.inflate(
					R.layout.item_pagerview_image, container, false);
			assert imageLayout != null;
			ImageView photo = (ImageView) imageLayout
					.findViewById(R.id.photo);
			photo.setImageResource(data.get(position).images);
			
			// The returned view doubles as the page key, so isViewFromObject and destroyItem can
			// work with it directly.
			container.addView(imageLayout, 0);
			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

	}
}
