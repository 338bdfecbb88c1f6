/*
 * Tests BgListActivity started on its own after a signup. One test waits until the grid has four
 * cells and the third has its image, clicks it, and checks the OK result and its extras. The other
 * presses back and expects a cancelled result with no intent.
 */
package com.special;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.fishing6.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

/** The preset backgrounds, started for result as ProfileActivity and CreateGroupActivity start it. */
public class BgListActivityTest extends AppTest {

	static Activity open() {
		// The signup stores user_bg in SP, and the expected thumb_url is built from that same
		// prefix.
		signUp("Angler Wu");
		return Robolectric.buildActivity(BgListActivity.class, new Intent(RuntimeEnvironment.getApplication(), BgListActivity.class))
				.setup().get();
	}

	@Test
	public void pickingAPresetReturnsItsFiveExtras() {
		Activity a = open();
		GridView grid = (GridView) a.findViewById(R.id.gridViewbg);
		// Waits for the image too, not just the cell count, so the click happens on a fully loaded
		// cell.
		idleUntil(() -> grid.getChildCount() == 4 && ((ImageView) grid.getChildAt(2)).getDrawable() != null);
		// Position 2 is the third preset, so its extras carry id "3".
		grid.performItemClick(grid.getChildAt(2), 2, 2);

		Intent data = shadowOf(a).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals("3", data.getStringExtra("id"));
		assertEquals("bg3.jpg", data.getStringExtra("images"));
		assertEquals("bg3s.jpg", data.getStringExtra("thumb"));
		assertEquals(Backend.USER_BG + "bg3s.jpg", data.getStringExtra("thumb_url"));
		assertEquals("presets", data.getStringExtra("path"));
	}

	@Test
	public void backReturnsNoPreset() {
		Activity a = open();
		((ViewGroup) a.findViewById(R.id.uploadbar_friendlist)).getChildAt(0).performClick();
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
		assertNull(shadowOf(a).getResultIntent());
	}
}
