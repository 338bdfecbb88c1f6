/*
 * Follows an owner's join requests from the main window's badge to their answers. Two users ask to
 * join, the owner signs up last and becomes the viewing user, and the group id is stored in SP.
 * MainActivity then shows a badge of 2 and opens the request list for a result with request code
 * 600. Approving one row and refusing the other disables those buttons, makes only the approved
 * user a member and empties the backend's requests. Handing RESULT_OK back hides the message
 * button, and a fresh request list shows its empty panel.
 */
package com.special;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.fishing6.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import backend.Backend;

/** The owner's join requests, opened from the badge of the main window. */
public class JoinGroupApprovedActivityTest extends GroupsTestBase {

	/**
	 * Builds a new row view from the adapter on each call, so every check reads the adapter's
	 * current state rather than a child laid out earlier.
	 */
	static View row(ListView list, int i) {
		return list.getAdapter().getView(i, null, list);
	}

	@Test
	public void ownerApprovesAndRefusesThenTheBadgeDrops() throws Exception {
		String angler = signUp("Angler");
		String pike = signUp("Pike");
		String owner = signUp("Owner");
		String gid = newGroup(owner, "Carp Club");
		askToJoin(gid, angler, "Angler");
		askToJoin(gid, pike, "Pike");
		// Stored before MainActivity is built, since the badge is checked right after its start.
		sp().edit().putString("group_id", gid).commit(); // as My group stores it

		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
		idleUntil(() -> main.badgeView.getText().toString().equals("2"));
		main.findViewById(R.id.message).performClick();
		ShadowActivity.IntentForResult req = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(600, req.requestCode);

		// The list is built from the intent MainActivity started, so it gets the same extras.
		JoinGroupApprovedActivity a = Robolectric.buildActivity(JoinGroupApprovedActivity.class, req.intent).setup().get();
		ListView list = a.findViewById(R.id.listView_joingroup);
		idleUntil(() -> list.getCount() == 2);
		assertEquals("Angler", ((TextView) row(list, 0).findViewById(R.id.join_name)).getText().toString());
		assertEquals("asks to join Carp Club", ((TextView) row(list, 0).findViewById(R.id.join_group)).getText().toString());

		row(list, 0).findViewById(R.id.join_approve).performClick();
		row(list, 1).findViewById(R.id.join_refuse).performClick();
		// Both buttons become disabled only once their replies are in, so this wait covers both
		// backend calls.
		idleUntil(() -> !row(list, 0).findViewById(R.id.join_approve).isEnabled() && !row(list, 1).findViewById(R.id.join_refuse).isEnabled());
		assertEquals("Approved", ((Button) row(list, 0).findViewById(R.id.join_approve)).getText().toString());
		assertEquals("Refused", ((Button) row(list, 1).findViewById(R.id.join_refuse)).getText().toString());
		assertTrue(Backend.members.contains(gid + "/" + angler));
		assertFalse(Backend.members.contains(gid + "/" + pike));
		assertTrue(Backend.requests.isEmpty());

		a.findViewById(R.id.approved_back).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		// receiveResult passes the list's result back to main as if the list had closed.
		shadowOf(main).receiveResult(req.intent, Activity.RESULT_OK, shadowOf(a).getResultIntent());
		idleUntil(() -> main.findViewById(R.id.message).getVisibility() == View.GONE);

		// nothing left to answer
		JoinGroupApprovedActivity again = Robolectric.buildActivity(JoinGroupApprovedActivity.class, req.intent).setup().get();
		idleUntil(() -> again.findViewById(R.id.no_message).getVisibility() == View.VISIBLE);
	}
}
