/*
 * Drives a group's page against the backend that GroupsTestBase reaches over HTTP. Groups and
 * memberships are set up with its form posts, the screen is started with the extras a group row
 * passes, and results are read from its views and from the intents it starts. The first test
 * covers the first page of five member cells, a pull-up that appends the sixth, a failed load that
 * still stops the spinner, and the member, founder and join taps. The second test covers leaving
 * from a member's view, ending in the backend's membership set. Waits go through idleUntil because
 * each load finishes after the call that starts it.
 */
package com.special;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fishing6.R;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** A group's page. */
public class GroupsActivityTest extends GroupsTestBase {

	/** Started as FindGroupListAdapter starts it, from a group row. */
	static GroupsActivity open(String gid, String title) {
		// The screen's arguments travel as one Bundle under the intent's "extra" key: group_id
		// with putSerializable and the texts with putString.
		Bundle b = new Bundle();
		b.putSerializable("group_id", gid);
		b.putString("group_title", title);
		b.putString("group_head", "");
		b.putString("group_desc", "Carp on Sundays");
		Intent i = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), GroupsActivity.class).putExtra("extra", b);
		// setup() runs create, start and resume, so the returned page has already asked for its
		// first data; callers wait for it with idleUntil.
		return Robolectric.buildActivity(GroupsActivity.class, i).setup().get();
	}

	/** The user's gesture at the end of the page: scrolled to the bottom, a drag upwards, release. */
	static void pullUp(PullToRefreshScrollView p) {
		ScrollView s = p.getRefreshableView();
		// Scrolling by the height of the scroll view's single child puts it at the bottom, so the
		// drag that follows is taken as a pull from the end rather than as a scroll.
		s.scrollTo(0, s.getChildAt(0).getHeight());
		long t = SystemClock.uptimeMillis();
		// The finger moves up by 20, then 10, then 370 pixels; the long last step carries the pull
		// far enough to start loading.
		int[] ys = { 400, 380, 370, 0 };
		// Events are spaced 10 ms apart, all at x 100: the first is a DOWN and the rest are MOVEs
		// of the same gesture.
		for (int i = 0; i < ys.length; i++)
			p.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 100, ys[i], 0));
		// The UP at y 0, 50 ms after the down, releases the pull.
		p.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 0, 0));
	}

	@Test
	public void showsMembersLoadsMoreOpensFounderAndJoin() throws Exception {
		String owner = signUp("Owner");
		String gid = newGroup(owner, "Carp Club");
		String member1 = signUp("Member1");
		join(gid, member1);
		for (int n = 2; n <= 5; n++) join(gid, signUp("Member" + n));
		// Visitor signs up last and so becomes the viewing user, which is why the button reads
		// Join group and not Leave group.
		signUp("Visitor");

		GroupsActivity a = open(gid, "Carp Club");
		GridView grid = a.findViewById(R.id.GroupgridView);
		Button button = a.findViewById(R.id.groupbutton);
		// Five cells is the first page. The members count of 6 is the founder plus the five who
		// joined.
		idleUntil(() -> grid.getCount() == 5 && button.getText().length() > 0);
		assertEquals("Owner", ((TextView) a.findViewById(R.id.founder_name)).getText().toString());
		assertEquals("6", ((TextView) a.findViewById(R.id.members_count)).getText().toString());
		assertEquals("Join group", button.getText().toString());

		// pulling for more appends the sixth member
		PullToRefreshScrollView pull = a.findViewById(R.id.pull_refresh_scrollview);
		pullUp(pull);
		idleUntil(() -> grid.getCount() == 6);
		// a pull the server fails (and its retry) stops the spinner
		Backend.replies.put("get_group_detail.php", null);
		pullUp(pull);
		assertTrue(pull.isRefreshing());
		idleUntil(() -> !pull.isRefreshing());

		// A null view is enough here, because only the position and id reach the grid's click
		// listener; cell 1 is expected to be Member1.
		grid.performItemClick(null, 1, 1);
		assertEquals(member1, shadowOf(a).getNextStartedActivity().getBundleExtra("extra").getString("follow_user_id"));

		a.findViewById(R.id.founder_name).performClick();
		Intent founder = shadowOf(a).getNextStartedActivity();
		assertEquals(FollowingActivity.class.getName(), founder.getComponent().getClassName());
		assertEquals(owner, founder.getBundleExtra("extra").getString("follow_user_id"));

		button.performClick();
		Intent join = shadowOf(a).getNextStartedActivity();
		assertEquals(JoinGroupActivity.class.getName(), join.getComponent().getClassName());
		Bundle e = join.getBundleExtra("extra");
		assertEquals(gid, e.getString("group_id"));
		assertEquals(owner, e.getString("group_user_id"));
		// The filter is the one newGroup created the group with, passed on so the join screen can
		// show it.
		assertEquals("Be kind to the fish", e.getString("add_filter"));
	}

	@Test
	public void memberLeaves() throws Exception {
		String gid = newGroup(signUp("Owner"), "Carp Club");
		String me = signUp("Member");
		// The member signs up after the owner, so the page is viewed as a member and offers Leave
		// group.
		join(gid, me);

		GroupsActivity a = open(gid, "Carp Club");
		Button button = a.findViewById(R.id.groupbutton);
		idleUntil(() -> button.getText().toString().equals("Leave group"));
		button.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The page finishes only after the leave reply, and then shows the toast.
		idleUntil(a::isFinishing);
		assertEquals("You left the group", ShadowToast.getTextOfLatestToast());
		// Memberships are stored as group id and user id joined by "/".
		assertFalse(Backend.members.contains(gid + "/" + me));
	}
}
