/*
 * Tests the two photo pickers against a content provider registered under MediaStore.AUTHORITY.
 * photosOnThePhone writes n JPEGs to a DCIM folder in the app's files dir, records their absolute
 * paths in the static files list, and registers Media. Media's query returns one row per path,
 * with _ID counting from 1. tap scrolls a cell into view before clicking it, because a GridView
 * has child views only for visible positions. The single picker returns one path; the multi picker
 * stops at 20 and returns the paths in the order they were picked.
 */
package com.special.uploads;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;

import com.fishing6.R;
import com.special.AppTest;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** The pickers list the phone's MediaStore: here a provider under MediaStore's authority serving image files the test wrote. */
public class GalleryPickersTest extends AppTest {

	/**
	 * Static, so the Media instance Robolectric creates reads the same paths that photosOnThePhone
	 * wrote.
	 */
	static List<String> files = new ArrayList<String>();

	public static class Media extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// Projection, selection and sort are ignored; every query gets the same two columns in
			// file order.
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID });
			for (int i = 0; i < files.size(); i++)
				c.addRow(new Object[] { files.get(i), i + 1 });
			return c;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * Clears files first so each test sees only its own photos; each JPEG gets a different
	 * argument, 0x102030 times i+1.
	 */
	static void photosOnThePhone(int n) throws Exception {
		files.clear();
		File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "DCIM");
		dir.mkdirs();
		for (int i = 0; i < n; i++) {
			File f = new File(dir, "IMG_" + i + ".jpg");
			Files.write(f.toPath(), Backend.jpeg(0x102030 * (i + 1)));
			files.add(f.getAbsolutePath());
		}
		ProviderInfo info = new ProviderInfo();
		info.authority = MediaStore.AUTHORITY;
		Robolectric.buildContentProvider(Media.class).create(info);
	}

	/** Taps cell i of the grid as the user does, scrolling it into view first. */
	static void tap(GridView grid, int i) {
		grid.setSelection(i);
		shadowOf(Looper.getMainLooper()).idle();
		// The child index is the position minus the first visible one, since the grid keeps
		// children only for the rows on screen.
		View cell = grid.getChildAt(i - grid.getFirstVisiblePosition());
		grid.performItemClick(cell, i, i);
	}

	/** Signup, ProfileActivity, CreateGroupActivity: a tap returns that photo's path as "single_path". */
	@Test
	public void choosesOnePhoto() throws Exception {
		photosOnThePhone(3);
		ChooseBgGalleryActivity a = Robolectric.buildActivity(ChooseBgGalleryActivity.class).setup().get();
		assertEquals(View.GONE, a.findViewById(R.id.llBottomContainer).getVisibility());
		tap((GridView) a.findViewById(R.id.gridGallery), 1);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals(files.get(1), shadowOf(a).getResultIntent().getStringExtra("single_path"));
		assertTrue(a.isFinishing());
	}

	/** UploadFiles: up to 20 photos, a second tap unpicks; OK returns the picked paths as "all_path". */
	@Test
	public void picksUpToTwentyPhotos() throws Exception {
		photosOnThePhone(22);
		CustomGalleryActivity a = Robolectric.buildActivity(CustomGalleryActivity.class).setup().get();
		GridView grid = (GridView) a.findViewById(R.id.gridGallery);
		// 21 taps: the 21st is refused with the toast, leaving 0 to 19 picked; then 5 is unpicked
		// and 21 added, 20 in all.
		for (int i = 0; i < 21; i++)
			tap(grid, i);
		assertEquals("At most 20 photos", ShadowToast.getTextOfLatestToast());
		tap(grid, 5);
		tap(grid, 21);
		a.findViewById(R.id.btnGalleryOk).performClick();

		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		List<String> picked = new ArrayList<String>(files.subList(0, 20));
		picked.remove(5);
		picked.add(files.get(21));
		assertArrayEquals(picked.toArray(), shadowOf(a).getResultIntent().getStringArrayExtra("all_path"));
		assertTrue(a.isFinishing());
	}

	/** No media provider answers (query gives null): the empty note shows. */
	@Test
	public void noPhotos() {
		// photosOnThePhone is not called, so no provider is registered and the query has nothing
		// to answer it.
		CustomGalleryActivity a = Robolectric.buildActivity(CustomGalleryActivity.class).setup().get();
		assertEquals(View.VISIBLE, a.findViewById(R.id.noMedia).getVisibility());
	}
}
