/*
 * Checks the angler finder. A signed-up user with a stored position first sees three anglers. The
 * third toggle re-sorts the list by distance. Tapping a row opens that angler's page, with id,
 * name and head image in the "extra" bundle. A search with no hit empties the list and hides the
 * loading panel.
 */
package com.special;

import static com.special.FindTelActivityTest.row;
import static com.special.FindTelActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.fishing6.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Find anglers. */
public class FindFishingListActivityTest extends AppTest {

	/**
	 * Reads which drawable resource the row's type_love image was made from, through Robolectric's
	 * shadow; the test compares it with heartred and marker to tell which tab built the row.
	 */
	static int icon(View row) {
		return shadowOf(((ImageView) row.findViewById(R.id.type_love)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void theNearestTabOrdersByDistanceAndARowOpensTheAnglersPage() {
		signUp("Newbie");
		sp().edit().putString("lat", "30.00").putString("lng", "120.58").commit(); // where Little Li fishes
		// started as FindActivity.onSearch06 starts it: no extras
		FindFishingListActivity a = Robolectric.buildActivity(FindFishingListActivity.class).setup().get();
		ListView list = a.findViewById(R.id.listView_findfishing);
		// Rows arrive after the request returns, so the test waits until all three are in before
		// reading row 0.
		idleUntil(() -> list.getCount() == 3);
		assertEquals(R.drawable.heartred, icon(row(list, 0)));

		a.findViewById(R.id.findfishing_toggle3).performClick();
		idleUntil(() -> text(row(list, 0), R.id.type_item_title).equals("Little Li"));
		View first = row(list, 0);
		// Little Li's spot is the position stored above, so the distance shown is 0.0.
		assertEquals("0.0", text(first, R.id.order_love_number));
		assertEquals(R.drawable.marker, icon(first));
		assertEquals("Night fishing at the reservoir", text(first, R.id.user_description));
		assertEquals("Newbie", text(row(list, 2), R.id.type_item_title));

		list.performItemClick(first, 0, 0);
		Intent page = shadowOf(a).getNextStartedActivity();
		assertEquals(FollowingActivity.class.getName(), page.getComponent().getClassName());
		Bundle e = page.getBundleExtra("extra");
		assertEquals("202", e.getString("follow_user_id"));
		assertEquals("Little Li", e.getString("user_name"));
		assertEquals("li.jpg", e.getString("head_images"));

		// a search that finds nobody ends on an empty list
		a.findViewById(R.id.find_bar_search).performClick();
		((EditText) a.findViewById(R.id.search_text)).setText("Nowhere");
		a.findViewById(R.id.find_search_go).performClick();
		idleUntil(() -> list.getCount() == 0 && a.findViewById(R.id.loading_findfishing_data).getVisibility() == View.GONE);
	}
}
