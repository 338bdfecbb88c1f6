package com.special;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Finds views by the text they show, as a user does, for the screens' controls that have no id. */
class Views {

	static View withText(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = withText(((ViewGroup) v).getChildAt(i), text);
				if (f != null) return f;
			}
		return null;
	}

	/** Clicks the view showing the string resId (a menu row: the row holding that title). */
	static void click(Activity a, int resId) {
		View v = withText(a.getWindow().getDecorView(), a.getString(resId));
		(v.isClickable() ? v : (View) v.getParent()).performClick();
	}
}
