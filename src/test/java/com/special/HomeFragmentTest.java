package com.special;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fishing6.R;
import com.special.uploads.PhotosGallery;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

public class HomeFragmentTest extends AppTest {

	/** Adds a copy of seed post 302 (by user 202, one photo) under a new id and title, with the given fields changed. */
	static void addPost(String id, String title, String... kv) throws Exception {
		JSONObject p = new JSONObject(Backend.posts.get(1).toString()).put("diao_id", id).put("dd_title", title);
		for (int i = 0; i < kv.length; i += 2) p.put(kv[i], kv[i + 1]);
		Backend.posts.add(p);
	}

	static View shown(MainActivity main, String text) {
		return Views.withText(main.getWindow().getDecorView(), text);
	}

	/** 5 rows, more from the footer; nearby keeps the posts within 800 km, nearest first with the distance; newest brings all back. */
	@Test
	public void loadMoreAndSorts() throws Exception {
		signUp("Ann");
		sp().edit().putString("lat", "30.24").putString("lng", "120.14").commit();
		for (int i = 1; i <= 4; i++) addPost("40" + i, "Harbin " + i, "lat", "45.75", "lng", "126.63");
		MainActivity main = MainActivityTest.launch();
		ListView list = main.findViewById(R.id.list);
		idleUntil(() -> list.getCount() == 5 + 2); // with the header and footer rows
		list.getAdapter().getView(list.getCount() - 1, null, list).performClick(); // the footer
		idleUntil(() -> list.getCount() == 6 + 2);
		shadowOf(main).clickMenuItem(R.id.item_find_distance);
		assertEquals(0 + 2, list.getCount()); // no row of the old order to tap while it loads
		idleUntil(() -> list.getCount() == 2 + 2 && shown(main, "0.0km") != null);
		assertEquals("West Lake", ((TextView) ((View) shown(main, "0.0km").getParent()).findViewById(R.id.news_title)).getText());
		assertEquals("4", sp().getString("find_type", ""));
		shadowOf(main).clickMenuItem(R.id.item_find_time);
		idleUntil(() -> list.getCount() == 5 + 2 && shown(main, "Harbin 4") != null);
		assertNotNull(shown(main, "2014-07-06 22:40:00")); // its date, no distance
		shadowOf(main).clickMenuItem(R.id.item_find_distance);
		shadowOf(main).clickMenuItem(R.id.item_find_time); // before the nearby reply is in
		idleUntil(() -> list.getCount() >= 5 + 2);
		Thread.sleep(500); // the nearby reply is in too
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(5 + 2, list.getCount());
	}

	/** The footer stops loading when no posts are left or the load fails (with a toast); nearby with none in reach shows the no-posts panel. */
	@Test
	public void footerStopsAtTheEndOrOnFailureAndNoPostsPanel() {
		signUp("Ann");
		MainActivity main = MainActivityTest.launch();
		ListView list = main.findViewById(R.id.list);
		idleUntil(() -> list.getCount() == 2 + 2);
		TextView footer = (TextView) list.getAdapter().getView(list.getCount() - 1, null, list);
		footer.performClick(); // no posts after the two
		idleUntil(() -> footer.getText().toString().equals("Load more"));
		Backend.replies.put("get_photos.php", null);
		footer.performClick();
		idleUntil(() -> main.getString(R.string.main_error).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("Load more", footer.getText().toString());
		Backend.replies.clear();
		shadowOf(main).clickMenuItem(R.id.item_find_distance); // no location: no post within 800 km
		idleUntil(() -> main.findViewById(R.id.no_data_info).getVisibility() == View.VISIBLE);
	}

	/** The start lays the footer out in view under the two seed posts, and asks for no more rows until the user reaches it. */
	@Test
	@Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void noMoreRowsUntilTheUserReachesTheFooter() throws Exception {
		signUp("Ann");
		MainActivity main = MainActivityTest.launch();
		ListView list = main.findViewById(R.id.list);
		idleUntil(() -> list.getCount() == 2 + 2 && list.getLastVisiblePosition() == 3); // the footer in view
		assertEquals("Load more", ((TextView) list.getChildAt(list.getChildCount() - 1)).getText().toString()); // not "Loading..."
	}

	/** A free post opens its photos; a paid one asks to pay: refused without coins, then paid and opened. */
	@Test
	public void freeOpensPaidAsksToPay() throws Exception {
		String me = signUp("Ann");
		Backend.members.add("800001/" + me);
		addPost("303", "Paid spot", "group_type", "1", "payment_value", "10");
		MainActivity main = MainActivityTest.launch();
		ListView list = main.findViewById(R.id.list);
		idleUntil(() -> shown(main, "Qiandao Lake") != null);
		list.performItemClick(shown(main, "Qiandao Lake"), 2, 0);
		assertEquals("Qiandao Lake", MainActivityTest.next(main, PhotosGallery.class).getBundleExtra("extra").getString("dd_title"));

		list.performItemClick(shown(main, "Paid spot"), 1, 0);
		AlertDialog pay = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Viewing these photos costs 10 coins", ((TextView) pay.findViewById(R.id.bioname)).getText().toString());
		pay.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleUntil(() -> main.getString(R.string.login_error_10).equals(ShadowToast.getTextOfLatestToast()));
		Backend.users.get(me).put("copper", "10");
		list.performItemClick(shown(main, "Paid spot"), 1, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
		assertEquals("Paid spot", MainActivityTest.next(main, PhotosGallery.class).getBundleExtra("extra").getString("dd_title"));
		assertEquals("0", Backend.users.get(me).getString("copper"));
	}
}
