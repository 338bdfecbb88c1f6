package com.special;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.VideoView;

import com.fishing6.R;
import com.special.uploads.CustomLoveData;
import com.special.uploads.VideoPlayer;

import org.junit.Test;
import org.robolectric.Robolectric;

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
}
