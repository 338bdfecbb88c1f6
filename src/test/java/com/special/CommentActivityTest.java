/*
 * Tests CommentActivity, opened with a post title and id. After a signup the screen starts with no
 * comments. The test types a comment, presses send, waits for the screen to finish and checks the
 * backend holds one comment. It then reopens the screen and checks that row's name, text, time
 * label and avatar.
 */
package com.special;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fishing6.R;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

/** A post's comments; a new one is posted and shows when the screen is opened again. */
public class CommentActivityTest extends FriendsTestBase {

	/** Opened as DetailAdapter's reply button opens it. */
	static CommentActivity open() {
		Bundle b = new Bundle();
		b.putString("dd_title", "West Lake");
		b.putString("dd_id", "301");
		Intent i = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class).putExtra("extra", b);
		CommentActivity a = Robolectric.buildActivity(CommentActivity.class, i).setup().get();
		// The loading view going away marks the end of the comment fetch.
		idleUntil(() -> a.findViewById(R.id.loading_sksq_data).getVisibility() == View.GONE);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // a frame: lay the rows out
		return a;
	}

	@Test
	public void postsACommentThatShowsOnTheNextOpen() throws Exception {
		// Signing up before opening lets the screen's header show the logged-in user's name from
		// SP.
		signUp("Ann");
		CommentActivity a = open();
		assertEquals("West Lake", ((TextView) a.findViewById(R.id.title)).getText().toString());
		assertEquals("Ann", ((TextView) a.findViewById(R.id.comment_user_name)).getText().toString());
		// Backend.reset leaves no comments, so the empty notice shows.
		assertEquals(View.VISIBLE, a.findViewById(R.id.no_comment).getVisibility());

		((EditText) a.findViewById(R.id.main_comment_content)).setText("Lovely carp!");
		((ViewGroup) a.findViewById(R.id.comment_bar)).getChildAt(3).performClick(); // send
		// The lambda needs an effectively final variable, and a is reassigned below, so it is
		// copied first.
		CommentActivity sent = a;
		idleUntil(() -> sent.isFinishing());
		assertEquals(1, Backend.comments.size());

		a = open();
		ListView l = (ListView) a.findViewById(R.id.listView_comment);
		// getChildCount counts only laid-out rows, which is why open idles for a frame.
		assertEquals(1, l.getChildCount());
		View row = l.getChildAt(0);
		assertEquals("Ann", ((TextView) row.findViewById(R.id.name)).getText().toString());
		assertEquals("Lovely carp!", ((TextView) row.findViewById(R.id.desc)).getText().toString());
		// The time label shows the backend's cdate string unchanged.
		assertEquals(Backend.comments.get(0).getString("cdate"), ((TextView) row.findViewById(R.id.timeago)).getText().toString());
		ImageView head = (ImageView) row.findViewById(R.id.profile); // Ann's avatar, from SP user_head + her head_images
		idleUntil(() -> head.getDrawable() != null);
	}
}
