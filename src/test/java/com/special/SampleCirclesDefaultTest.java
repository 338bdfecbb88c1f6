/*
 * Checks the three-page intro pager: it starts with the English first image and can be moved to
 * the last page without finishing, and a leftward drag on that page finishes the activity.
 */
package com.special;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

import com.fishing6.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SampleCirclesDefaultTest extends AppTest {

	/** Three pages (English art here); reaching the last page keeps it open, a further swipe there closes it. */
	@Test
	public void pagesThenClosesAtTheEnd() {
		SampleCirclesDefault g = Robolectric.buildActivity(SampleCirclesDefault.class).setup().get();
		ViewPager pager = g.findViewById(R.id.pager);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(R.drawable.pageview_en_1, g.pagerAdapter.getItem(0).images);
		pager.setCurrentItem(1);
		pager.setCurrentItem(2);
		assertFalse(g.isFinishing());
		long t = SystemClock.uptimeMillis();
		// The drag is built by hand: DOWN at x 250, then ten MOVEs every 20 px from 230 to 50 at
		// times t+20 to t+200, then UP at 50 after 300 ms, a 200 px swipe left.
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 250, 200, 0));
		for (int x = 230; x >= 50; x -= 20)
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 250 - x, MotionEvent.ACTION_MOVE, x, 200, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 50, 200, 0));
		assertTrue(g.isFinishing());
	}
}
