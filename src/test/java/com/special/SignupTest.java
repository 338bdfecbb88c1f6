/*
 * Tests the sign-up form's checks in the order the activity applies them, then a refusal from the
 * server. pickAvatar feeds a JPEG back as the result of the picker Signup starts and waits for
 * get_file_path. signUp fills the three fields and clicks the button found by its label through
 * Views. Each failed attempt is read from the latest toast, so the order of the calls decides
 * which error is expected.
 */
package com.special;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.fishing6.R;
import com.special.uploads.ChooseBgGalleryActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

public class SignupTest extends AppTest {

	/** Picks a photo as avatar through the picker Signup starts. */
	static void pickAvatar(Signup s) throws Exception {
		s.findViewById(R.id.image_view).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(s).getNextStartedActivityForResult();
		assertEquals(ChooseBgGalleryActivity.class.getName(), pick.intent.getComponent().getClassName());
		File photo = new File(s.getCacheDir(), "photo.jpg");
		Files.write(photo.toPath(), Backend.jpeg(0x2e7d32));
		shadowOf(s).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("single_path", photo.getPath()));
		// Waiting for get_file_path to be set means the later sign-up attempts pass the avatar
		// check.
		idleUntil(() -> s.get_file_path != null);
	}

	/** Fills the form and taps "Sign up". */
	static void signUp(Signup s, String name, String email, String pass) {
		((TextView) s.findViewById(R.id.editText1)).setText(name);
		((TextView) s.findViewById(R.id.editText2)).setText(email);
		((TextView) s.findViewById(R.id.editText3)).setText(pass);
		Views.click(s, R.string.main_signup);
	}

	/** The checks in order (avatar, name, email, password), then a name the server has taken. */
	@Test
	public void checksThenTakenName() throws Exception {
		Signup s = Robolectric.buildActivity(Signup.class).setup().get();
		signUp(s, "Ann", "ann@example.com", "secret1");
		// No avatar has been picked yet, so this check fails even though the other fields are
		// valid.
		assertEquals(s.getString(R.string.login_error_0), ShadowToast.getTextOfLatestToast());
		pickAvatar(s);
		signUp(s, "A", "ann@example.com", "secret1");
		assertEquals(s.getString(R.string.login_error_3), ShadowToast.getTextOfLatestToast());
		signUp(s, "Ann", "ann@", "secret1");
		assertEquals(s.getString(R.string.login_error_5), ShadowToast.getTextOfLatestToast());
		// A five-character password is refused with login_error_4.
		signUp(s, "Ann", "ann@example.com", "12345");
		assertEquals(s.getString(R.string.login_error_4), ShadowToast.getTextOfLatestToast());
		signUp(s, "Old Wang", "ann@example.com", "secret1");
		// The server's refusal arrives later, so the toast is polled; after it no user_id is
		// stored and the activity stays open.
		idleUntil(() -> s.getString(R.string.sign_error_6).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(Backend.plain.contains("get_setup_signup.php")); // the password goes over HTTPS
		assertFalse(s.isFinishing());
		assertEquals("", sp().getString("user_id", ""));
	}
}
