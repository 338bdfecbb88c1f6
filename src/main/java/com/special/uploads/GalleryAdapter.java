package com.special.uploads;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;

/** The other name of UploadGalleryAdapter (the type of DetailListAdapter's unused field). */
public class GalleryAdapter extends UploadGalleryAdapter {

	public GalleryAdapter(Context c, ImageLoader imageLoader) {
		super(c, imageLoader);
	}
}
