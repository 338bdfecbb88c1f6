package com.special;

import static java.nio.charset.StandardCharsets.UTF_8;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;

import com.fishing6.R;
import com.special.uploads.UploadFiles;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.time.Duration;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** Set-up of the friends' screens' tests: backend calls made the way the app makes them, for the user in SP. */
abstract class FriendsTestBase extends AppTest {

	/** The user in SP follows followed, as FollowingActivity's follow button does. */
	static void follow(String followed) {
		send("/service/service/get_setup_addfollow.php", null, "user_id", sp().getString("user_id", ""), "follow_user_id", followed);
	}

	/** The user in SP posts three photos and desc through UploadFiles, opened as MainActivity.onCamClick opens it. */
	static void uploadThroughApp(String desc) throws Exception {
		UploadFiles u = Robolectric.buildActivity(UploadFiles.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		GridView g = (GridView) u.findViewById(R.id.gridGallery);
		g.performItemClick(g.getChildAt(0), 0, 0); // the add tile opens the picker
		String[] picked = new String[3];
		for (int i = 0; i < 3; i++) {
			File f = File.createTempFile("pick", ".jpg");
			Files.write(f.toPath(), Backend.jpeg(0x3399cc + i));
			picked[i] = f.getPath();
		}
		shadowOf(u).receiveResult(shadowOf(u).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("all_path", picked));
		idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing()); // photos compressed
		((EditText) u.findViewById(R.id.desc)).setText(desc);
		u.findViewById(R.id.publish).performClick();
		idleUntil(() -> "Upload succeeded".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The user in SP posts one photo as UploadFiles sends it (group_type "0" free, "1" paid in the group). */
	static void upload(String desc, String groupType, String groupId) {
		send("/diaoyu/diaoyu/upload_images_android.php", Backend.jpeg(0x22aa55), "type", "0", "dd_desc", desc, "dd_title", desc.substring(0, 10),
				"user_id", sp().getString("user_id", ""), "group_id", groupId, "group_type", groupType, "payment_value", "10", "language", "0",
				"dd_fee_type", "1", "dd_method", "1", "dd_water", "0", "dd_weather", "0.5", "dd_fish_result", "10", "height", "150",
				"lat1", "", "lng1", "", "imageHeight1", "480", "imageWidth1", "480");
	}

	/** Posts a form, or a multipart form with file1/file2 = jpeg when jpeg isn't null; fails unless status is "1". */
	static JSONObject send(String path, byte[] jpeg, String... kv) {
		try {
			String b = "----f" + System.nanoTime();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			for (int i = 0; i < kv.length; i += 2)
				out.write((jpeg == null ? (i == 0 ? "" : "&") + kv[i] + "=" + URLEncoder.encode(kv[i + 1], "UTF-8")
						: "--" + b + "\r\nContent-Disposition: form-data; name=\"" + kv[i] + "\"\r\n\r\n" + kv[i + 1] + "\r\n").getBytes(UTF_8));
			for (int n = 1; jpeg != null && n <= 2; n++) {
				out.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"file" + n + "\"; filename=\"11111" + n + ".jpg\"\r\n"
						+ "Content-Type: image/jpg\r\n\r\n").getBytes(UTF_8));
				out.write(jpeg);
				out.write("\r\n".getBytes(UTF_8));
			}
			if (jpeg != null) out.write(("--" + b + "--\r\n").getBytes(UTF_8));
			HttpURLConnection c = (HttpURLConnection) new URL("http://www.anglers.example" + path).openConnection();
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", jpeg == null ? "application/x-www-form-urlencoded" : "multipart/form-data; boundary=" + b);
			c.getOutputStream().write(out.toByteArray());
			JSONObject r = new JSONObject(new String(c.getInputStream().readAllBytes(), UTF_8));
			if (!r.getString("status").equals("1")) throw new AssertionError(path + " answered " + r);
			return r;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
