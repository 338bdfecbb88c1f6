/*
 * Tests MainActivity from a fresh start through sign-up, the side menu, the back key and the push
 * id. launch builds a fully set-up activity, next takes the newest intent it started and checks
 * its class, and post sends a raw form for set-up the screens would otherwise do. Each test waits
 * with idleUntil, or idles the main looper, until the activity's background replies are applied.
 * It then reads results from views, SharedPreferences and the backend's users.
 */
package com.special;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.fishing6.R;

import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

public class MainActivityTest extends AppTest {

	static MainActivity launch() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** The screen a opened last (not yet looked at), checked by class. */
	static Intent next(Activity a, Class<?> c) {
		// Each call removes and returns the newest intent still queued, so successive calls walk
		// back from the last screen started.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return i;
	}

	/** A form POST to the backend, as the app sends it. */
	static JSONObject post(String path, String form) throws Exception {
		// The form string is written exactly as given, so callers must pass it already
		// URL-encoded.
		HttpURLConnection c = (HttpURLConnection) new URL("http://www.angling-host.example" + path).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(form.getBytes(UTF_8));
		return new JSONObject(new String(c.getInputStream().readAllBytes(), UTF_8));
	}

	/** A fresh start opens Signup with the guide over it; once signed up, the feed, the join-request badge and the update dialog. */
	@Test
	public void freshStartSignsUpThenShowsFeedBadgeAndUpdate() throws Exception {
		// With the backend reporting version 13, the start shows the update dialog checked below.
		Backend.data.put("version", "13");
		MainActivity main = launch();
		// The start copies the backend's image base paths into SP before anything else is checked.
		assertEquals(Backend.USER_HEAD, sp().getString("user_head", ""));
		assertEquals(Backend.GROUP_BG, sp().getString("group_bg", ""));
		next(main, SampleCirclesDefault.class); // the last one opened: on top
		// Signup was started before the guide, so it is taken second.
		Intent signup = next(main, Signup.class);
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals(main.getString(R.string.version_update_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

		Signup s = Robolectric.buildActivity(Signup.class, signup).setup().get();
		SignupTest.pickAvatar(s);
		SignupTest.signUp(s, "Ann", "ann@example.com", "secret1");
		// Signup finishes after a successful sign-up, and the new user becomes the SP user read on
		// the next line.
		idleUntil(s::isFinishing);
		String me = sp().getString("user_id", "");
		assertEquals("Ann", Backend.users.get(me).getString("name"));
		assertEquals("1", sp().getString("islogin", ""));

		// a group of Ann's and another angler's request to join it
		post("/diaoyu/diaoyu/get_group_create_new.php", "user_id=" + me + "&mygrouptitle=Carp");
		// The new group's id is read back from the first entry of the owner's group list.
		String group = post("/api/get_group_id_type.php", "user_id=" + me).getJSONArray("list").getJSONObject(0).getString("group_id");
		// User 201 asks to join, which gives the badge its count of 1.
		post("/api/api/get_setup_msg_joingroup.php", "from_user_id=201&group_id=" + group);

		// Handing Signup's result back to main is what moves it on to the feed and the badge.
		shadowOf(main).receiveResult(signup, Activity.RESULT_OK, shadowOf(s).getResultIntent());
		idleUntil(() -> main.badgeView.getVisibility() == View.VISIBLE);
		assertEquals("1", main.badgeView.getText().toString());
		idleUntil(() -> Views.withText(main.getWindow().getDecorView(), "Qiandao Lake") != null);
		// isShown checks that the second seeded post's title is actually displayed, not just
		// present in the view tree.
		assertTrue(Views.withText(main.getWindow().getDecorView(), "West Lake").isShown());
	}

	/** Each side-menu item opens its screen; about shows the version; log out stores islogin "0" and closes. */
	@Test
	public void sideMenu() {
		String me = signUp("Ann");
		MainActivity main = launch();
		main.findViewById(R.id.title_bar_left_menu).performClick();
		assertTrue(main.getResideMenu().isOpened());
		// Views.click taps the menu entry with that string's text. Each tap is followed by next,
		// so the queue holds one intent at a time.
		Views.click(main, R.string.myfishing);
		assertEquals(me, next(main, FollowingActivity.class).getBundleExtra("extra").getSerializable("follow_user_id"));
		Views.click(main, R.string.profile);
		assertEquals(me, next(main, ProfileActivity.class).getBundleExtra("extra").getSerializable("user_id"));
		Views.click(main, R.string.mygroups);
		next(main, CreateGroupActivity.class);
		Views.click(main, R.string.setting);
		next(main, SettingActivity.class);
		Views.click(main, R.string.aboutus);
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, next(main, AboutActivity.class)).setup().get();
		assertEquals("Version 1.2", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
		Views.click(about, R.string.main_back);
		assertTrue(about.isFinishing());
		Views.click(main, R.string.home);
		// Going home stores km "0.0" in SP.
		assertEquals("0.0", sp().getString("km", ""));
		Views.click(main, R.string.logout);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling lets the logout work run before SP and the finishing state are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("0", sp().getString("islogin", ""));
		assertTrue(main.isFinishing());
	}

	/** One back press warns, a second one within 2 s closes. */
	@Test
	public void twoBackPressesClose() {
		signUp("Ann");
		MainActivity main = launch();
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The first press only shows the warning toast. The second, sent at once, falls within 2 s
		// and finishes the activity.
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}

	/** The push id is posted while SP phone_id is "0", and not again once stored. */
	@Test
	public void phoneIdPostedOnce() throws Exception {
		String me = signUp("Ann");
		launch();
		// Called directly on the static method, with the push id the app would be handed.
		MainActivity.getPhoneid("push-1");
		idleUntil(() -> "push-1".equals(sp().getString("phone_id", "")));
		assertEquals("push-1", Backend.users.get(me).getString("phone_id"));
		// The second launch starts with phone_id already stored in SP.
		launch();
		MainActivity.getPhoneid("push-2");
		// The sleep and idle give a second post time to reach the backend and be applied, had one
		// been sent; the stored id stays push-1.
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("push-1", Backend.users.get(me).getString("phone_id"));
	}
}
