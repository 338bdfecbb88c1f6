package com.special.uploads;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.fishing6.R;

import java.io.File;
import java.nio.file.Files;
import java.util.stream.IntStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

public class UploadFilesTest extends UploadTestBase {

	/**
	 * The checks (3 photos, text of 10), a refused upload keeps the form, a good one resets it and the post
	 * comes back from get_photos with its photos, the first location among them and the EXIF date.
	 */
	@Test
	public void postsPhotos() throws Exception {
		photo(0xff3366cc, false);
		photo(0xffcc6633, true);
		photo(0xff33cc66, false);
		UploadFiles a = Robolectric.buildActivity(UploadFiles.class).setup().get();
		GridView grid = (GridView) a.findViewById(R.id.gridGallery);
		assertEquals(View.INVISIBLE, a.findViewById(R.id.publish).getVisibility());

		pick(a, 0, 1);
		assertEquals(View.VISIBLE, a.findViewById(R.id.publish).getVisibility());
		publish(a, "Three carp at dawn by the dam");
		assertEquals(a.getString(R.string.M_messages), ShadowToast.getTextOfLatestToast());

		pick(a, 0, 1, 2); // the two already there are skipped
		assertEquals(4, grid.getCount());
		publish(a, "Carp");
		assertEquals(a.getString(R.string.M_desc), ShadowToast.getTextOfLatestToast());

		publish(a, "Three carp at dawn by the dam"); // nobody signed up: the server refuses
		idleUntil(() -> a.getString(R.string.M_upload_faillure).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(4, grid.getCount());

		String uid = signUp("ann");
		a.findViewById(R.id.publish).performClick();
		idleUntil(() -> a.getString(R.string.M_upload_success).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", ((EditText) a.findViewById(R.id.desc)).getText().toString());
		assertEquals(1, grid.getCount());

		JSONObject post = newestPost();
		assertEquals(uid, post.getString("user_id"));
		assertEquals("Three carp at dawn by the dam", post.getString("dd_desc"));
		assertEquals("Three carp", post.getString("dd_title"));
		assertEquals("30.25,120.5", post.getString("lat") + "," + post.getString("lng"));
		JSONArray images = post.getJSONArray("images");
		assertEquals(3, images.length());
		assertEquals("0,0", images.getJSONObject(0).getString("lat") + "," + images.getJSONObject(0).getString("lng"));
		assertEquals("30.25,120.5", images.getJSONObject(1).getString("lat") + "," + images.getJSONObject(1).getString("lng"));
		assertEquals("2014:09:01 08:30:00", images.getJSONObject(1).getString("dateoriginal"));
		assertEquals("240", images.getJSONObject(2).getString("imageheight")); // 640x480 halved to fit 480 wide
	}

	/** 19 photos and the add tile make 20 entries: the tile is neither compressed nor posted. */
	@Test
	public void postsNineteenPhotos() throws Exception {
		signUp("fay");
		GalleryPickersTest.photosOnThePhone(19);
		UploadFiles a = Robolectric.buildActivity(UploadFiles.class).setup().get();
		pick(a, IntStream.range(0, 19).toArray());
		publish(a, "Nineteen carp at dawn");
		idleUntil(() -> a.getString(R.string.M_upload_success).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(19, newestPost().getJSONArray("images").length());
	}

	/** Of 5 photos one is gone from the phone and one is not a photo: the compression ends, and the upload fails rather than drop them. */
	@Test
	public void unreadablePhotosFailTheUpload() throws Exception {
		signUp("gil");
		ShadowBitmapFactory.setAllowInvalidImageData(false); // undecodable data gives null, as on a phone
		GalleryPickersTest.photosOnThePhone(5);
		new File(GalleryPickersTest.files.get(3)).delete();
		Files.write(new File(GalleryPickersTest.files.get(4)).toPath(), "not a photo".getBytes());
		UploadFiles a = Robolectric.buildActivity(UploadFiles.class).setup().get();
		pick(a, 0, 1, 2, 3, 4);
		publish(a, "Five carp at dawn");
		idleUntil(() -> a.getString(R.string.M_upload_faillure).equals(ShadowToast.getTextOfLatestToast()));
	}
}
