package com.special;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.fishing6.R;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.special.uploads.CustomData;
import com.special.uploads.CustomDataImages;
import com.special.uploads.PhotosGallery;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

public class FriendActivityTest extends FriendsTestBase {

	/** Opened as MainActivity.onFriend opens it: the bounds of the tapped view as top-level extras. */
	static FriendActivity open() {
		Bundle b = new Bundle();
		b.putInt("IDENTIFY.left", 10);
		b.putInt("IDENTIFY.top", 20);
		b.putInt("IDENTIFY.width", 40);
		b.putInt("IDENTIFY.height", 40);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), FriendActivity.class).putExtras(b);
		FriendActivity a = Robolectric.buildActivity(FriendActivity.class, i).setup().get();
		idleUntil(() -> a.findViewById(R.id.loading_friend_data).getVisibility() == View.GONE);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // a frame: lay the rows out
		return a;
	}

	static Intent next() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static View row(FriendActivity a, int i) {
		return ((ListView) a.findViewById(R.id.listView001)).getChildAt(i);
	}

	/** Press, drag down (up, for a pull from the end) past the header, let go. */
	static void pull(View v, boolean up) {
		long t = SystemClock.uptimeMillis();
		int[] ys = up ? new int[] { 400, 370, 340, -200, -200 } : new int[] { 100, 130, 160, 700, 700 };
		for (int i = 0; i < ys.length; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, i == 0 ? MotionEvent.ACTION_DOWN : i == 4 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, 50, ys[i], 0));
	}

	static View photo(View row) {
		return ((GridView) row.findViewById(R.id.mygridGallery)).getChildAt(0).findViewById(R.id.imgQueue);
	}

	/** The posts of the anglers I follow; a free photo opens the gallery, reply the comments, the avatar the angler's page. */
	@Test
	public void listsFollowedPostsAndOpensPhotoCommentsAndPage() throws Exception {
		String ann = signUp("Ann");
		uploadThroughApp("Two bream at the weir this morning");
		var imgs = Backend.posts.get(Backend.posts.size() - 1).getJSONArray("images");
		imgs.put(imgs.get(0)); // a fourth photo
		signUp("Bob");
		follow(ann);
		FriendActivity a = open();

		assertEquals("Bob", ((TextView) a.findViewById(R.id.title)).getText().toString());
		assertEquals("Level:1", ((TextView) a.findViewById(R.id.sumary)).getText().toString());
		assertEquals(1, ((ListView) a.findViewById(R.id.listView001)).getAdapter().getCount()); // not the seeded posts of others
		View row = row(a, 0);
		assertEquals(160, row.findViewById(R.id.mygridGallery).getLayoutParams().height); // two rows of three
		assertEquals("Two bream at the weir this morning", ((TextView) row.findViewById(R.id.desc)).getText().toString());
		String id = Backend.posts.get(Backend.posts.size() - 1).getString("diao_id");

		photo(row).performClick();
		Intent i = next();
		assertEquals(PhotosGallery.class.getName(), i.getComponent().getClassName());
		Bundle e = i.getBundleExtra("extra");
		assertEquals(id, e.getString("dd_id"));
		assertEquals("0", e.getString("position"));
		assertEquals(Backend.posts.get(Backend.posts.size() - 1).getJSONArray("images").getJSONObject(0).getString("photopath"),
				((ArrayList<CustomDataImages>) e.getSerializable("photos")).get(0).photopath);

		row.findViewById(R.id.buttonreply).performClick();
		i = next();
		assertEquals(CommentActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(id, i.getBundleExtra("extra").getString("dd_id"));

		row.findViewById(R.id.profile).performClick();
		i = next();
		assertEquals(FollowingActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(ann, i.getBundleExtra("extra").getString("follow_user_id"));
		assertEquals("Ann", i.getBundleExtra("extra").getString("user_name"));
	}

	/** Pulling the feed loads the next posts (the backend gives 5 at a time). */
	@Test
	public void pullLoadsMorePosts() {
		String ann = signUp("Ann");
		for (int i = 1; i <= 6; i++)
			upload("Catch number " + i + " of the week", "0", "800001");
		signUp("Bob");
		follow(ann);
		FriendActivity a = open();
		ListView l = (ListView) a.findViewById(R.id.listView001);
		assertEquals(5, l.getAdapter().getCount());

		pull(a.findViewById(R.id.pull_refresh_scrollview), false);
		idleUntil(() -> l.getAdapter().getCount() == 6);
		assertEquals("Catch number 1 of the week", ((CustomData) l.getAdapter().getItem(5)).dd_desc);
	}

	/** A paid post of my group asks to pay: with too few coins a toast, once I have them the gallery opens and the owner is paid. */
	@Test
	public void paidPhotoAsksToPay() throws Exception {
		String ann = signUp("Ann");
		upload("Pike at the secret bend, worth it", "1", "800001");
		String bob = signUp("Bob");
		Backend.members.add("800001/" + bob); // a member of the post's group (joining is the groups screens' job)
		follow(ann);
		FriendActivity a = open();

		photo(row(a, 0)).performClick();
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("Viewing these photos costs 10 coins", ((TextView) shadowOf(d).getView().findViewById(R.id.bioname)).getText().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleUntil(() -> "Not enough coins".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(null, next());

		upload("My own roach from the canal", "0", "800001"); // an upload earns Bob 10 coins
		photo(row(a, 0)).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent[] i = new Intent[1];
		idleUntil(() -> (i[0] = next()) != null);
		assertEquals(PhotosGallery.class.getName(), i[0].getComponent().getClassName());
		assertEquals("0", Backend.users.get(bob).getString("copper"));
		assertEquals("20", Backend.users.get(ann).getString("copper"));
	}

	/** A load that fails twice shows the error panel in place of the loader; a failed pull lets go of the spinner. */
	@Test
	public void failedLoadShowsTheErrorAndFailedPullEnds() {
		signUp("Bob");
		Backend.replies.put("get_following.php", null);
		FriendActivity a = open();
		assertEquals(View.VISIBLE, a.findViewById(R.id.error_info).getVisibility());
		PullToRefreshScrollView v = (PullToRefreshScrollView) a.findViewById(R.id.pull_refresh_scrollview);
		pull(v, false);
		assertTrue(v.isRefreshing());
		idleUntil(() -> !v.isRefreshing());
	}

	/** Following no one: the no-posts panel offers to find anglers; the following button opens my following list. */
	@Test
	public void emptyFeedOffersFindAnglersAndMyFollowing() {
		String bob = signUp("Bob");
		FriendActivity a = open();

		ViewGroup nodata = (ViewGroup) a.findViewById(R.id.nodata);
		assertEquals(View.VISIBLE, nodata.getVisibility());
		nodata.getChildAt(1).performClick();
		assertEquals(FindFishingListActivity.class.getName(), next().getComponent().getClassName());

		a.findViewById(R.id.actionFirend).performClick();
		Intent i = next();
		assertEquals(FriendListActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(bob, i.getBundleExtra("extra").getString("user_id"));
		assertTrue(a.findViewById(R.id.error_info).getVisibility() != View.VISIBLE);
	}
}
