/*
 * Tests the own-profile screen against Backend. A user is signed up through AppTest, and the
 * activity is launched with the extras MainActivity's menu supplies. Each test changes one field
 * and then checks both the screen and Backend.users or the shared preferences. open() waits until
 * the join date text is filled, while start() returns at once, so tests that break loading use
 * start(). Dialogs are reached through ShadowAlertDialog.getLatestAlertDialog, so each action must
 * open its dialog just before it is read.
 */
package com.special;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.fishing6.R;
import com.special.uploads.ChooseBgGalleryActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** The own profile, opened from MainActivity's menu. */
public class ProfileActivityTest extends AppTest {

	/**
	 * Returns only once join_value has text, the sign that the profile reply was applied to the
	 * screen.
	 */
	static ProfileActivity open() {
		ProfileActivity a = start();
		idleUntil(() -> text(a, R.id.join_value).length() > 0);
		return a;
	}

	/** Started as MainActivity's "profile" menu item starts it (request 200). */
	static ProfileActivity start() {
		// All three values come from preferences written by signUp, so start() must follow a
		// sign-up; a missing key becomes an empty string.
		Bundle bundle = new Bundle();
		bundle.putSerializable("user_id", sp().getString("user_id", ""));
		bundle.putString("user_name", sp().getString("user_name", ""));
		bundle.putString("head_images", sp().getString("user_head_url", ""));
		return Robolectric.buildActivity(ProfileActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class).putExtra("extra", bundle)).setup().get();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheSignedUpUser() throws Exception {
		String id = signUp("Angler Zhou");
		ProfileActivity a = open();
		assertEquals("Angler Zhou", text(a, R.id.title));
		// Copper and background are compared with what Backend.users holds for the new id, so the
		// test does not depend on fixed numbers.
		assertEquals(Backend.users.get(id).getString("copper"), text(a, R.id.copper_count));
		assertEquals("1", text(a, R.id.levels_value));
		assertEquals(a.getString(R.string.sex_0), text(a, R.id.sex_value));
		assertEquals(Backend.USER_BG + Backend.users.get(id).getString("bg_images"), sp().getString("user_bg_url", ""));
	}

	@Test
	public void sexCanBeChosenWhenTheProfileDidNotLoad() throws Exception {
		String id = signUp("Angler Zhao");
		// Mapping the endpoint to null makes the profile request fail, which is why start() is
		// used here: open() would wait for a join date that never comes.
		Backend.replies.put("get_my_profile1.php", null);
		ProfileActivity a = start();
		Views.click(a, R.string.changesex);
		// Item 1 of the sex dialog; the test then expects sex_1 on screen and "1" stored for the
		// user.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		idleUntil(() -> a.getString(R.string.sex_1).equals(text(a, R.id.sex_value)));
		assertEquals("1", Backend.users.get(id).getString("sex"));
	}

	@Test
	public void presetBackgroundIsSavedAndHandedBack() throws Exception {
		String id = signUp("Angler Qian");
		ProfileActivity a = open();
		a.findViewById(R.id.bg_images).performClick();
		// Item 1 starts BgListActivity for a result; the picker is built from that very intent so
		// its result can be handed back with receiveResult.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		Activity list = Robolectric.buildActivity(BgListActivity.class, pick).setup().get();
		GridView grid = (GridView) list.findViewById(R.id.gridViewbg);
		idleUntil(() -> grid.getCount() > 1);
		// Grid cell 1; the checks below expect bg2.jpg saved on the user and the small variant
		// bg2s.jpg as the stored URL.
		grid.performItemClick(null, 1, 1);
		shadowOf(a).receiveResult(pick, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		idleUntil(() -> (Backend.USER_BG + "bg2s.jpg").equals(sp().getString("user_bg_url", "")));
		assertEquals("bg2.jpg", Backend.users.get(id).getString("bg_images"));

		a.findViewById(R.id.title_bar_left_menu).performClick();
		// Idling the main looper for one second lets delayed work after the back tap run before
		// the result code and intent are read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals("1", shadowOf(a).getResultIntent().getStringExtra("bg"));
		assertEquals(Backend.USER_BG + "bg2s.jpg", shadowOf(a).getResultIntent().getStringExtra("bg_image_url"));
	}

	@Test
	public void nicknameShorterThanThreeIsRefusedAndAValidOneSaved() throws Exception {
		String id = signUp("Angler Sun");
		ProfileActivity a = open();
		// A two-character name is refused on the device: the M_desc toast shows and Backend.users
		// keeps the old name.
		rename(a, "Xu");
		assertEquals(a.getString(R.string.M_desc), ShadowToast.getTextOfLatestToast());
		assertEquals("Angler Sun", Backend.users.get(id).getString("name"));

		Backend.replies.put("get_setup_user_sh_address.php", null); // the save fails: the user is told
		rename(a, "Big Carp Sun");
		idleUntil(() -> a.getString(R.string.M_upload_faillure).equals(ShadowToast.getTextOfLatestToast()));
		// clear() drops every override, including the null one, so the next save gets a normal
		// reply.
		Backend.replies.clear();
		rename(a, "Big Carp Sun");
		idleUntil(() -> "Big Carp Sun".equals(sp().getString("user_name", "")));
		assertEquals("Big Carp Sun", text(a, R.id.title));
		assertEquals("Big Carp Sun", Backend.users.get(id).getString("name"));
		assertFalse(Backend.plain.contains("get_setup_user_sh_address.php")); // personal data goes over HTTPS
	}

	/**
	 * Opens the name dialog by tapping the title, types into its etname field, confirms, and idles
	 * once so the click's immediate work runs; callers wait on their own for the server's answer.
	 */
	static void rename(ProfileActivity a, String name) {
		a.findViewById(R.id.title).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) d.findViewById(R.id.etname)).setText(name);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void avatarFromThePickerIsUploaded() throws Exception {
		String id = signUp("Angler Li");
		String before = Backend.users.get(id).getString("head_images");
		ProfileActivity a = open();
		a.findViewById(R.id.image_view).performClick();
		// Item 0 starts ChooseBgGalleryActivity for a result; the test writes a JPEG itself and
		// returns its path under single_path, as that picker does.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(ChooseBgGalleryActivity.class.getName(), pick.getComponent().getClassName());

		File photo = new File(a.getFilesDir(), "IMG_1.jpg");
		Files.write(photo.toPath(), Backend.jpeg(0xcc3333));
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("single_path", photo.getAbsolutePath()));
		// Waits until the stored head_images differs from its sign-up value, then requires the
		// stored URL to be USER_HEAD plus the new name.
		idleUntil(() -> !before.equals(Backend.users.get(id).optString("head_images")));
		String now = Backend.users.get(id).getString("head_images");
		assertFalse(Backend.plain.contains("get_setup_userhead_images.php"));
		idleUntil(() -> (Backend.USER_HEAD + now).equals(sp().getString("user_head_url", "")));
	}
}
