/*
 * Tests the video grid. After a sign-up the activity loads cells from Backend, a tap starts
 * VideoPlayer with the cell's videofile, and the player shows that URL and title. The second test
 * switches tabs quickly to check that a late reply for a tab left behind does not replace the
 * current tab's cells. It also checks that an empty video list still hides the loading view.
 */
package com.special;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.VideoView;

import com.fishing6.R;
import com.special.uploads.CustomLoveData;
import com.special.uploads.VideoPlayer;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;

import backend.Backend;

public class VideoListActivityTest extends AppTest {

	@Test
	public void gridListsVideosAndCellPlaysOne() {
		signUp("viewer");
		VideoListActivity a = Robolectric.buildActivity(VideoListActivity.class, new Intent()).setup().get();
		GridView grid = a.findViewById(R.id.GridView_Video);
		idleUntil(() -> grid.getAdapter().getCount() > 0);
		CustomLoveData first = (CustomLoveData) grid.getAdapter().getItem(0);

		grid.performItemClick(null, 0, 0);
		Intent play = shadowOf(a).getNextStartedActivity();
		assertEquals(VideoPlayer.class.getName(), play.getComponent().getClassName());
		String file = play.getBundleExtra("extra").getString("videofile");
		assertEquals(first.videofile, file);
		assertTrue(file.startsWith("http://"));

		VideoPlayer p = Robolectric.buildActivity(VideoPlayer.class, play).setup().get();
		assertEquals(file, shadowOf((VideoView) p.findViewById(R.id.video_window)).getVideoURIString());
		assertEquals(first.diao_title, ((TextView) p.findViewById(R.id.video_title)).getText().toString());
	}

	/** A tab shows only its own videos, also when chosen before the last tab's reply is in; none at all ends the loading. */
	@Test
	public void tabShowsOnlyItsVideosAndNoneEndsTheLoading() throws Exception {
		signUp("viewer");
		VideoListActivity a = Robolectric.buildActivity(VideoListActivity.class, new Intent()).setup().get();
		GridView grid = a.findViewById(R.id.GridView_Video);
		idleUntil(() -> grid.getAdapter().getCount() > 0);
		a.findViewById(R.id.love_toggle2).performClick();
		// The grid empties at once on the tab click, before any reply has come in.
		assertEquals(0, grid.getAdapter().getCount()); // no cell of the old tab to tap while it loads
		a.findViewById(R.id.love_toggle3).performClick(); // before the reply of the second tab is in
		idleUntil(() -> a.findViewById(R.id.loading_love_data).getVisibility() == View.GONE);
		// Sleeping and then idling lets the slower second-tab reply arrive and be handled, so a
		// count of 5 shows the third tab's cells kept their place.
		Thread.sleep(500); // the second tab's reply is in too
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(5, grid.getAdapter().getCount());
		assertEquals("Night bite", ((CustomLoveData) grid.getAdapter().getItem(0)).diao_title); // the most loved

		// With the videos data replaced by an empty array, the new activity's first load gets no
		// videos and must still end the loading.
		Backend.data.put("videos", new JSONArray());
		VideoListActivity b = Robolectric.buildActivity(VideoListActivity.class, new Intent()).setup().get();
		idleUntil(() -> b.findViewById(R.id.loading_love_data).getVisibility() == View.GONE);
		assertEquals(0, ((GridView) b.findViewById(R.id.GridView_Video)).getAdapter().getCount());
	}
}
