/*
 * Robolectric test of the photo gallery screen. It builds the extras from the first backend post's
 * images and starts PhotosGallery with them. It then checks the pager position, the caption texts,
 * that the page in view loads its image, and that the index label follows a page change.
 */
package com.special.uploads;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fishing6.R;
import com.special.AppTest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

public class PhotosGalleryTest extends AppTest {

	/** LoveDetailActivity's row tap on photo 2 of post 301 opens the gallery at that photo, which the backend serves. */
	@Test
	public void opensAtTheTappedPhoto() throws Exception {
		// The index assertions below expect this post's images array to hold two entries.
		JSONObject post = Backend.posts.get(0);
		JSONArray images = post.getJSONArray("images");
		// Each JSON image becomes a CustomDataImages with only the full and thumbnail paths set,
		// and the list goes into the bundle as one Serializable.
		ArrayList<CustomDataImages> photos = new ArrayList<CustomDataImages>();
		for (int i = 0; i < images.length(); i++) {
			CustomDataImages img = new CustomDataImages();
			img.photopath = images.getJSONObject(i).getString("photopath");
			img.thumb_path = images.getJSONObject(i).getString("thumb_path");
			photos.add(img);
		}
		Bundle bundle = new Bundle();
		bundle.putSerializable("photos", photos);
		// Every extra is a string, numbers included. The position is zero-based, so "1" opens on
		// the second photo and the label reads "2 / 2".
		bundle.putString("position", "1");
		bundle.putString("dd_desc", post.getString("dd_desc"));
		bundle.putString("isCommentComing", "1");
		bundle.putString("dd_title", post.getString("dd_title"));
		bundle.putString("user_id", "201");
		bundle.putString("user_name", "Old Wang");
		bundle.putString("dd_date", post.getString("diao_date"));
		bundle.putString("loves", "0");
		bundle.putString("head_images", "wang.jpg");
		bundle.putString("dd_id", post.getString("diao_id"));
		bundle.putString("LikeButton", "0");
		// The whole bundle travels under the single key "extra" rather than as separate intent
		// extras.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotosGallery.class).putExtra("extra", bundle);
		PhotosGallery a = Robolectric.buildActivity(PhotosGallery.class, intent).setup().get();

		ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
		assertEquals(1, pager.getCurrentItem());
		assertEquals("2 / 2", text(a, R.id.gallery_index));
		assertEquals("West Lake", text(a, R.id.gallery_title));
		assertEquals("Three carp at West Lake before noon", text(a, R.id.gallery_desc));
		// The user line joins the name and the post date with two spaces between them.
		assertEquals("Old Wang  2014-07-05 10:20:00", text(a, R.id.gallery_user));
		assertEquals("♥ 0", text(a, R.id.gallery_loves));
		// the page in view (at the pager's scroll offset) gets the photo from the backend
		idleUntil(() -> {
			// The visible page is found by where it sits, not by child index: its left edge equals
			// the pager's scroll offset, and its first child is the ImageView that must get a
			// drawable.
			for (int i = 0; i < pager.getChildCount(); i++) {
				ViewGroup page = (ViewGroup) pager.getChildAt(i);
				if (page.getLeft() == pager.getScrollX() && ((ImageView) page.getChildAt(0)).getDrawable() != null)
					return true;
			}
			return false;
		});

		// Going back to the first page must relabel the index to "1 / 2" at once, with no idling.
		pager.setCurrentItem(0);
		assertEquals("1 / 2", text(a, R.id.gallery_index));
	}

	/**
	 * Casts the view to TextView, so the id must belong to one.
	 */
	static String text(PhotosGallery a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
