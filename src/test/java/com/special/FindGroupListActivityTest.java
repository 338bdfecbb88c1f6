/*
 * Checks the group finder. The one group a signed-up owner creates is listed with its title and
 * description. Its photo opens the group page carrying id, title and description. A row rebuilt
 * after the group's head picture is blanked shows no image, and a search with no hit leaves an
 * empty list.
 */
package com.special;

import static com.special.FindTelActivityTest.row;
import static com.special.FindTelActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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

import backend.Backend;

/** Find groups. */
public class FindGroupListActivityTest extends GroupsTestBase {

	@Test
	public void aGroupsPhotoOpensTheGroupsPage() throws Exception {
		// newGroup returns the id the backend gave the group, which the opened page must carry
		// back as group_id.
		String gid = newGroup(signUp("Owner"), "Carp Club");
		sp().edit().putString("lat", "30.25").putString("lng", "120.16").commit();
		// started as FindActivity.onSearch04 starts it: no extras
		FindGroupListActivity a = Robolectric.buildActivity(FindGroupListActivity.class).setup().get();
		ListView list = a.findViewById(R.id.listView_findgroup);
		idleUntil(() -> list.getCount() == 1);
		View group = row(list, 0);
		assertEquals("Carp Club", text(group, R.id.group_title));
		assertEquals("Carp on Sundays", text(group, R.id.group_desc));

		group.findViewById(R.id.images_02).performClick();
		Intent page = shadowOf(a).getNextStartedActivity();
		assertEquals(GroupsActivity.class.getName(), page.getComponent().getClassName());
		Bundle e = page.getBundleExtra("extra");
		assertEquals(gid, e.getString("group_id"));
		assertEquals("Carp Club", e.getString("group_title"));
		assertEquals("Carp on Sundays", e.getString("group_desc"));

		// the row reused for the group once it has no head picture shows none
		Backend.groups.get(gid).put("head_images", "");
		a.findViewById(R.id.findgroup_toggle2).performClick();
		idleUntil(() -> a.findViewById(R.id.loading_findgroup_data).getVisibility() == View.GONE);
		// Passing the earlier row as convertView makes the adapter reuse it, so a null drawable
		// shows the old picture was cleared rather than left behind.
		assertNull(((ImageView) list.getAdapter().getView(0, group, list).findViewById(R.id.item_image_head)).getDrawable());

		// a search that finds no group ends on an empty list
		a.findViewById(R.id.find_bar_search).performClick();
		((EditText) a.findViewById(R.id.search_text)).setText("Nowhere");
		a.findViewById(R.id.find_search_go).performClick();
		idleUntil(() -> list.getCount() == 0 && a.findViewById(R.id.loading_findgroup_data).getVisibility() == View.GONE);
	}
}
