package com.special.uploads;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.widget.EditText;
import android.widget.GridView;

import com.fishing6.R;
import com.special.AppTest;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** The upload screens' tests: photos on the phone (through the MediaStore provider of GalleryPickersTest), picked and published as a user does. */
abstract class UploadTestBase extends AppTest {

	@Before
	public void emptyPhone() throws Exception {
		GalleryPickersTest.photosOnThePhone(0);
	}

	/** A 640x480 photo in the phone's gallery; gps: taken at 30°15'N 120°30'E on 2014:09:01 08:30:00 (EXIF). */
	static void photo(int color, boolean gps) throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), "DCIM/IMG_" + GalleryPickersTest.files.size() + ".jpg");
		f.getParentFile().mkdirs();
		Bitmap b = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		if (gps) {
			ExifInterface exif = new ExifInterface(f.getAbsolutePath());
			exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, "30/1,15/1,0/1");
			exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, "N");
			exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, "120/1,30/1,0/1");
			exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, "E");
			exif.setAttribute(ExifInterface.TAG_DATETIME, "2014:09:01 08:30:00");
			exif.saveAttributes();
		}
		GalleryPickersTest.files.add(f.getAbsolutePath());
	}

	/** Taps the add tile, picks these cells of the phone's gallery, presses OK and waits for the compression. */
	static void pick(UploadFiles a, int... cells) {
		GridView grid = (GridView) a.findViewById(R.id.gridGallery);
		GalleryPickersTest.tap(grid, grid.getCount() - 1);
		IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
		CustomGalleryActivity picker = Robolectric.buildActivity(CustomGalleryActivity.class, started.intent).setup().get();
		for (int cell : cells)
			GalleryPickersTest.tap((GridView) picker.findViewById(R.id.gridGallery), cell);
		picker.findViewById(R.id.btnGalleryOk).performClick();
		shadowOf(a).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		idleUntil(() -> !a.m_pDialog1.isShowing());
	}

	/** Types the description and presses publish. */
	static void publish(UploadFiles a, String text) {
		((EditText) a.findViewById(R.id.desc)).setText(text);
		a.findViewById(R.id.publish).performClick();
	}

	/** Posts a form to the backend stand-in as the app does and returns the reply. */
	static JSONObject post(String path, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://www.app-server.example" + path).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(form.getBytes(UTF_8));
		return new JSONObject(new String(c.getInputStream().readAllBytes(), UTF_8));
	}

	/** The newest post of the home feed (get_photos). */
	static JSONObject newestPost() throws Exception {
		return post("/diaoyu/diaoyu/get_photos.php", "find_type=0&count=0").getJSONArray("list").getJSONObject(0);
	}
}
