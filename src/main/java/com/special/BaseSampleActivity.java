/*
 * Abstract fragment activity base that holds a pager, its adapter and a page indicator as
 * package-visible fields, left unset here.
 */
package com.special;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.viewpagerindicator.PageIndicator;

import java.util.Random;

public abstract class BaseSampleActivity extends FragmentActivity {

	TestFragmentAdapter mAdapter;
	ViewPager mPager;
	PageIndicator mIndicator;
	private static final Random RANDOM = new Random();

}
