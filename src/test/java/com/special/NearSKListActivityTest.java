/*
 * Tests the nearby-waters list end to end against Backend's replies. A stored location lets the
 * activity load. The tab buttons then refilter the same ListView, and rows are checked for title,
 * address, distance, arrow and star art. Row taps are followed to the screen each one opens. Each
 * step waits with idleUntil on the list count or on a loading or empty view, because replies
 * arrive later, and later steps reuse the activity and list from earlier ones, so the order of the
 * steps matters.
 */
package com.special;

import static com.special.FindTelActivityTest.row;
import static com.special.FindTelActivityTest.tapRow;
import static com.special.FindTelActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.fishing6.R;
import com.special.uploads.MapViewDemo;

import org.junit.Test;
import org.robolectric.Robolectric;

import backend.Backend;

/** Nearby waters. */
public class NearSKListActivityTest extends AppTest {

	@Test
	public void tabsFilterAndRateWatersRowsAskWhoFishedThereAndAnEmptySearchSaysSo() {
		// Committed before buildActivity(...).setup(), which runs the activity's create, start and
		// resume at once, so the values must already be stored when the screen first loads.
		sp().edit().putString("lat", "30.25").putString("lng", "120.16").commit(); // FindActivity lets only a located user in
		NearSKListActivity a = Robolectric.buildActivity(NearSKListActivity.class).setup().get();
		ListView list = a.findViewById(R.id.listView_nearsk);
		idleUntil(() -> list.getCount() == 5);
		assertEquals("West Lake", text(row(list, 0), R.id.type_item_title));
		assertFalse(Backend.plain.contains("get_fishing_shuiku_android.php")); // the location goes over HTTPS

		a.findViewById(R.id.toggle_rivers).performClick(); // its reply comes after the lake tab is picked
		a.findViewById(R.id.toggle_lake).performClick();
		// Waiting for exactly 2 rows checks that the lake reply, not the later rivers reply, is
		// what ends up in the list.
		idleUntil(() -> list.getCount() == 2);
		View lake = row(list, 1);
		assertEquals("Xianghu", text(lake, R.id.type_item_title));
		assertEquals("Xiaoshan, Hangzhou", text(lake, R.id.nearsk_address));
		assertEquals("12.5km", text(lake, R.id.nearsk_distance));
		assertEquals(View.VISIBLE, lake.findViewById(R.id.sksq_arrow).getVisibility());

		a.findViewById(R.id.toggle_recommended).performClick();
		idleUntil(() -> a.findViewById(R.id.loading_nearsk_data).getVisibility() == View.GONE);
		assertEquals("Xianghu", text(row(list, 1), R.id.type_item_title));
		// The shadow reports which drawable resource the image was made from, so the exact star
		// picture in row 0 can be asserted.
		ImageView stars = row(list, 0).findViewById(R.id.RatingBar);
		assertEquals(View.VISIBLE, stars.getVisibility());
		assertEquals(R.drawable.star04, shadowOf(stars.getDrawable()).getCreatedFromResId());

		// West Lake has a post: "who fished here" opens the posts at it
		tapRow(list, 0, AlertDialog.BUTTON_POSITIVE);
		// getNextStartedActivity pops the recorded intent, so the map intent read below is the
		// next one and not this one.
		Intent who = shadowOf(a).getNextStartedActivity();
		assertEquals(FindWhoListActivity.class.getName(), who.getComponent().getClassName());
		assertEquals("West Lake", who.getBundleExtra("extra").getString("name"));
		// Xianghu has none: its row shows the map
		list.performItemClick(row(list, 1), 1, 1);
		Intent map = shadowOf(a).getNextStartedActivity();
		assertEquals(MapViewDemo.class.getName(), map.getComponent().getClassName());
		assertEquals("30.15", map.getBundleExtra("extra").getString("lat"));

		a.findViewById(R.id.find_bar_search).performClick();
		idleUntil(() -> a.findViewById(R.id.loading_nearsk_data).getVisibility() == View.GONE);
		((EditText) a.findViewById(R.id.search_text)).setText("Nowhere");
		a.findViewById(R.id.find_search_go).performClick();
		idleUntil(() -> a.findViewById(R.id.nearsk_no_data_info).getVisibility() == View.VISIBLE);

		// an unrated water south of the equator, drawn in the row that showed stars: no stars, and it has a map
		Backend.replies.put("get_fishing_shuiku_android.php", "{\"status\":\"1\",\"msg\":\"1\",\"list\":[{\"id\":\"9\",\"lat\":\"-33.8\","
				+ "\"lng\":\"151.2\",\"star_type\":\"0\",\"address\":\"Sydney\",\"distance\":\"9\",\"nearcount\":\"0\",\"name\":\"Pond\"}]}");
		// The reply was swapped before this tap, so the search now returns a single row with
		// star_type "0" and a negative latitude.
		a.findViewById(R.id.find_search_go).performClick();
		idleUntil(() -> list.getCount() == 1);
		// The root of the view that held the earlier stars is passed as convertView, so a reused
		// view that showed a rating must hide it for this unrated water.
		assertEquals(View.GONE, list.getAdapter().getView(0, stars.getRootView(), list).findViewById(R.id.RatingBar).getVisibility());
		list.performItemClick(row(list, 0), 0, 0);
		assertEquals(MapViewDemo.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
