/*
 * Robolectric tests of the upload options screen and its group picker. They check that the choices
 * are saved to preferences read through sp() and are carried into the next UploadFiles publish.
 * The first test walks the whole path: sign up, create a group on the backend, choose the paid
 * tab, a price and the group, save, reopen, then publish and read the newest post. The other two
 * start from preferences already written, as an earlier save would leave them, and only press
 * save.
 */
package com.special.uploads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fishing6.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

public class UploadFilesOptionTest extends UploadTestBase {

	/**
	 * Reads a view's current text as a plain String; the id must belong to a TextView.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Gives the bitmap behind a list row's item_image. The drawable must be a BitmapDrawable, so
	 * call it only once the row shows an image.
	 */
	static Bitmap bitmap(View row) {
		return ((BitmapDrawable) ((ImageView) row.findViewById(R.id.item_image)).getDrawable()).getBitmap();
	}

	/** The paid tab, a price and a group from get_my_group are saved to SP, shown on the next visit and sent with the next upload. */
	@Test
	public void optionsGoWithTheNextUpload() throws Exception {
		// signUp returns the new user's id. The group is created for that user, so get_my_group
		// lists it first and its group_id becomes gid.
		String uid = signUp("cy");
		post("/diaoyu/diaoyu/get_group_create_new.php", "user_id=" + uid + "&mygrouptitle=Dam+carpers");
		String gid = post("/group/get_my_group.php", "user_id=" + uid).getJSONArray("list").getJSONObject(0).getString("group_id");

		// With fresh preferences the screen opens on tab1 with "Public" as the group label.
		UploadFilesOption o = Robolectric.buildActivity(UploadFilesOption.class).setup().get();
		assertTrue(((RadioButton) o.findViewById(R.id.tab1)).isChecked());
		assertEquals("Public", text(o, R.id.textView1));
		// Choosing tab2 hides option1 and shows option2, whose seekbar sets the price shown in
		// Money: progress 12 reads "12".
		o.findViewById(R.id.tab2).performClick();
		assertEquals(View.GONE, o.findViewById(R.id.option1).getVisibility());
		assertEquals(View.VISIBLE, o.findViewById(R.id.option2).getVisibility());
		((SeekBar) o.findViewById(R.id.seekbar)).setProgress(12);
		assertEquals("12", text(o, R.id.Money));

		o.findViewById(R.id.imageView_Group).performClick();
		// The picker is started for a result. The test builds it from the recorded intent and
		// later hands its result back through receiveResult.
		IntentForResult started = shadowOf(o).getNextStartedActivityForResult();
		UploadFilesOption_Group g = Robolectric.buildActivity(UploadFilesOption_Group.class, started.intent).setup().get();
		// Waits for two rows: the built-in "Public" first, then the user's group.
		idleUntil(() -> g.findViewById(R.id.listView) instanceof ListView && ((ListView) g.findViewById(R.id.listView)).getChildCount() == 2);
		ListView list = (ListView) g.findViewById(R.id.listView);
		assertEquals("Public", ((TextView) list.getChildAt(0).findViewById(R.id.item_title)).getText().toString());
		idleUntil(() -> bitmap(list.getChildAt(1)).getWidth() == 64); // the group's picture from the server (the built-in one is 96 px)
		// Clicking position 1 chooses the user's group, and the result sets the label to its
		// title.
		list.performItemClick(list.getChildAt(1), 1, 1);
		shadowOf(o).receiveResult(started.intent, shadowOf(g).getResultCode(), shadowOf(g).getResultIntent());
		assertEquals("Dam carpers", text(o, R.id.textView1));
		((ViewGroup) o.findViewById(R.id.uploadbar)).getChildAt(2).performClick(); // save
		// The third child of uploadbar is save, and saving finishes the screen.
		assertTrue(o.isFinishing());
		// The saved picture file decodes 64 px wide, so the server's picture was written, not the
		// built-in 96 px one.
		assertEquals(64, BitmapFactory.decodeFile(sp().getString("group_images", "")).getWidth());
		// Four preferences joined by slashes: checked_Id "1" for the paid tab, payment_value "12",
		// the new gid and the title, for example "1/12/<gid>/Dam carpers".
		assertEquals("1/12/" + gid + "/Dam carpers", sp().getString("checked_Id", "") + "/" + sp().getString("payment_value", "") + "/"
				+ sp().getString("group_default_id", "") + "/" + sp().getString("group_title", ""));

		// A second options screen reads the saved values back: tab2 checked, the price 12 and the
		// group title in textView21.
		UploadFilesOption again = Robolectric.buildActivity(UploadFilesOption.class).setup().get();
		assertTrue(((RadioButton) again.findViewById(R.id.tab2)).isChecked());
		assertEquals("12", text(again, R.id.Money));
		assertEquals("Dam carpers", text(again, R.id.textView21));

		photo(0xff3366cc, false);
		photo(0xffcc6633, false);
		photo(0xff33cc66, false);
		UploadFiles a = Robolectric.buildActivity(UploadFiles.class).setup().get();
		pick(a, 0, 1, 2);
		publish(a, "Members see it, others pay");
		idleUntil(() -> a.getString(R.string.M_upload_success).equals(ShadowToast.getTextOfLatestToast()));
		JSONObject p = newestPost();
		// The post carries the same choices in another order: group_id, group_type "1" from the
		// paid tab, the price and the title.
		assertEquals(gid + "/1/12/Dam carpers", p.getString("group_id") + "/" + p.getString("group_type") + "/" + p.getString("payment_value") + "/"
				+ p.getString("group_title"));
	}

