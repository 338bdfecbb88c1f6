/*
 * Checks that asking to join a group files one request addressed to the group's owner. A group is
 * created, a second user signs up and so becomes the sender, and the join screen is started with
 * the extras the group page builds. After the submit tap the screen closes with a toast, and the
 * backend's request list holds a single entry naming the sender, the owner and the group.
 */
package com.special;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.fishing6.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** Ask to join a group. */
public class JoinGroupActivityTest extends GroupsTestBase {

	@Test
	public void requestIsStoredForTheOwner() throws Exception {
		String owner = signUp("Owner");
		String gid = newGroup(owner, "Carp Club");
		String me = signUp("Angler");

		// the extras GroupsActivity.joinbutton builds
		Bundle b = new Bundle();
		b.putSerializable("group_user_id", owner);
		b.putSerializable("group_title", "Carp Club");
		b.putSerializable("group_id", gid);
		b.putSerializable("add_filter", "Be kind to the fish");
		JoinGroupActivity a = Robolectric.buildActivity(JoinGroupActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), JoinGroupActivity.class).putExtra("extra", b)).setup().get();
		assertEquals("Be kind to the fish", ((TextView) a.findViewById(R.id.filter_text)).getText().toString());
		assertEquals("Carp Club", ((TextView) a.findViewById(R.id.group_title)).getText().toString());

		a.findViewById(R.id.join_submit).performClick();
		idleUntil(a::isFinishing);
		assertEquals(a.getString(R.string.join_group_mess), ShadowToast.getTextOfLatestToast());
		assertEquals(1, Backend.requests.size());
		JSONObject r = Backend.requests.get(0);
		assertEquals(me, r.getString("from_user_id"));
		// "Angler" is not among the extras, so the screen takes the sender's name from the
		// signed-up user.
		assertEquals("Angler", r.getString("from_user_name"));
		assertEquals(owner, r.getString("to_user_id"));
		assertEquals(gid, r.getString("group_id"));
	}
}
