/*
 * Checks a user's page opened with an "extra" bundle of user id, name and head image. The tests
 * cover another user's posts with follow, unfollow and reply. A paid post asks a group member to
 * pay but opens straight away for its owner. Failing requests show the error panel while following
 * still works. Further tests cover a pull after another page was opened over this one, and an own
 * page with no posts offering the first upload. firstRow waits for a laid-out child rather than
 * asking the adapter.
 */
package com.special;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fishing6.R;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.special.uploads.UploadFiles;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** A user's page, started with the "extra" bundle every caller builds (MainActivity's menu, member grids, ...). */
public class FollowingActivityTest extends AppTest {

	static FollowingActivity open(String userId, String name, String head) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("follow_user_id", userId);
		bundle.putString("user_name", name);
		bundle.putString("head_images", head);
		return Robolectric.buildActivity(FollowingActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), FollowingActivity.class).putExtra("extra", bundle)).setup().get();
	}

	static String text(FollowingActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The first row of the posts list, once it is shown. */
	static View firstRow(FollowingActivity a) {
		ListView list = (ListView) a.findViewById(R.id.FollowlistView);
		// getChildAt only sees rows the list has laid out, so the helper waits for at least one
		// before returning it.
		idleUntil(() -> list.getChildCount() > 0);
		return list.getChildAt(0);
	}

	@Test
	public void anotherUsersPageShowsPostsFollowAndReply() throws Exception {
		String me = signUp("Angler Ma");
		FollowingActivity a = open("201", "Old Wang", "wang.jpg");
		View row = firstRow(a);
		idleUntil(() -> text(a, R.id.pins_count).equals("1"));
		assertEquals("West Lake", ((TextView) row.findViewById(R.id.name)).getText().toString());
		assertEquals("Carp every weekend", text(a, R.id.sumary));
		assertEquals(a.getString(R.string.followbutton), text(a, R.id.followbutton));

		a.findViewById(R.id.followbutton).performClick();
		idleUntil(() -> text(a, R.id.followbutton).equals(a.getString(R.string.unfollowbutton)));
		// The backend records a follow as follower id, a slash, then the followed id.
		assertTrue(Backend.follows.contains(me + "/201"));
		a.findViewById(R.id.followbutton).performClick();
		idleUntil(() -> text(a, R.id.followbutton).equals(a.getString(R.string.followbutton)));
		assertFalse(Backend.follows.contains(me + "/201"));

		row.findViewById(R.id.buttonreply).performClick();
		Intent comment = shadowOf(a).getNextStartedActivity();
		assertEquals(CommentActivity.class.getName(), comment.getComponent().getClassName());
		assertEquals("301", comment.getBundleExtra("extra").getString("dd_id"));
	}

	@Test
	public void aPaidPostAsksOthersToPayButNotItsOwner() throws Exception {
		String owner = signUp("Owner Zhao");
		// Copies the first seeded post and turns it into post 901 of the owner, in group g9, of
		// type 1 with a price of 15.
		Backend.posts.add(new JSONObject(Backend.posts.get(0).toString()).put("diao_id", "901").put("user_id", owner)
				.put("group_id", "g9").put("group_type", "1").put("payment_value", "15"));
		// Backend.members holds entries of group id, a slash, then user id.
		Backend.members.add("g9/" + owner);
		String payer = signUp("Payer Qian");
		Backend.members.add("g9/" + payer);

		FollowingActivity other = open(owner, "Owner Zhao", "");
		firstRow(other).findViewById(R.id.imageViewC).performClick();
		AlertDialog pay = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(other.getString(R.string.fishing_p) + " 15 " + other.getString(R.string.fishing_p1),
				((TextView) pay.findViewById(R.id.bioname)).getText().toString());
		// Tapping the paid photo only opens the dialog; nothing starts before the payer confirms.
		assertNull(shadowOf(other).getNextStartedActivity());
		pay.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// This payment ends on the login_error_10 toast, and no detail page opens afterwards.
		idleUntil(() -> other.getString(R.string.login_error_10).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(Backend.plain.contains("get_go_payment.php")); // the payment goes over HTTPS
		assertNull(shadowOf(other).getNextStartedActivity());

		// Rewriting the stored user id and name makes the owner the logged-in user without a new
		// sign-up.
		sp().edit().putString("user_id", owner).putString("user_name", "Owner Zhao").commit();
		FollowingActivity mine = open(owner, "Owner Zhao", sp().getString("user_head_url", ""));
		firstRow(mine).findViewById(R.id.imageViewC).performClick();
		// For its owner the same photo opens the detail page directly, with no payment dialog.
		assertEquals(LoveDetailActivity.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
	}

	/** The list failing shows the error panel after one retry; the profile failing leaves the follow button working. */
	@Test
	public void failedRequestsShowTheErrorAndFollowStillWorks() {
		String me = signUp("Angler Ma");
		// A null reply makes the backend fail these two requests.
		Backend.replies.put("get_my_profile.php", null);
		Backend.replies.put("get_my_profile_list.php", null);
		FollowingActivity a = open("201", "Old Wang", "wang.jpg");
		idleUntil(() -> a.findViewById(R.id.error_info).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, a.findViewById(R.id.loading_friend_data).getVisibility());
		a.findViewById(R.id.followbutton).performClick();
		idleUntil(() -> text(a, R.id.followbutton).equals(a.getString(R.string.unfollowbutton)));
		assertTrue(Backend.follows.contains(me + "/201"));
	}

	/** Back on a page after another user's page was opened over it, a pull loads this page's next post. */
	@Test
	public void pullAfterAnotherPageLoadsThisPagesNextPost() throws Exception {
		String me = signUp("Angler Ma");
		for (int i = 1; i <= 6; i++)
			Backend.posts.add(new JSONObject(Backend.posts.get(0).toString()).put("diao_id", "90" + i).put("user_id", me));
		FollowingActivity a = open(me, "Angler Ma", "");
		ListView l = (ListView) a.findViewById(R.id.FollowlistView);
		idleUntil(() -> l.getAdapter().getCount() == 5);
		// Another user's page is opened over this one and laid out before the pull goes back to
		// this page.
		firstRow(open("201", "Old Wang", "wang.jpg"));
		PullToRefreshScrollView v = (PullToRefreshScrollView) a.findViewById(R.id.pull_refresh_scrollview);
		// Scrolling far past the end leaves the scroll view at its bottom, where an upward pull
		// asks for the next page.
		v.getRefreshableView().scrollTo(0, 100000); // at the end of the page
		FriendActivityTest.pull(v, true);
		// The sixth post appears only if this page, not the one opened over it, answers the pull.
		idleUntil(() -> l.getAdapter().getCount() == 6);
	}

	@Test
	public void ownPageWithoutPostsOffersTheFirstUpload() {
		String me = signUp("Angler New");
		FollowingActivity a = open(me, "Angler New", sp().getString("user_head_url", ""));
		View nodata = a.findViewById(R.id.nodata);
		idleUntil(() -> nodata.getVisibility() == View.VISIBLE);
		((ViewGroup) nodata).getChildAt(1).performClick();
		assertEquals(UploadFiles.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
