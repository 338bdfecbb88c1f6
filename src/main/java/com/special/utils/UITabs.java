package com.special.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

/** The screens' tab bar: a RadioGroup whose RadioButtons are the tabs. */
public class UITabs extends RadioGroup {

	public UITabs(Context context) {
		super(context);
	}

	public UITabs(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
