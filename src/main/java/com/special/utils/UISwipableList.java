package com.special.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** The group chooser's list: a plain ListView (no header rows, so click positions are the rows'). */
public class UISwipableList extends ListView {

	public UISwipableList(Context context) {
		super(context);
	}

	public UISwipableList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UISwipableList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
