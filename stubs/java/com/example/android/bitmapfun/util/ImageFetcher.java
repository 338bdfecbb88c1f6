// Stand-in for the ImageFetcher of Android's BitmapFun sample (not served by any registry).
// HomeFragment_Copy only configures it and loads no image through it, so it keeps what it is given.
package com.example.android.bitmapfun.util;

import android.content.Context;

public class ImageFetcher {

	private final Context context;
	private final int imageSize;
	private int loadingImage;
	private boolean exitTasksEarly;

	public ImageFetcher(Context context, int imageSize) {
		this.context = context;
		this.imageSize = imageSize;
	}

	public void setLoadingImage(int resId) {
		loadingImage = resId;
	}

	public void setExitTasksEarly(boolean exitTasksEarly) {
		this.exitTasksEarly = exitTasksEarly;
	}
}
