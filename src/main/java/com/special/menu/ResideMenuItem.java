/*
 * Builds one side-menu row in code as a horizontal, vertically centred layout with an icon and a
 * white 18sp title; it is made clickable so the whole row takes taps.
 */
package com.special.menu;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A row of the side menu: an icon and a title; the screen sets its click listener. */
public class ResideMenuItem extends LinearLayout {

	public ResideMenuItem(Context context, int icon, String title) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		// Base padding of 12dp in pixels. On a 2x-density screen pad is 24px, which gives 48px
		// side padding, a 72px square icon and 24px between icon and text.
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
		setPadding(pad * 2, pad, pad * 2, pad);
		setClickable(true);
		ImageView iv = new ImageView(context);
		iv.setImageResource(icon);
		addView(iv, new LayoutParams(pad * 3, pad * 3));
		TextView tv = new TextView(context);
		tv.setText(title);
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		tv.setPadding(pad, 0, 0, 0);
		addView(tv);
	}
}
