/*
 * Extends ScrollView to pass each scroll offset change to one optional listener, along with the
 * view itself and the new and previous offsets.
 */
package com.special.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/** A ScrollView that reports every scroll to its listener (the screens fade their top bar with it). */
public class UIParallaxScroll extends ScrollView {

	/**
	 * l and t are the new horizontal and vertical offsets; oldl and oldt are the previous ones.
	 */
	public interface OnScrollChangedListener {
		void onScrollChanged(ScrollView who, int l, int t, int oldl, int oldt);
	}

	/**
	 * Only one listener is held: setting another replaces it, and null turns the callbacks off.
	 */
	private OnScrollChangedListener listener;

	public UIParallaxScroll(Context context) {
		super(context);
	}

	public UIParallaxScroll(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UIParallaxScroll(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnScrollChangedListener(OnScrollChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// The base class handles the change before the listener hears of it.
		super.onScrollChanged(l, t, oldl, oldt);
		if (listener != null)
			listener.onScrollChanged(this, l, t, oldl, oldt);
	}
}
