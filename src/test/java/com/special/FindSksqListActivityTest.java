/*
 * Checks the reservoir water-level list. Every seeded link loads, and the loading panel is hidden.
 * Tapping a row fires a VIEW intent for that row's address. A reply with no links still hides the
 * loading panel.
 */
package com.special;

import static com.special.FindTelActivityTest.row;
import static com.special.FindTelActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.fishing6.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import backend.Backend;

/** The reservoir water-level links. */
public class FindSksqListActivityTest extends AppTest {

	@Test
	public void aRowOpensItsLink() {
		// started as FindActivity.onSearch02 starts it: no extras
		FindSksqListActivity a = Robolectric.buildActivity(FindSksqListActivity.class).setup().get();
		ListView list = a.findViewById(R.id.listView_sksq);
		idleUntil(() -> list.getCount() == 6); // every seeded link, none cut at the page size
		assertEquals(View.GONE, a.findViewById(R.id.loading_sksq_data).getVisibility());
		assertEquals("Anxi reservoir", text(row(list, 1), R.id.type_item_title));

		// Row 1 is passed as both position and id; what starts is a plain ACTION_VIEW on the row's
		// URL, not an in-app page.
		list.performItemClick(row(list, 1), 1, 1);
		Intent link = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("http://www.example.com/sk/anxi", link.getDataString());

		// no links at all: the loading panel goes
		Backend.replies.put("get_china_sksq.php", "{\"status\":\"0\",\"msg\":\"0\"}");
		FindSksqListActivity none = Robolectric.buildActivity(FindSksqListActivity.class).setup().get();
		idleUntil(() -> none.findViewById(R.id.loading_sksq_data).getVisibility() == View.GONE);
	}
}
