package com.special;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.fishing6.R;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

/** The member grids (following, followers, who liked a post); a cell opens that angler's page. */
public class FriendListActivityTest extends FriendsTestBase {

	/** Opened as FollowingActivity.onFollowing / onFollowers and LoveDetailActivity.onClicklove open them. */
	static Activity open(Class<? extends Activity> c, String userId, String userName) {
		Bundle b = new Bundle();
		b.putSerializable("user_id", userId);
		b.putSerializable("user_name", userName);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), c).putExtra("extra", b);
		Activity a = Robolectric.buildActivity(c, i).setup().get();
		idleUntil(() -> a.findViewById(R.id.loading_friendlist_data).getVisibility() == View.GONE);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // a frame: lay the cells out
		return a;
	}

	/** The names in the grid; a tap on the last cell opens that user's page, whose id is returned. */
	static String names(Activity a, String[] opened) throws Exception {
		GridView g = (GridView) a.findViewById(R.id.gridView1);
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < g.getChildCount(); i++)
			s.append(i == 0 ? "" : ",").append(((TextView) g.getChildAt(i).findViewById(R.id.firend_title)).getText());
		int last = g.getChildCount() - 1;
		g.performItemClick(g.getChildAt(last), last, last);
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(FollowingActivity.class.getName(), i.getComponent().getClassName());
		opened[0] = i.getBundleExtra("extra").getString("follow_user_id");
		assertEquals(Backend.USER_HEAD + Backend.users.get(opened[0]).getString("head_images"), i.getBundleExtra("extra").getString("head_images"));
		return s.toString();
	}

	@Test
	public void gridsListTheRightAnglersAndOpenTheirPages() throws Exception {
		String ann = signUp("Ann"), ben = signUp("Ben");
		follow(ann); // Ben follows Ann
		String cat = signUp("Cat");
		follow(ann);
		follow(ben);
		String[] opened = new String[1];

		assertEquals("Ann,Ben", names(open(FriendListActivity.class, cat, "Cat"), opened));
		assertEquals(ben, opened[0]);
		assertEquals("Ben,Cat", names(open(FollowersListActivity.class, ann, "Ann"), opened));
		assertEquals(cat, opened[0]);
		// seeded: post 301 of Old Wang is liked by Little Li (202)
		assertEquals("Little Li", names(open(WhoLoveMeListActivity.class, "301", "West Lake"), opened));
		assertEquals("202", opened[0]);
	}

	/** A reply with another status ends the loading too (the stand-in answers an empty grid with "1"). */
	@Test
	public void otherStatusEndsTheLoading() {
		String ann = signUp("Ann");
		Backend.replies.put("get_follow_member.php", "{\"status\":\"0\",\"msg\":\"0\"}");
		Backend.replies.put("get_myfollowing_member.php", "{\"status\":\"0\",\"msg\":\"0\"}");
		assertEquals(0, ((GridView) open(FriendListActivity.class, ann, "Ann").findViewById(R.id.gridView1)).getChildCount());
		assertEquals(0, ((GridView) open(FollowersListActivity.class, ann, "Ann").findViewById(R.id.gridView1)).getChildCount());
	}

	/** A sixth follower (past the stand-in's page of 5) shows too: the screen asks once, and gets every row. */
	@Test
	public void sixthFollowerShows() throws Exception {
		String ann = signUp("Ann");
		for (int i = 1; i <= 6; i++) {
			signUp("F" + i);
			follow(ann);
		}
		GridView g = (GridView) open(FollowersListActivity.class, ann, "Ann").findViewById(R.id.gridView1);
		assertEquals(6, g.getChildCount());
		assertEquals("F6", ((TextView) g.getChildAt(5).findViewById(R.id.firend_title)).getText().toString());
	}
}
