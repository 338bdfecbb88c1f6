/*
 * Robolectric tests of the UploadShow photo viewer, opened from UploadFiles' grid. Edits made
 * there, such as captions, a hidden location and deletions, come back as the activity result and
 * change what publish sends. Intents pass through parcelled() in both directions, so each activity
 * works on copies of the extras. review() bundles the open, optional delete and back steps, and
 * the tests check grid counts after each round trip and the images of the newest post.
 */
package com.special.uploads;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Parcel;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import com.fishing6.R;

import java.util.stream.IntStream;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

public class UploadShowTest extends UploadTestBase {

	/** The intent as the other activity gets it: through a Parcel, so the extras are copies. */
	static Intent parcelled(Intent intent) {
		// writeToParcel serializes the intent. setDataPosition(0) rewinds the parcel so
		// createFromParcel reads from the start rather than from the end.
		Parcel p = Parcel.obtain();
		intent.writeToParcel(p, 0);
		p.setDataPosition(0);
		Intent copy = Intent.CREATOR.createFromParcel(p);
		// The copy no longer depends on the parcel, which goes back to the pool.
		p.recycle();
		return copy;
	}

	/** Opens the photo in this cell of UploadFiles' grid, deletes it if asked, and goes back. */
	static void review(UploadFiles a, int cell, boolean delete) {
		GalleryPickersTest.tap((GridView) a.findViewById(R.id.gridGallery), cell);
		IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
		UploadShow s = Robolectric.buildActivity(UploadShow.class, parcelled(started.intent)).setup().get();
		if (delete)
			s.findViewById(R.id.deletebutton).performClick();
		((ViewGroup) s.findViewById(R.id.layout_top)).getChildAt(0).performClick();
		// The first child of layout_top is the back button. Its result intent is also copied
		// through a Parcel before UploadFiles receives it.
		shadowOf(a).receiveResult(started.intent, shadowOf(s).getResultCode(), parcelled(shadowOf(s).getResultIntent()));
	}

	/** A caption written, a location shown on the map then hidden, a photo deleted; back hands the edits to UploadFiles and they go into the upload. */
	@Test
	public void editsGoIntoTheUpload() throws Exception {
		signUp("bob");
		photo(0xff3366cc, false);
		photo(0xffcc6633, true);
		photo(0xff33cc66, false);
		photo(0xff888888, false);
		UploadFiles a = Robolectric.buildActivity(UploadFiles.class).setup().get();
		pick(a, 0, 1, 2, 3);
		GridView grid = (GridView) a.findViewById(R.id.gridGallery);
		// Cell 1 is the second photo, the one with GPS, so the viewer opens at item 1 of four
		// pages.
		GalleryPickersTest.tap(grid, 1);
		IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
		UploadShow s = Robolectric.buildActivity(UploadShow.class, parcelled(started.intent)).setup().get();
		ViewPager pager = (ViewPager) s.findViewById(R.id.pager);
		EditText desc = (EditText) s.findViewById(R.id.desc);
		// The third child of layout_top is the map button.
		View map = ((ViewGroup) s.findViewById(R.id.layout_top)).getChildAt(2);
		assertEquals(4, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());

		desc.setText("The big one");
		s.findViewById(R.id.write).performClick();
		map.performClick();
		// The map gets the EXIF position in decimals: 30°15' gives 30.25 and 120°30' gives 120.5.
		Intent shown = shadowOf(s).getNextStartedActivity();
		assertEquals(MapViewDemo.class.getName(), shown.getComponent().getClassName());
		assertEquals("30.25,120.5", shown.getBundleExtra("extra").getString("lat") + "," + shown.getBundleExtra("extra").getString("lng"));
		// Once the location is hidden, the map button shows the mapview_nolatlng toast instead of
		// starting the map.
		s.findViewById(R.id.hidden_latlng).performClick();
		assertEquals(s.getString(R.string.hidden_latlng), ShadowToast.getTextOfLatestToast());
		map.performClick();
		assertEquals(s.getString(R.string.mapview_nolatlng), ShadowToast.getTextOfLatestToast());

		// Page 3 has no caption, so the desc field is refilled per page. Deleting it drops the
		// pager from 4 to 3.
		pager.setCurrentItem(3);
		assertEquals("", desc.getText().toString());
		s.findViewById(R.id.deletebutton).performClick();
		assertEquals(3, pager.getAdapter().getCount());
		((ViewGroup) s.findViewById(R.id.layout_top)).getChildAt(0).performClick();
		shadowOf(a).receiveResult(started.intent, shadowOf(s).getResultCode(), parcelled(shadowOf(s).getResultIntent()));
		// Three photos plus the add tile make four grid cells.
		assertEquals(4, grid.getCount());

		publish(a, "Four carp, one too small");
		idleUntil(() -> a.getString(R.string.M_upload_success).equals(ShadowToast.getTextOfLatestToast()));
		JSONArray images = newestPost().getJSONArray("images");
		// Image 1 keeps its caption and has lat "0" because its location was hidden. Image 2's
		// empty caption shows the text did not spread to other photos.
		assertEquals(3, images.length());
		assertEquals("The big one", images.getJSONObject(1).getString("images_desc"));
		assertEquals("0", images.getJSONObject(1).getString("lat"));
		assertEquals("", images.getJSONObject(2).getString("images_desc"));
	}

	/** 20 photos (no add tile), one opened and back: no tile joins them, and all 20 are posted. */
	@Test
	public void twentyPhotosStayTwenty() throws Exception {
		signUp("dee");
		GalleryPickersTest.photosOnThePhone(20);
		UploadFiles a = Robolectric.buildActivity(UploadFiles.class).setup().get();
		pick(a, IntStream.range(0, 20).toArray());
		// With 20 photos the grid has no add tile, and coming back from the viewer must not add
		// one.
		review(a, 0, false);
		assertEquals(20, ((GridView) a.findViewById(R.id.gridGallery)).getCount());
		publish(a, "Twenty carp at dawn");
		idleUntil(() -> a.getString(R.string.M_upload_success).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(20, newestPost().getJSONArray("images").length());
	}

	/** Pick 4, delete one, pick one more and delete that: each delete removes one photo, and 3 are posted. */
	@Test
	public void oneDeleteRemovesOnePhoto() throws Exception {
		signUp("eve");
		GalleryPickersTest.photosOnThePhone(5);
		UploadFiles a = Robolectric.buildActivity(UploadFiles.class).setup().get();
		pick(a, 0, 1, 2, 3);
		// Four photos plus the tile make 5 cells. The first delete leaves 3 photos plus the tile;
		// picking one more gives 4 plus the tile, with the new photo in cell 3. Deleting it leaves
		// 3 photos plus the tile, 4 cells, and 3 are posted.
		review(a, 1, true);
		pick(a, 4);
		review(a, 3, true);
		assertEquals(4, ((GridView) a.findViewById(R.id.gridGallery)).getCount());
		publish(a, "Three carp at dawn");
		idleUntil(() -> a.getString(R.string.M_upload_success).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(3, newestPost().getJSONArray("images").length());
	}
}
