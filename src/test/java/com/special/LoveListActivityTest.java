/*
 * Tests the loved-posts list and the post page it opens, using the two seeded posts. openLoves
 * signs up a user, starts the list and waits for its first rows. Each tab button clears the list
 * and reloads it, and a row tap starts LoveDetailActivity with that post's id and title. The post
 * page is then built from that intent and checked for its title, two photos, the gallery, comment,
 * likes and map intents, and a header image that comes back after the screen is stopped and
 * resumed. A copy of its extras with lat "0" shows a toast instead of opening the map.
 */
package com.special;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fishing6.R;
import com.special.uploads.CustomLoveData;
import com.special.uploads.MapViewDemo;
import com.special.uploads.PhotosGallery;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class LoveListActivityTest extends AppTest {

	/** Opens the loved posts as MainActivity does, waits for the rows and returns the screen. */
	private LoveListActivity openLoves() {
		signUp("lover");
		// Started with an empty Intent, because the list takes no extras.
		LoveListActivity a = Robolectric.buildActivity(LoveListActivity.class, new Intent()).setup().get();
		ListView list = a.findViewById(R.id.listView_love);
		// Waits on the adapter's count, since the rows arrive after setup returns.
		idleUntil(() -> list.getAdapter().getCount() > 0);
		return a;
	}

	private static String title(ListView list, int row) {
		return ((CustomLoveData) list.getAdapter().getItem(row)).diao_title;
	}

	@Test
	public void tabListsLovedPostsAndRowOpensThePost() {
		LoveListActivity a = openLoves();
		ListView list = a.findViewById(R.id.listView_love);
		a.findViewById(R.id.love_toggle2).performClick();
		// Right after the tab tap the adapter is already empty, before the new reply arrives, so
		// no row of the previous tab can be tapped.
		assertEquals(0, list.getAdapter().getCount()); // no row of the old tab to tap while it loads
		idleUntil(() -> a.findViewById(R.id.loading_love_data).getVisibility() == View.GONE);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Qiandao Lake", title(list, 0));
		assertEquals("West Lake", title(list, 1));

		// Row 1 of this tab is West Lake, whose post id is 301.
		list.performItemClick(null, 1, 1);
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(LoveDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("301", open.getBundleExtra("extra").getString("dd_id"));
		assertEquals("West Lake", open.getBundleExtra("extra").getString("dd_title"));

		a.findViewById(R.id.love_toggle3).performClick(); // mine: loved none yet
		idleUntil(() -> a.findViewById(R.id.loading_love_data).getVisibility() == View.GONE);
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void postPageShowsPhotosCommentsLovesAndMap() {
		LoveListActivity list = openLoves();
		ListView rows = list.findViewById(R.id.listView_love);
		// Picks whichever row holds West Lake, so this test does not depend on the first tab's
		// order.
		int west = title(rows, 0).equals("West Lake") ? 0 : 1;
		rows.performItemClick(null, west, west);
		Intent open = shadowOf(list).getNextStartedActivity();
		ActivityController<LoveDetailActivity> c = Robolectric.buildActivity(LoveDetailActivity.class, open).setup();
		LoveDetailActivity a = c.get();
		ImageView head = a.findViewById(R.id.imageView_loves);
		idleUntil(() -> head.getDrawable() != null);

		assertEquals("West Lake", ((TextView) a.findViewById(R.id.title_loves)).getText().toString());
		ListView photos = a.findViewById(R.id.listView_detail_love);
		// West Lake has two photos. Tapping index 1 passes its position on as the string "1".
		assertEquals(2, photos.getAdapter().getCount());
		photos.performItemClick(null, 1, 1);
		Intent gallery = shadowOf(a).getNextStartedActivity();
		assertEquals(PhotosGallery.class.getName(), gallery.getComponent().getClassName());
		assertEquals("1", gallery.getBundleExtra("extra").getString("position"));
		// The pause-to-resume round trip stands for coming back from the gallery, after which the
		// header drawable must be loaded again.
		c.pause().stop().restart().start().resume(); // back from the gallery: the header image again
		idleUntil(() -> head.getDrawable() != null);

		// onComment and onClicklove are called directly with a null view rather than through a
		// button.
		a.onComment(null);
		Intent comments = shadowOf(a).getNextStartedActivity();
		assertEquals(CommentActivity.class.getName(), comments.getComponent().getClassName());
		assertEquals("301", comments.getBundleExtra("extra").getString("dd_id"));
		a.onClicklove(null);
		Intent who = shadowOf(a).getNextStartedActivity();
		assertEquals(WhoLoveMeListActivity.class.getName(), who.getComponent().getClassName());
		// The likes screen receives the post id under user_id, the same way FriendListActivityTest
		// opens it with "301".
		assertEquals("301", who.getBundleExtra("extra").getString("user_id"));

		a.findViewById(R.id.map_loves).performClick();
		Intent map = shadowOf(a).getNextStartedActivity();
		assertEquals(MapViewDemo.class.getName(), map.getComponent().getClassName());
		assertEquals("30.24", map.getBundleExtra("extra").getString("lat"));

		// The same extras with lat set to "0" stand for a post without a place.
		Bundle noPlace = open.getBundleExtra("extra");
		noPlace.putString("lat", "0");
		LoveDetailActivity b = Robolectric.buildActivity(LoveDetailActivity.class, new Intent().putExtra("extra", noPlace)).setup().get();
		b.findViewById(R.id.map_loves).performClick();
		// No map screen is started. The toast shows instead.
		assertTrue(shadowOf(b).getNextStartedActivity() == null);
		assertEquals(b.getString(R.string.mapview_nolatlng), ShadowToast.getTextOfLatestToast());
	}
}
