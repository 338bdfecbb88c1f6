/*
 * Checks the list of posts at a spot. A post uploaded under the spot's name and coordinates
 * appears with zero loves and 0.0km. A pull at the end stops its spinner and keeps the list. A tap
 * opens the post's detail with user, text, photos and id. An unknown spot shows the no-data panel,
 * and a reply holding a post with no photos still yields one row.
 */
package com.special;

import static com.special.FindTelActivityTest.pull;
import static com.special.FindTelActivityTest.row;
import static com.special.FindTelActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.fishing6.R;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.special.uploads.CustomDataImages;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

/** The posts at a spot. */
public class FindWhoListActivityTest extends AppTest {

	/** Uploads a one-photo post of the logged-in user as UploadFiles does. */
	static void upload(String title) throws Exception {
		File photo = File.createTempFile("catch", ".jpg");
		// The temp file gets a JPEG built by the fake backend; the same file is sent twice below,
		// as file1 and file2.
		Files.write(photo.toPath(), Backend.jpeg(0x2e7d32));
		RequestParams p = new RequestParams();
		p.put("type", "0");
		p.put("dd_title", title);
		p.put("dd_desc", title + ": two carp");
		p.put("user_id", sp().getString("user_id", ""));
		p.put("group_id", "800001");
		p.put("group_type", "0");
		p.put("payment_value", "10");
		p.put("height", "150");
		// These coordinates match the position stored before the list opens, which is why the row
		// shows 0.0km.
		p.put("lat", "30.10");
		p.put("lng", "119.70");
		p.put("file1", photo, "image/jpg");
		p.put("file2", photo, "image/jpg");
		// A one-element array lets the anonymous handler pass its reply back to this method;
		// idleUntil spins until either callback has written it.
		final String[] reply = new String[1];
		new AsyncHttpClient().post("http://www.uploads.example/diaoyu/diaoyu/upload_images_android.php?", p, new AsyncHttpResponseHandler() {
			public void onSuccess(int s, Header[] h, byte[] b) {
				reply[0] = new String(b);
			}

			public void onFailure(int s, Header[] h, byte[] b, Throwable e) {
				reply[0] = "failed: " + e;
			}
		});
		idleUntil(() -> reply[0] != null);
		// status 1 is the success reply; on failure the exception text is recorded instead, so
		// this check fails with it shown.
		assertEquals("{\"status\":\"1\",\"msg\":\"1\"}", reply[0]);
	}

	/** Started as NearSKListActivity's "who fished here" starts it. */
	static FindWhoListActivity open(String name) {
		Bundle b = new Bundle();
		b.putString("name", name);
		// The activity reads the spot name from the "extra" bundle, not from top-level extras.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), FindWhoListActivity.class).putExtra("extra", b);
		return Robolectric.buildActivity(FindWhoListActivity.class, i).setup().get();
	}

	@Test
	public void aPostUploadedAtTheSpotIsListedAndOpens() throws Exception {
		String me = signUp("Angler");
		upload("Anxi Reservoir");
		sp().edit().putString("lat", "30.10").putString("lng", "119.70").commit();

		FindWhoListActivity a = open("Anxi Reservoir");
		ListView list = a.findViewById(R.id.listView_love);
		idleUntil(() -> list.getCount() == 1);
		View post = row(list, 0);
		assertEquals("Anxi Reservoir", text(post, R.id.item_title_love));
		assertEquals("0", text(post, R.id.item_number_love));
		assertEquals("0.0km", text(post, R.id.item_number_map));
		assertFalse(Backend.plain.contains("get_photos.php")); // the location goes over HTTPS

		// pulling for more at the end stops the spinner and keeps the list
		PullToRefreshScrollView ptr = a.findViewById(R.id.pull_refresh_scrollview_love);
		pull(ptr);
		// The spinner is checked straight after the pull, before any idling, to show that the pull
		// started a load.
		assertTrue(ptr.isRefreshing());
		idleUntil(() -> !ptr.isRefreshing());
		assertEquals(View.GONE, a.findViewById(R.id.nearsk_no_data_info).getVisibility());

		list.performItemClick(post, 0, 0);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(LoveDetailActivity.class.getName(), detail.getComponent().getClassName());
		Bundle e = detail.getBundleExtra("extra");
		assertEquals(me, e.getString("user_id"));
		assertEquals("Anxi Reservoir: two carp", e.getString("dd_desc"));
		ArrayList<?> photos = (ArrayList<?>) e.getSerializable("photos");
		// The detail's big image is the path of the first photo in the serialized list.
		assertEquals(((CustomDataImages) photos.get(0)).photopath, e.getString("big_images"));
		// The newest backend post is the one uploaded above, so its diao_id is the dd_id expected.
		assertEquals(Backend.posts.get(Backend.posts.size() - 1).getString("diao_id"), e.getString("dd_id"));

		// a spot nobody posted at
		FindWhoListActivity empty = open("Nowhere");
		idleUntil(() -> empty.findViewById(R.id.nearsk_no_data_info).getVisibility() == View.VISIBLE);

		// a post without photos is listed too
		JSONObject bare = new JSONObject().put("images", new JSONArray());
		// The post gets each of these fields as the string "1" plus an empty images array, so only
		// the missing photos set it apart.
		for (String k : "dd_title,diao_date,diao_id,distance,group_id,group_title,group_type,head_images,height,ingroup,insee,lat,lng,love,payment_value,see,user_id,user_name,dd_desc".split(","))
			bare.put(k, "1");
		// This reply replaces the backend's answer for get_photos.php, so the next list built
		// holds just this post.
		Backend.replies.put("get_photos.php", new JSONObject().put("status", "1").put("msg", "1").put("list", new JSONArray().put(bare)).toString());
		ListView bareList = open("Bare").findViewById(R.id.listView_love);
		idleUntil(() -> bareList.getCount() == 1);
	}
}