	/** A group saved before: the options opened and saved again keep it, and the next upload goes to it. */
	@Test
	public void resavedOptionsKeepTheGroup() throws Exception {
		String uid = signUp("gus");
		post("/diaoyu/diaoyu/get_group_create_new.php", "user_id=" + uid + "&mygrouptitle=Dam+carpers");
		String gid = post("/group/get_my_group.php", "user_id=" + uid).getJSONArray("list").getJSONObject(0).getString("group_id");
		// Opening and saving without touching the picker must keep this group id, which the next
		// upload then uses.
		sp().edit().putString("group_default_id", gid).putString("group_title", "Dam carpers").commit(); // as the last save left them
		UploadFilesOption o = Robolectric.buildActivity(UploadFilesOption.class).setup().get();
		((ViewGroup) o.findViewById(R.id.uploadbar)).getChildAt(2).performClick(); // save
		GalleryPickersTest.photosOnThePhone(3);
		UploadFiles a = Robolectric.buildActivity(UploadFiles.class).setup().get();
		pick(a, 0, 1, 2);
		publish(a, "Three carp at dawn");
		idleUntil(() -> a.getString(R.string.M_upload_success).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(gid, newestPost().getString("group_id"));
	}

	/** The saved group's picture since cleared from the cache: saving again keeps the group, with the built-in picture. */
	@Test
	public void clearedCacheStillSaves() throws Exception {
		ShadowBitmapFactory.setAllowInvalidImageData(false); // a missing file gives null, as on a phone
		// The picture path points into the cache at a file that does not exist, with the built-in
		// "Public" group as the saved choice.
		sp().edit().putString("group_images", RuntimeEnvironment.getApplication().getCacheDir() + "/group_images/group1.jpg")
				.putString("group_default_id", "800001").putString("group_title", "Public").commit();
		UploadFilesOption o = Robolectric.buildActivity(UploadFilesOption.class).setup().get();
		((ViewGroup) o.findViewById(R.id.uploadbar)).getChildAt(2).performClick(); // save
		assertTrue(o.isFinishing());
		// Saving rewrites group_images to a file that decodes 96 px wide, the built-in picture's
		// width.
		assertEquals(96, BitmapFactory.decodeFile(sp().getString("group_images", "")).getWidth());
	}
}
