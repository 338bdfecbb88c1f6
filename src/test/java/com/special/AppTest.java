/*
 * Base class for Robolectric screen tests. Before each test it starts and resets Backend, and it
 * offers three helpers. idleUntil polls a condition while running main-thread work. sp gives the
 * "SP" preferences the screens read. signUp builds a multipart signup request by hand, posts it,
 * asserts status "1", then writes the login keys into SP.
 */
package com.special;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

/** Base of the screen tests: the backend stand-in runs, and its state is fresh (seed data only) for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@Before
	public void startBackend() {
		Backend.start();
		Backend.reset();
	}

	/** Idles the main looper until c holds; fails after 15 s. */
	protected static void idleUntil(BooleanSupplier c) {
		// A 15000 ms deadline, measured on the wall clock.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// Idling runs only the tasks posted to the main thread. Work on other threads
			// completes in its own time, so the loop sleeps 20 ms between checks.
			shadowOf(Looper.getMainLooper()).idle();
			if (c.getAsBoolean()) return;
			// fail throws AssertionError, which ends the loop.
			if (System.currentTimeMillis() > end) fail("condition not met within 15 s");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	protected static SharedPreferences sp() {
		// Mode 0 is MODE_PRIVATE.
		return RuntimeEnvironment.getApplication().getSharedPreferences("SP", 0);
	}

	/** Signs a new user up on the backend as Signup does and stores it in SP as Signup does (the last one signed up is logged in). */
	protected static String signUp(String name) {
		try {
			// nanoTime makes the boundary unique, and below it keeps each signup's email distinct,
			// so one test can sign up several users.
			String b = "----b" + System.nanoTime();
			String[] kv = { "user_name", name, "user_password", "secret1", "user_email", "u" + System.nanoTime() + "@example.com",
					"user_phone", "", "user_bio", "", "device_token", "" };
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Steps through name/value pairs two at a time, giving six text parts: dashes and
			// boundary, a Content-Disposition header, a blank line, the value, then CRLF.
			for (int i = 0; i < kv.length; i += 2)
				out.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"" + kv[i] + "\"\r\n\r\n" + kv[i + 1] + "\r\n").getBytes(UTF_8));
			out.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"11111head.jpg\"\r\nContent-Type: image/jpg\r\n\r\n").getBytes(UTF_8));
			// The file part's body is a generated JPEG. The closing boundary that follows ends
			// with "--", as multipart requires.
			out.write(Backend.jpeg(0x3366cc));
			out.write(("\r\n--" + b + "--\r\n").getBytes(UTF_8));
			HttpURLConnection c = (HttpURLConnection) new URL("http://www.anglers.example/service/service/get_setup_signup.php").openConnection();
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + b);
			c.getOutputStream().write(out.toByteArray());
			// Reading the response sends the request. A status other than "1" fails the test with
			// the user's name in the message.
			JSONObject j = new JSONObject(new String(c.getInputStream().readAllBytes(), UTF_8));
			assertEquals("signup of " + name, "1", j.getString("status"));
			// commit writes synchronously, so screens opened next read these keys. pass repeats
			// the password sent above.
			sp().edit().putString("islogin", "1").putString("loginscreen", "1").putString("user_name", name).putString("level", "1")
					.putString("pass", "secret1").putString("user_id", j.getString("user_id")).putString("user_head_url", j.getString("head_images"))
					.putString("user_head", Backend.USER_HEAD).putString("user_bg", Backend.USER_BG)
					.putString("group_head", Backend.GROUP_HEAD).putString("group_bg", Backend.GROUP_BG).commit();
			// The returned id is the key the tests use to look the user up in the backend maps.
			return j.getString("user_id");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
