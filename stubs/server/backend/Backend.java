/*
 * Stands in for the app's PHP backend (all hosts www.*.example of the code): one small HTTP server that
 * answers every path of shared/ENDPOINTS.md from its own in-memory state, and serves the images it stores
 * (uploads) and plain one-colour placeholders for the names in data.json (seeded users, posts, spots,
 * waters, videos, preset backgrounds). Routing is by the path's last name on any host.
 * The same answers come over HTTPS on port 443, with the key of javax.net.ssl.keyStore (the build makes a
 * self-signed one for the host names of stubs/hosts, which the test JVM also trusts).
 * Tests: Backend.start() (once per JVM), Backend.reset() (back to data.json). By hand: java backend.Backend.
 */
package backend;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Backend {
	/** Base URLs of the image names the server returns (the app keeps them in SP user_head, user_bg, group_head, group_bg). */
	public static final String USER_HEAD = "http://www.angling-host.example/diaoyu/diaoyu/user_images/head/",
			USER_BG = "http://www.angling-host.example/diaoyu/diaoyu/user_images/bg/",
			GROUP_HEAD = "http://www.app-host.example/files/files/group_head/head/",
			GROUP_BG = "http://www.app-host.example/files/files/group_bg/",
			PHOTOS = "http://www.uploads.example/diaoyu/diaoyu/upload_images/",
			MEDIA = "http://www.fishing-service.example/media/";

	/** data.json as loaded (settings and seeds); tests may change settings such as group_min_loves after reset(). */
	public static JSONObject data;
	/** Rows by id. User: user_id, name, user_password, user_email, user_desc, head_images, bg_images, copper, level, lat, lng, ... */
	public static Map<String, JSONObject> users, groups;
	/** Posts (diao_id, user_id, group_id, group_type, payment_value, dd_title, dd_desc, lat, lng, height, diao_date, see, images), oldest first; comments; join requests. */
	public static List<JSONObject> posts, comments, requests;
	/** Pairs "a/b": follows follower/followed, members group_id/user_id, loves user_id/diao_id, paid user_id/diao_id. */
	public static Set<String> follows, members, loves, paid;
	/** A test's own answer for a .php name: the body to send as it stands, or null for a server error (500). */
	public static Map<String, String> replies;
	/** Names of the .php paths that were called over plain HTTP, not HTTPS. */
	public static Set<String> plain;
	/** Served files by name (the last part of any GET path). */
	public static Map<String, byte[]> files;

	static HttpServer server, tls;
	static int next;
	static Map<String, String> q;
	static Map<String, byte[]> f;
	static final Map<String, byte[]> placeholders = new HashMap<>();

	/** Starts the server once per JVM on the address of the first line of the hosts file (jdk.net.hosts.file), ports 80 and 443. */
	public static synchronized void start() {
		if (server != null && System.getProperties().get("backend.server") == server) return;
		try {
			Object old = System.getProperties().get("backend.server");
			if (old instanceof HttpServer) ((HttpServer) old).stop(0); // started by another class loader (Robolectric sandbox)
			old = System.getProperties().get("backend.tls");
			if (old instanceof HttpServer) ((HttpServer) old).stop(0);
			String ip = "127.0.0.1";
			for (String l : Files.readAllLines(Paths.get(System.getProperty("jdk.net.hosts.file", "stubs/hosts")))) {
				if (!l.trim().isEmpty() && !l.trim().startsWith("#")) {
					ip = l.trim().split("\\s+")[0];
					break;
				}
			}
			reset();
			server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(ip), 80), 50);
			server.createContext("/", Backend::handle);
			server.start();
			HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getByName(ip), 443), 50);
			https.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
			https.createContext("/", Backend::handle);
			https.start();
			tls = https;
			System.getProperties().put("backend.server", server);
			System.getProperties().put("backend.tls", tls);
			System.out.println("backend listening on " + ip + ":80 and :443");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static void main(String[] args) {
		start();
	}

	/** Back to the state of data.json. */
	public static synchronized void reset() {
		try {
			InputStream in = Backend.class.getResourceAsStream("data.json");
			data = new JSONObject(new String(in != null ? in.readAllBytes() : Files.readAllBytes(Paths.get("stubs/server/backend/data.json")), UTF_8));
			users = new LinkedHashMap<>();
			groups = new LinkedHashMap<>();
			posts = new ArrayList<>();
			comments = new ArrayList<>();
			requests = new ArrayList<>();
			follows = new LinkedHashSet<>();
			members = new LinkedHashSet<>();
			loves = new LinkedHashSet<>();
			paid = new LinkedHashSet<>();
			plain = new LinkedHashSet<>();
			replies = new HashMap<>();
			files = new HashMap<>();
			next = 1000;
			seedFiles(data);
			for (JSONObject s : rows(data.getJSONArray("users"))) {
				JSONObject u = newUser(s.getString("user_id"));
				for (Iterator<String> k = s.keys(); k.hasNext();) {
					String key = k.next();
					u.put(key, s.get(key));
				}
				users.put(u.getString("user_id"), u);
			}
			for (JSONObject s : rows(data.getJSONArray("posts"))) {
				JSONArray imgs = new JSONArray(), names = s.getJSONArray("photos");
				for (int i = 0; i < names.length(); i++)
					imgs.put(img(names.getString(i), names.getString(i), s.getString("height"), s.getString("diao_date"), "", s.getString("lat"), s.getString("lng")));
				s.remove("photos");
				posts.add(s.put("images", imgs));
			}
			for (JSONArray l : arrays(data.getJSONArray("loves"))) loves.add(l.getString(0) + "/" + l.getString(1));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** A small solid JPEG (for avatars and photos the tests upload). */
	public static byte[] jpeg(int rgb) {
		return image(rgb, "jpg");
	}

	static byte[] image(int rgb, String format) {
		try {
			BufferedImage im = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
			java.awt.Graphics g = im.getGraphics();
			g.setColor(new Color(rgb));
			g.fillRect(0, 0, 64, 64);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(im, format, out);
			return out.toByteArray();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/** Every string of data.json naming a .jpg/.png/.mp4 gets a placeholder file of one colour. */
	static void seedFiles(Object o) throws JSONException {
		if (o instanceof JSONObject)
			for (Iterator<String> k = ((JSONObject) o).keys(); k.hasNext();) seedFiles(((JSONObject) o).get(k.next()));
		else if (o instanceof JSONArray)
			for (int i = 0; i < ((JSONArray) o).length(); i++) seedFiles(((JSONArray) o).get(i));
		else if (o instanceof String && ((String) o).matches("[\\w.-]+\\.(jpg|png|mp4)"))
			files.put((String) o, placeholders.computeIfAbsent((String) o,
					n -> n.endsWith(".mp4") ? new byte[0] : image(n.hashCode() & 0xffffff, n.endsWith(".png") ? "png" : "jpg")));
	}

	static synchronized void handle(HttpExchange x) throws IOException {
		byte[] out;
		int code = 200;
		String path = x.getRequestURI().getPath(), name = path.substring(path.lastIndexOf('/') + 1),
				type = name.endsWith(".php") ? "application/json; charset=utf-8" : name.endsWith(".png") ? "image/png" : "image/jpeg";
		try {
			if (name.endsWith(".php")) {
				if (!(x instanceof HttpsExchange)) plain.add(name);
				parse(x);
				if (replies.containsKey(name)) {
					String r = replies.get(name);
					code = r == null ? 500 : 200;
					out = (r == null ? "" : r).getBytes(UTF_8);
				} else {
					JSONObject r = route(name);
					if (r == null) code = 404;
					out = (r == null ? "{}" : r.toString()).getBytes(UTF_8);
				}
			} else {
				out = files.get(name);
				if (out == null) {
					code = 404;
					out = new byte[0];
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			code = 500;
			out = String.valueOf(e).getBytes(UTF_8);
		}
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
		if (out.length > 0) x.getResponseBody().write(out);
		x.close();
	}

	/** Form-urlencoded, query or multipart params into q, file parts into f. */
	static void parse(HttpExchange x) throws IOException {
		q = new HashMap<>();
		f = new HashMap<>();
		form(x.getRequestURI().getRawQuery());
		byte[] body = x.getRequestBody().readAllBytes();
		String ct = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
		if (!ct.contains("boundary=")) {
			form(new String(body, UTF_8));
			return;
		}
		String b = "--" + ct.substring(ct.indexOf("boundary=") + 9).split(";")[0].replace("\"", "");
		for (String part : new String(body, ISO_8859_1).split(Pattern.quote(b))) {
			int h = part.indexOf("\r\n\r\n");
			Matcher m = Pattern.compile("\\bname=\"([^\"]*)\"").matcher(h < 0 ? "" : part.substring(0, h));
			if (!m.find()) continue;
			byte[] v = part.substring(h + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length()).getBytes(ISO_8859_1);
			if (part.substring(0, h).contains("filename=")) f.put(m.group(1), v);
			else q.put(m.group(1), new String(v, UTF_8));
		}
	}

	static void form(String s) {
		if (s == null || s.isEmpty()) return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) q.put(URLDecoder.decode(kv.substring(0, i), UTF_8), URLDecoder.decode(kv.substring(i + 1), UTF_8));
		}
	}

	static JSONObject route(String n) throws Exception {
		String uid = q("user_id"), gid = q("group_id"), t = q("type");
		JSONObject u = users.get(uid), g = groups.get(gid);
		int count = num(q("count"));
		double la = dbl(q("lat")), ln = dbl(q("lng"));
		switch (n) {
		// A. Account, profile, follow
		case "get_setup_signup.php": {
			if (find(users.values(), o -> o.getString("name").equals(q("user_name"))) != null) return r("2");
			if (find(users.values(), o -> !q("user_email").isEmpty() && o.getString("user_email").equals(q("user_email"))) != null) return r("3");
			if (q("user_name").isEmpty() || !f.containsKey("file")) return r("4");
			JSONObject o = newUser(id()).put("name", q("user_name")).put("user_password", q("user_password")).put("user_email", q("user_email"))
					.put("user_phone", q("user_phone")).put("user_desc", q("user_bio")).put("head_images", store("file"));
			users.put(o.getString("user_id"), o);
			return r("1").put("user_id", o.getString("user_id")).put("head_images", USER_HEAD + o.getString("head_images"));
		}
		case "get_my_profile1.php":
			return u == null ? r("0") : list(r("1"), pick(u, "head_images,bg_images,user_desc,copper,silver,gold,user_id,name,join_date,"
					+ "sh_name,sh_address,sex,user_address,level,sh_phone,sh_zip"));
		case "get_setup_user_sh_address.php":
			if (u == null) return r("0");
			if (t.equals("0")) u.put("name", q("nickname"));
			if (t.equals("1")) copy(u, "user_desc");
			if (t.equals("2")) copy(u, "sh_name,sh_address,sh_phone,sh_zip");
			if (t.equals("4")) copy(u, "sex");
			return r("1");
		case "get_setup_userhead_images.php":
			if (u == null || !f.containsKey("file")) return r("0").put("result_bg_path", "");
			u.put("head_images", store("file"));
			return r("1").put("result_bg_path", u.getString("head_images"));
		case "get_setup_bg_images.php": {
			String bg = t.equals("1") ? (f.containsKey("file") ? store("file") : "") : q("bgimage");
			if (u == null || !files.containsKey(bg)) return r("0").put("result_bg_path", "");
			u.put("bg_images", bg);
			return r("1").put("result_bg_path", bg);
		}
		case "get_bg_images.php":
			return list(r("1"), rows(data.getJSONArray("presets")));
		case "get_my_profile.php": {
			JSONObject o = users.get(uid);
			if (o == null) return r("0");
			return list(r("1"), pick(o, "head_images,bg_images,user_desc,level").put("diao_number", "" + postsOf(uid).size())
					.put("follow_number", "" + pairs(follows, 0, uid).size()).put("following_number", "" + pairs(follows, 1, uid).size())
					.put("isfollow", follows.contains(q("my_user_id") + "/" + uid) ? "1" : "0"));
		}
		case "get_my_profile_list.php":
			return page(map(postsOf(uid), p -> postRow(p, q("default_user_id"), 0, 0)), count, "0");
		case "get_setup_addfollow.php":
			if (u == null || !users.containsKey(q("follow_user_id"))) return r("0");
			follows.add(uid + "/" + q("follow_user_id"));
			return r("1");
		case "get_setup_deletefollow.php":
			follows.remove(uid + "/" + q("follow_user_id"));
			return r("1");
		case "get_follow_member.php":
		case "get_myfollowing_member.php":
			return rest(map(pairs(follows, n.equals("get_follow_member.php") ? 0 : 1, uid),
					id -> J("follow_user_id", id, "name", name(id), "head_images", head(id))), count, "1");
		case "get_setup_data.php":
			if (u == null) return r("0");
			copy(u, "lat,lng");
			return r("1");
		case "get_setup_update_android_phone_id.php":
			if (u == null) return r("0");
			u.put("phone_id", q("android_phone_id"));
			return r("1");
		case "get_setup_version.php":
			return r("1").put("android", data.getString("version"));

		// B. Posts, payment, loves, comments, videos
		case "upload_images_android.php": {
			if (u == null || !f.containsKey("file1")) return r("0");
			String id = id(), now = now();
			JSONObject p = J("diao_id", id, "diao_date", now, "see", "0", "height", "" + num(q("height")), "lat", or0(q("lat")), "lng", or0(q("lng")));
			copy(p, "user_id,group_id,group_type,payment_value,dd_title,dd_desc");
			JSONArray imgs = new JSONArray();
			for (int i = 1; f.containsKey("file" + (2 * i - 1)); i++) {
				String big = store("file" + (2 * i - 1)), thumb = f.containsKey("file" + 2 * i) ? store("file" + 2 * i) : big;
				String date = q("imageDate" + i).isEmpty() ? now : q("imageDate" + i);
				imgs.put(img(big, thumb, "" + num(q("imageHeight" + i)), date, q("desc" + i), or0(q("lat" + i)), or0(q("lng" + i))));
			}
			posts.add(p.put("images", imgs));
			u.put("copper", "" + (num(u.getString("copper")) + data.getInt("copper_per_upload")));
			return r("1");
		}
		case "get_photos.php": {
			String ft = q("find_type"), name = q("find_name").trim().toLowerCase(Locale.ROOT);
			List<JSONObject> ps = newest();
			if (ft.equals("3") && !name.isEmpty() && !name.equals("111"))
				ps.removeIf(p -> !text(p).contains(name));
			List<JSONObject> rows = map(ps, p -> postRow(p, uid, la, ln));
			if (ft.equals("4")) {
				rows.removeIf(r -> dbl(r.optString("distance")) > dbl(q("km")));
				rows.sort(Comparator.comparingDouble(r -> dbl(r.optString("distance"))));
			}
			return page(rows, count, "0");
		}
		case "get_following.php": {
			List<String> fs = pairs(follows, 0, uid);
			return page(map(newest(), p -> fs.contains(p.optString("user_id")) ? postRow(p, uid, 0, 0) : null), count, "0");
		}
		case "get_go_payment.php": {
			JSONObject p = find(posts, o -> o.getString("diao_id").equals(q("diao_id")));
			if (u == null || p == null) return r("0");
			String key = uid + "/" + p.getString("diao_id"), owner = p.getString("user_id");
			if (paid.contains(key) || owner.equals(uid)) return r("1");
			int v = num(p.getString("payment_value")), c = num(u.getString("copper"));
			if (c < v) return r("0").put("msg", "2");
			u.put("copper", "" + (c - v));
			if (users.containsKey(owner)) users.get(owner).put("copper", "" + (num(users.get(owner).getString("copper")) + v));
			paid.add(key);
			return r("1");
		}
		case "get_love_images_backup.php": {
			List<JSONObject> rows = map(newest(), p -> postRow(p, uid, 0, 0));
			if (q("find_type").equals("0")) rows.sort(Comparator.comparingInt(r -> -num(r.optString("love"))));
			if (q("find_type").equals("2")) rows.removeIf(r -> !loves.contains(uid + "/" + r.optString("diao_id")));
			return page(rows, count, "0");
		}
		case "get_love_member.php":
			return rest(map(pairs(loves, 1, q("diao_id")), id -> J("user_id", id, "name", name(id), "head_images", head(id))), count, "1");
		case "get_setup_get_comment.php":
			return list(r("1"), map(comments, c -> c.optString("diao_id").equals(q("diao_id")) ? J("user_id", c.optString("user_id"),
					"name", name(c.optString("user_id")), "cdate", c.optString("cdate"), "comment", c.optString("comment"),
					"head_images", head(c.optString("user_id"))) : null));
		case "get_setup_comment.php":
			if (u == null || find(posts, o -> o.getString("diao_id").equals(q("diao_id"))) == null) return r("0");
			comments.add(J("diao_id", q("diao_id"), "user_id", uid, "comment", q("comment"), "cdate", now()));
			return r("1");
		case "get_iphone_video_android.php": {
			List<JSONObject> rows = map(rows(data.getJSONArray("videos")), v -> J("video_id", v.optString("video_id"), "video_title",
					v.optString("video_title"), "video_desc", v.optString("video_desc"), "video_images", MEDIA + v.optString("video_images"),
					"videofile", MEDIA + v.optString("videofile"), "diao_date", v.optString("diao_date"), "user_id", v.optString("user_id"),
					"user_name", name(v.optString("user_id")), "user_images", head(v.optString("user_id")), "lat", v.optString("lat"),
					"lng", v.optString("lng"), "loves", v.optString("loves"), "see", v.optString("see")));
			String key = q("find_type").equals("1") ? "see" : q("find_type").equals("2") ? "loves" : null;
			rows.sort(key == null ? Comparator.comparing((JSONObject r) -> r.optString("diao_date")).reversed()
					: Comparator.comparingInt((JSONObject r) -> -num(r.optString(key))));
			return page(rows, count, "0");
		}

		// C. Find
		case "get_fishing_tel_android.php": {
			String s = q("searchtext").toLowerCase(Locale.ROOT);
			return page(map(rows(data.getJSONArray("spots")), o -> (t.equals("4") ? (o.optString("title") + " " + o.optString("tags"))
					.toLowerCase(Locale.ROOT).contains(s) : o.optString("type").equals(t))
							? pick(o, "id,lat,lng,title,phone_str,phone,tags").put("images", MEDIA + o.optString("images")) : null), count, "0");
		}
		case "get_go_payment_tel.php": {
			int c = u == null ? 0 : num(u.getString("copper")), v = data.getInt("call_price");
			if (u == null || find(rows(data.getJSONArray("spots")), o -> o.getString("id").equals(q("id"))) == null) return r("0");
			if (c < v) return r("0").put("msg", "2");
			u.put("copper", "" + (c - v));
			return r("1");
		}
		case "get_find_people.php": {
			String o = q("ordertype"), s = q("searchtext").toLowerCase(Locale.ROOT);
			List<JSONObject> rows = map(new ArrayList<>(users.values()), p -> o.equals("4") && !p.getString("name").toLowerCase(Locale.ROOT).contains(s) ? null
					: J("user_id", p.getString("user_id"), "lat", p.getString("lat"), "lng", p.getString("lng"), "user_name", p.getString("name"),
							"user_images", p.getString("head_images"), "loves", "" + lovesOf(postsOf(p.getString("user_id"))),
							"diao_count", "" + postsOf(p.getString("user_id")).size(), "distance", km(p, la, ln), "user_desc", p.getString("user_desc"),
							"user_address", p.getString("user_address"), "image0", "", "image1", "", "image2", ""));
			return page(order(rows, o), count, "0");
		}
		case "get_group.php": {
			String o = q("ordertype"), s = q("searchtext").toLowerCase(Locale.ROOT);
			List<JSONObject> all = new ArrayList<>(groups.values());
			Collections.reverse(all);
			List<JSONObject> rows = map(all, p -> o.equals("4") && !p.getString("group_title").toLowerCase(Locale.ROOT).contains(s) ? null
					: groupRow(p, la, ln));
			return page(order(rows, o), count, "0");
		}
		case "get_china_sksq.php":
			return rest(rows(data.getJSONArray("links")), count, "0");
		case "get_fishing_shuiku_android.php": {
			String o = q("ordertype"), s = q("searchtext").toLowerCase(Locale.ROOT);
			List<JSONObject> rows = map(rows(data.getJSONArray("waters")), w -> (!t.isEmpty() && !w.optString("type").equals(t))
					|| (o.equals("2") && !w.optString("name").toLowerCase(Locale.ROOT).contains(s)) ? null
							: pick(w, "id,lat,lng,star_type,address,name").put("distance", km(w, la, ln)).put("nearcount",
									"" + posts.stream().filter(p -> text(p).contains(w.optString("name").toLowerCase(Locale.ROOT))).count()));
			rows.sort(o.equals("1") ? Comparator.comparingInt((JSONObject r) -> -num(r.optString("star_type")))
					: Comparator.comparingDouble((JSONObject r) -> dbl(r.optString("distance"))));
			return page(rows, count, "0");
		}

		// D. Groups
		case "get_group_profile.php": {
			if (g == null) return r("0");
			String owner = g.getString("user_id");
			return list(r("1"), pick(g, "group_title,group_address,group_desc,bg_images,head_images,add_filter").put("create_user_name", name(owner))
					.put("create_user_id", owner).put("isexist", members.contains(gid + "/" + uid) ? "1" : "0")
					.put("diao_count", "" + postsIn(gid).size()).put("group_number", "" + pairs(members, 0, gid).size())
					.put("love_number", "" + lovesOf(postsIn(gid))).put("user_profile_images", head(owner)));
		}
		case "get_group_detail.php":
			return page(map(pairs(members, 0, gid), id -> J("group_id", gid, "user_id", id, "head_images", USER_HEAD + head(id),
					"lat", users.get(id).optString("lat"), "lng", users.get(id).optString("lng"), "distance", km(users.get(id), la, ln),
					"user_name", name(id), "image0", "", "image1", "", "image2", "", "image3", "")), count, "0");
		case "get_setup_msg_leavegroup.php":
		case "get_group_delete_user.php":
			return r(members.remove(gid + "/" + uid) ? "1" : "0");
		case "get_group_id_type.php": {
			JSONObject o = find(groups.values(), p -> p.getString("user_id").equals(uid));
			if (o == null) return r("0");
			String id = o.getString("group_id");
			return list(r("1"), pick(o, "group_id,group_title,group_desc,payment_name,payment_id,payment_phone,add_filter,join_date,"
					+ "head_images,bg_images,group_address").put("name", name(uid)).put("group_number", "" + pairs(members, 0, id).size())
					.put("diao_count", "" + postsIn(id).size()));
		}
		case "get_my_group_member.php":
			return list(r("1"), map(pairs(members, 0, gid), id -> J("group_user_id", id, "name", name(id), "head_images", head(id))));
		case "get_setup_group_bg_images.php": {
			String bg = t.equals("1") ? (f.containsKey("file") ? store("file") : "") : q("bgimage");
			if (g == null || !files.containsKey(bg)) return r("0");
			g.put("bg_images", bg);
			return r("1");
		}
		case "get_setup_grouphead_images.php":
			if (g == null || !f.containsKey("file")) return r("0");
			g.put("head_images", store("file"));
			return r("1");
		case "get_setup_group_account_info.php":
			if (g == null) return r("0");
			copy(g, t.equals("0") ? "add_filter" : t.equals("1") ? "group_desc" : t.equals("2") ? "payment_name,payment_id,payment_phone" : "group_address");
			return r("1");
		case "get_group_create_filter.php": {
			if (u == null) return r("0");
			int level = num(u.getString("level")), lv = lovesOf(postsOf(uid));
			return list(r("1"), List.of(J("name", "level", "value", "" + level, "status", level >= data.getInt("group_min_level") ? "1" : "0"),
					J("name", "loves", "value", "" + lv, "status", lv >= data.getInt("group_min_loves") ? "1" : "0")));
		}
		case "get_group_create_new.php": {
			if (u == null || q("mygrouptitle").isEmpty() || find(groups.values(), p -> p.getString("user_id").equals(uid)) != null) return r("0");
			String id = id();
			groups.put(id, J("group_id", id, "user_id", uid, "group_title", q("mygrouptitle"), "group_desc", q("mygroupdesc"), "group_address",
					q("mygroupaddress"), "add_filter", q("filter"), "payment_name", "", "payment_id", "", "payment_phone", "", "join_date", now(),
					"head_images", data.getString("default_group_head"), "bg_images", data.getString("default_group_bg"), "lat", or0(q("lat")),
					"lng", or0(q("lng"))));
			members.add(id + "/" + uid);
			return r("1");
		}
		case "get_setup_msg_joingroup.php": {
			String from = q("from_user_id");
			if (g == null || !users.containsKey(from)) return r("0");
			requests.removeIf(o -> o.optString("group_id").equals(gid) && o.optString("from_user_id").equals(from));
			requests.add(J("id", id(), "from_user_id", from, "from_user_name", q("from_user_name"), "from_user_head_url", q("from_user_head_url"),
					"to_user_id", g.getString("user_id"), "group_id", gid, "group_title", g.getString("group_title")));
			return r("1");
		}
		case "get_join_group_list_android.php":
			return list(r("1"), map(requests, o -> o.optString("group_id").equals(gid) ? o : null));
		case "get_join_group_message_sum.php":
			return r("1").put("count", "" + requests.stream().filter(o -> o.optString("to_user_id").equals(uid)).count());
		case "get_my_group.php":
			return list(r("1"), map(new ArrayList<>(groups.values()), o -> members.contains(o.optString("group_id") + "/" + uid)
					|| o.optString("user_id").equals(uid) ? pick(o, "group_id,group_title").put("group_images", o.optString("head_images")) : null))
							.put("status", "1");
		case "get_setup_msg_approvegroup.php": {
			JSONObject o = find(requests, p -> p.getString("id").equals(q("id"))
					|| (p.getString("group_id").equals(gid) && p.getString("from_user_id").equals(uid)));
			if (o == null) return r("0");
			requests.remove(o);
			if (q("isapproved").equals("1")) members.add(o.getString("group_id") + "/" + o.getString("from_user_id"));
			return r("1");
		}
		}
		return null;
	}

	// ---- rows

	static JSONObject newUser(String id) throws JSONException {
		return J("user_id", id, "name", "", "user_password", "", "user_email", "", "user_phone", "", "user_desc", "",
				"head_images", data.getString("default_head"), "bg_images", data.getString("default_bg"), "copper", "" + data.getInt("start_copper"),
				"silver", "0", "gold", "0", "join_date", now(), "sh_name", "", "sh_address", "", "sh_phone", "", "sh_zip", "", "sex", "0",
				"user_address", "", "level", "1", "lat", "0", "lng", "0");
	}

	static JSONObject img(String big, String thumb, String height, String date, String desc, String lat, String lng) {
		return J("photopath", PHOTOS + big, "thumb_path", PHOTOS + thumb, "imageheight", height, "dateoriginal", date, "images_desc", desc,
				"images_id", id(), "lat", lat, "lng", lng);
	}

	/** A post as the lists show it to viewer: the keys of get_photos, get_following, get_my_profile_list and get_love_images_backup. */
	static JSONObject postRow(JSONObject p, String viewer, double la, double ln) {
		JSONArray imgs = p.optJSONArray("images");
		JSONObject first = imgs.optJSONObject(0), g = groups.get(p.optString("group_id"));
		String id = p.optString("diao_id"), owner = p.optString("user_id"), date = p.optString("diao_date"),
				love = "" + lovesOf(List.of(p));
		return J("images", imgs, "dd_title", p.optString("dd_title"), "diao_title", p.optString("dd_title"), "dd_desc", p.optString("dd_desc"),
				"diao_date", date, "dd_date", date, "cdate", date, "diao_id", id, "dd_id", id, "distance", km(p, la, ln),
				"group_id", p.optString("group_id"), "group_title", g == null ? "" : g.optString("group_title"), "group_type", p.optString("group_type"),
				"head_images", head(owner), "height", p.optString("height"), "ingroup", members.contains(p.optString("group_id") + "/" + viewer) ? "1" : "0",
				"insee", paid.contains(viewer + "/" + id) ? "0" : "1", "lat", p.optString("lat"), "lng", p.optString("lng"), "love", love, "count", love,
				"payment_value", p.optString("payment_value"), "photopath", first.optString("thumb_path"), "thumb_path", first.optString("thumb_path"),
				"see", p.optString("see"), "user_id", owner, "follow_user_id", owner, "user_name", name(owner),
				"imageheight", first.optString("imageheight"), "datetimeoriginal", first.optString("dateoriginal"),
				"big_images", first.optString("photopath"), "images_id", first.optString("images_id"), "images_url", first.optString("thumb_path"));
	}

	static JSONObject groupRow(JSONObject g, double la, double ln) {
		String id = g.optString("group_id");
		List<JSONObject> ps = postsIn(id);
		String[] im = { "", "", "" };
		for (int i = 0; i < 3 && i < ps.size(); i++) {
			String th = ps.get(i).optJSONArray("images").optJSONObject(0).optString("thumb_path");
			im[i] = th.substring(th.lastIndexOf('/') + 1);
		}
		return J("group_images", g.optString("head_images"), "group_id", id, "lat", g.optString("lat"), "lng", g.optString("lng"),
				"group_title", g.optString("group_title"), "loves", "" + lovesOf(ps), "diao_count", "" + ps.size(), "distance", km(g, la, ln),
				"group_desc", g.optString("group_desc"), "group_address", g.optString("group_address"), "image0", im[0], "image1", im[1], "image2", im[2],
				"join_date", g.optString("join_date"));
	}

	/** C3/C4 tab order: 0 loves, 1 diao_count, 2 distance, 3 newest (as given). */
	static List<JSONObject> order(List<JSONObject> rows, String o) {
		if (o.equals("0") || o.equals("1")) rows.sort(Comparator.comparingInt(r -> -num(r.optString(o.equals("0") ? "loves" : "diao_count"))));
		if (o.equals("2")) rows.sort(Comparator.comparingDouble(r -> dbl(r.optString("distance"))));
		return rows;
	}

	static List<JSONObject> newest() {
		List<JSONObject> l = new ArrayList<>(posts);
		Collections.reverse(l);
		return l;
	}

	static List<JSONObject> postsOf(String uid) {
		return map(newest(), p -> p.optString("user_id").equals(uid) ? p : null);
	}

	static List<JSONObject> postsIn(String gid) {
		return map(newest(), p -> p.optString("group_id").equals(gid) ? p : null);
	}

	static int lovesOf(List<JSONObject> ps) {
		int n = 0;
		for (JSONObject p : ps) n += pairs(loves, 1, p.optString("diao_id")).size();
		return n;
	}

	static String text(JSONObject p) {
		StringBuilder s = new StringBuilder(p.optString("dd_title") + " " + p.optString("dd_desc"));
		JSONArray imgs = p.optJSONArray("images");
		for (int i = 0; i < imgs.length(); i++) s.append(' ').append(imgs.optJSONObject(i).optString("images_desc"));
		return s.toString().toLowerCase(Locale.ROOT);
	}

	/** The other sides of the pairs "a/b" whose side (0 = a, 1 = b) is v. */
	static List<String> pairs(Set<String> set, int side, String v) {
		List<String> l = new ArrayList<>();
		for (String s : set) {
			String[] ab = s.split("/");
			if (ab[side].equals(v)) l.add(ab[1 - side]);
		}
		return l;
	}

	static String name(String uid) {
		return users.containsKey(uid) ? users.get(uid).optString("name") : "";
	}

	static String head(String uid) {
		return users.containsKey(uid) ? users.get(uid).optString("head_images") : data.optString("default_head");
	}

	/** Distance in km from (la, ln) to the row's lat/lng. */
	static String km(JSONObject o, double la, double ln) {
		double a = Math.toRadians(dbl(o.optString("lat"))), b = Math.toRadians(la), d = Math.toRadians(dbl(o.optString("lng")) - ln);
		double c = Math.sin(a) * Math.sin(b) + Math.cos(a) * Math.cos(b) * Math.cos(d);
		return String.format(Locale.US, "%.1f", 6371 * Math.acos(Math.max(-1, Math.min(1, c))));
	}

	// ---- replies

	static JSONObject r(String status) {
		return J("status", status, "msg", status);
	}

	static JSONObject list(JSONObject r, JSONObject o) {
		return list(r, List.of(o));
	}

	/** The rows as "list"; an empty list answers status "0" (except where the caller sets it). */
	static JSONObject list(JSONObject r, List<JSONObject> rows) {
		String st = rows.isEmpty() ? "0" : r.optString("status");
		return J("status", st, "msg", st, "list", new JSONArray(rows));
	}

	/** The page of rows from offset count; past the end status emptyStatus with an empty list. */
	static JSONObject page(List<JSONObject> rows, int count, String emptyStatus) {
		return rest(rows.subList(0, Math.min(count + data.optInt("page"), rows.size())), count, emptyStatus);
	}

	/** Every row from offset count on, uncut (the lists that the app asks for once); past the end as page. */
	static JSONObject rest(List<JSONObject> rows, int count, String emptyStatus) {
		List<JSONObject> l = rows.subList(Math.min(count, rows.size()), rows.size());
		return J("status", l.isEmpty() ? emptyStatus : "1", "msg", l.isEmpty() ? emptyStatus : "1", "list", new JSONArray(l));
	}

	static JSONObject pick(JSONObject o, String keys) {
		JSONObject r = new JSONObject();
		for (String k : keys.split(",")) J(r, k, o.optString(k));
		return r;
	}

	/** Sets the given keys of o from the request. */
	static void copy(JSONObject o, String keys) {
		for (String k : keys.split(",")) J(o, k, q(k));
	}

	static JSONObject J(Object... kv) {
		return J(new JSONObject(), kv);
	}

	static JSONObject J(JSONObject o, Object... kv) {
		try {
			for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
			return o;
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	// ---- small helpers

	interface F<A, B> {
		B apply(A a) throws Exception;
	}

	/** f of each element, leaving out nulls. */
	static <A> List<JSONObject> map(List<A> l, F<A, JSONObject> fn) {
		List<JSONObject> r = new ArrayList<>();
		try {
			for (A a : l) {
				JSONObject o = fn.apply(a);
				if (o != null) r.add(o);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return r;
	}

	static JSONObject find(Iterable<JSONObject> l, F<JSONObject, Boolean> p) throws Exception {
		for (JSONObject o : l) if (p.apply(o)) return o;
		return null;
	}

	static List<JSONObject> rows(JSONArray a) {
		List<JSONObject> l = new ArrayList<>();
		for (int i = 0; i < a.length(); i++) l.add(a.optJSONObject(i));
		return l;
	}

	static List<JSONArray> arrays(JSONArray a) {
		List<JSONArray> l = new ArrayList<>();
		for (int i = 0; i < a.length(); i++) l.add(a.optJSONArray(i));
		return l;
	}

	/** Stores the uploaded file part under a new name and returns the name. */
	static String store(String part) {
		String name = "f" + id() + ".jpg";
		files.put(name, f.get(part));
		return name;
	}

	static String id() {
		return "" + (++next);
	}

	static String q(String k) {
		return q.getOrDefault(k, "");
	}

	static String or0(String s) {
		return s.isEmpty() ? "0" : s;
	}

	static int num(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static double dbl(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}
}
