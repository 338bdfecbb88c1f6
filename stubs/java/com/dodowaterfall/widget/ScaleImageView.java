// Stand-in for the dodola waterfall demo's ScaleImageView (not served by any registry), written from
// HomeFragment_Copy's calls: an ImageView whose height follows the image size it is given.
package com.dodowaterfall.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ScaleImageView extends ImageView {

	private int imageWidth;
	private int imageHeight;

	public ScaleImageView(Context context) {
		super(context);
	}

	public ScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageWidth(int width) {
		imageWidth = width;
		requestLayout();
	}

	public void setImageHeight(int height) {
		imageHeight = height;
		requestLayout();
	}

	/**
	 * Keeps the width it is offered. With both sizes known the height keeps the image's aspect;
	 * with the width 0 the height is the image height itself; with no height, ImageView's own sizing.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (imageHeight <= 0) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = imageWidth > 0 ? width * imageHeight / imageWidth : imageHeight;
		setMeasuredDimension(width, height);
	}
}
