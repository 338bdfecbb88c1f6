package com.special;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

/** Set-up shared by the group screens' tests: backend calls made the way the app makes them. */
abstract class GroupsTestBase extends AppTest {

	/** Posts a form to the backend stand-in and returns its reply. */
	static JSONObject post(String path, String... kv) {
		try {
			StringBuilder b = new StringBuilder();
			for (int i = 0; i < kv.length; i += 2)
				b.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
			HttpURLConnection c = (HttpURLConnection) new URL("http://www.anglers.example" + path).openConnection();
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			c.getOutputStream().write(b.toString().getBytes(UTF_8));
			return new JSONObject(new String(c.getInputStream().readAllBytes(), UTF_8));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Creates a group of owner as CreateNewGroupActivity does; returns its group_id. */
	static String newGroup(String owner, String title) throws Exception {
		post("/diaoyu/diaoyu/get_group_create_new.php", "user_id", owner, "language", "0", "lat", "", "lng", "", "mygroupaddress",
				"West Lake", "mygrouptitle", title, "mygroupdesc", "Carp on Sundays", "filter", "Be kind to the fish");
		return post("/api/get_group_id_type.php", "user_id", owner).getJSONArray("list").getJSONObject(0).getString("group_id");
	}

	/** user asks to join as JoinGroupActivity does. */
	static void askToJoin(String gid, String user, String name) {
		post("/api/api/get_setup_msg_joingroup.php", "from_user_id", user, "from_user_name", name, "from_user_head_url", "",
				"group_id", gid, "group_title", "", "group_user_id", "");
	}

	/** user asks to join and the owner approves, as JoinGroupApprovedAdapter does. */
	static void join(String gid, String user) {
		askToJoin(gid, user, "");
		post("/api/api/get_setup_msg_approvegroup.php", "group_id", gid, "user_id", user, "isapproved", "1");
	}
}
