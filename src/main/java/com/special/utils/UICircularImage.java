package com.special.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that shows its image cut to a circle. Only the drawing is clipped: getDrawable()
 * returns the drawable it was given.
 */
public class UICircularImage extends ImageView {

	private final Path circle = new Path();

	public UICircularImage(Context context) {
		super(context);
	}

	public UICircularImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UICircularImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		circle.reset();
		circle.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
		canvas.clipPath(circle);
		super.onDraw(canvas);
	}
}
