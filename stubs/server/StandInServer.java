// Stands in for the app's own backend (RestApi.HOST + "hongjiu/...", the Qiniu upload and the image host "app/"):
// the endpoints the app calls, doing their work on records kept in memory.
package server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Records are fastjson objects with the entity field names; a note keeps its author as "userId", a
 * comment its author and note as "userId" and "noteId". The acting user comes as "me" (HttpUtil adds it
 * to each request) or as "userId" where the app names it; each note answered says in "like" whether "me" likes it.
 * Not-success answers carry a code in "results".
 */
public class StandInServer {
	private static final String[] PROFILE = { "nickname", "username", "password", "tel", "gender", "type", "city",
			"language", "headImg", "lang", "lat", "tag", "openid" };
	private static final List<String> ORDER_STATUS = Arrays.asList("wait", "ing", "finished", "cancel");
	private final HttpServer http;
	private final String admin;
	private final Map<String, JSONObject> users = new LinkedHashMap<String, JSONObject>();
	private final Map<String, JSONObject> notes = new LinkedHashMap<String, JSONObject>();
	private final Map<String, JSONObject> comments = new LinkedHashMap<String, JSONObject>();
	private final List<JSONObject> likes = new ArrayList<JSONObject>(), shieldings = new ArrayList<JSONObject>(),
			reports = new ArrayList<JSONObject>(), points = new ArrayList<JSONObject>();
	private final Map<String, byte[]> images = new HashMap<String, byte[]>();
	private final Set<String> tokens = new HashSet<String>();
	private final Map<String, Function<Map<String, String>, JSONObject>> api = new HashMap<String, Function<Map<String, String>, JSONObject>>();
	private int seq;
	/** The acting user of the request being answered (one at a time, on the server's own thread). */
	private String me;

	/** Binds 127.0.0.1 (port 0: any free port); seedJson may hold users, notes, comments, likes, shieldings, images. */
	public StandInServer(int port, String seedJson, String adminUsername) {
		admin = adminUsername;
		userApi();
		noteApi();
		if (seedJson != null) {
			seed(JSON.parseObject(seedJson));
		}
		try {
			http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		http.createContext("/", ex -> {
			try {
				serve(ex);
			} catch (Exception e) {
				e.printStackTrace();
				send(ex, 500, "application/json", JSON.toJSONString(no("0500", String.valueOf(e))).getBytes(StandardCharsets.UTF_8));
			} finally {
				ex.close();
			}
		});
		http.start();
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) throws IOException {
		Map<String, String> o = new HashMap<String, String>();
		for (int i = 0; i + 1 < args.length; i += 2) {
			o.put(args[i], args[i + 1]);
		}
		String seed = o.containsKey("--seed") ? new String(Files.readAllBytes(Paths.get(o.get("--seed"))), StandardCharsets.UTF_8) : null;
		StandInServer s = new StandInServer(Integer.parseInt(o.getOrDefault("--port", "8080")), seed, o.get("--admin"));
		System.out.println("Listening; run the app with -Dhongjiu.host=http://127.0.0.1:" + s.getPort() + "/");
	}

	private void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		byte[] body = read(ex.getRequestBody());
		Map<String, String> p = form(ex.getRequestURI().getRawQuery());
		if (path.startsWith("/app/")) {
			byte[] image = images.get(path.substring(5));
			send(ex, image == null ? 404 : 200, "application/octet-stream", image == null ? new byte[0] : image);
		} else if (path.equals("/hongjiu/upload")) {
			boolean good = tokens.contains(p.get("token"));
			String key = has(p.get("key")) ? p.get("key") : UUID.randomUUID().toString().replace("-", "");
			if (good) {
				images.put(key, body);
			}
			// hash here is the key itself, while Qiniu's upload answer puts the hash of the file's
			// content there.
			String answer = good ? "{\"hash\":\"" + key + "\",\"key\":\"" + key + "\"}" : "{\"error\":\"bad token\"}";
			send(ex, good ? 200 : 401, "application/json", answer.getBytes(StandardCharsets.UTF_8));
		} else {
			p.putAll(form(new String(body, StandardCharsets.UTF_8)));
			me = p.get("me");
			Function<Map<String, String>, JSONObject> h = path.startsWith("/hongjiu/") ? api.get(path.substring(9)) : null;
			JSONObject answer = h == null ? no("0404", "没有这个接口") : h.apply(p);
			send(ex, h == null ? 404 : 200, "application/json; charset=utf-8", JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8));
		}
	}

	private void userApi() {
		api.put("autoRegisterOrLoginFromDeviceIdV2", p -> {
			if (!has(p.get("deviceId"))) {
				return no("0001", "缺少设备号");
			}
			JSONObject u = find(users, "deviceId", p.get("deviceId"));
			if (u == null) {
				u = newUser(new JSONObject());
				u.put("deviceId", p.get("deviceId"));
			}
			u.put("loginTime", System.currentTimeMillis());
			return ok(userView(u));
		});
		api.put("loginV2", p -> {
			JSONObject u = find(users, "username", p.get("username"));
			if (u == null || !has(p.get("password")) || !p.get("password").equals(u.getString("password"))) {
				return no("0001", "用户名或密码错误");
			}
			u.put("loginTime", System.currentTimeMillis());
			return ok(userView(u));
		});
		api.put("getUser", p -> users.containsKey(p.get("userId")) ? ok(userView(users.get(p.get("userId")))) : no("0404", "用户不存在"));
		api.put("modifyInfo", p -> {
			JSONObject u = users.get(p.get("userId"));
			String name = p.get("username");
			if (u == null || !self(p, u.getString("id"))) {
				return no("0003", "没有权限");
			} else if (has(name) && !name.equals(u.getString("username")) && find(users, "username", name) != null) {
				return no("0004", "用户名已被使用");
			}
			for (String k : PROFILE) {
				if (p.containsKey(k)) {
					u.put(k, p.get(k));
				}
			}
			u.put("admin", u.getBooleanValue("admin") || Objects.equals(admin, u.getString("username")));
			return ok(userView(u));
		});
		api.put("modifyHeadImgV2", p -> changeUser(p, u -> u.put("headImg", p.get("headImg"))));
		api.put("uploadPhotoV2", p -> changeUser(p, u -> u.getJSONArray("photos").add(p.get("photo"))));
		api.put("postReport", p -> {
			if (!("1".equals(p.get("type")) ? notes : users).containsKey(p.get("targetId"))) {
				return no("0404", "举报对象不存在");
			}
			reports.add(record(p, "type", "reason", "userId", "targetId"));
			return ok(null);
		});
		api.put("deleteUser", p -> {
			String id = p.get("targetId");
			if (!isAdmin(p.get("me")) || users.remove(id) == null) {
				return no("0003", "没有权限或用户不存在");
			}
			for (JSONObject n : new ArrayList<JSONObject>(notes.values())) {
				if (id.equals(n.getString("userId"))) {
					deleteNote(n);
				}
			}
			new ArrayList<JSONObject>(comments.values()).stream().filter(c -> id.equals(c.getString("userId"))).forEach(this::deleteComment);
			new ArrayList<JSONObject>(likes).stream().filter(l -> id.equals(l.getString("userId")) || id.equals(l.getString("targetId")))
					.forEach(this::unlike);
			shieldings.removeIf(s -> id.equals(s.getString("userId")) || id.equals(s.getString("targetId")));
			return ok(null);
		});
		api.put("modifyStatus", p -> {
			JSONObject u = users.get(p.get("targetId"));
			if (u == null || !isAdmin(p.get("me"))) {
				return no("0003", "没有权限或用户不存在");
			}
			u.put("status", p.get("status"));
			return ok(userView(u));
		});
		api.put("getUsersV2", p -> {
			Map<String, Integer> liked = likesReceived();
			Stream<JSONObject> s = users.values().stream().filter(u -> has(u.getString("nickname")) && !blocked(p.get("me"), u.getString("id")));
			for (String k : new String[] { "gender", "type", "language", "city", "status" }) {
				if (has(p.get(k))) {
					s = s.filter(u -> p.get(k).equals(u.getString(k)));
				}
			}
			if (has(p.get("tag"))) {
				s = s.filter(u -> words(u.getString("tag")).contains(p.get("tag")));
			}
			if (has(p.get("key"))) {
				s = s.filter(u -> contains(u.getString("nickname"), p.get("key")) || contains(u.getString("username"), p.get("key")));
			}
			String by = p.getOrDefault("orderBy", "join");
			if (by.equals("nar")) {
				s = s.filter(u -> distance(u, p) != null).sorted(Comparator.comparing(u -> distance(u, p)));
			} else if (by.equals("popular")) {
				s = s.sorted(Comparator.comparing((JSONObject u) -> liked.getOrDefault(u.getString("id"), 0)).reversed());
			} else {
				s = s.sorted(newest(by.equals("login") ? "loginTime" : by.equals("active") ? "activeTime" : "joinTime"));
			}
			return ok(page(s.map(this::userView), p));
		});
		// VIP users: the ones whose notes and profile got the most likes.
		api.put("getVip", p -> {
			Map<String, Integer> liked = likesReceived();
			return ok(page(users.values().stream().filter(u -> has(u.getString("nickname")) && !blocked(p.get("me"), u.getString("id")))
					.sorted(Comparator.comparing((JSONObject u) -> liked.getOrDefault(u.getString("id"), 0)).reversed()).map(this::userView), p));
		});
		// Chat members: who commented on or ordered this user's notes, and the authors of notes this user commented on.
		api.put("user/getChatMembersV3", p -> {
			String id = p.get("userId");
			Map<String, Long> last = new HashMap<String, Long>();
			for (JSONObject c : comments.values()) {
				String author = notes.get(c.getString("noteId")).getString("userId"), writer = c.getString("userId");
				String other = id.equals(author) ? writer : id.equals(writer) ? author : id;
				if (!other.equals(id) && users.containsKey(other) && !blocked(id, other)) {
					last.merge(other, c.getLongValue("time"), Math::max);
				}
			}
			return ok(page(last.keySet().stream().sorted(Comparator.comparing(last::get).reversed()).map(k -> userView(users.get(k))), p));
		});
		api.put("getShieldings", p -> ok(page(shieldings.stream().filter(s -> s.getString("userId").equals(p.get("userId")))
				.map(s -> users.get(s.getString("targetId"))).filter(Objects::nonNull).map(this::userView), p)));
		api.put("postShielding", p -> {
			if (!users.containsKey(p.get("userId")) || !users.containsKey(p.get("targetId")) || p.get("userId").equals(p.get("targetId"))) {
				return no("0404", "用户不存在");
			} else if (blocked(p.get("userId"), p.get("targetId"))) {
				return no("0006", "已经屏蔽");
			}
			shieldings.add(record(p, "userId", "targetId"));
			return ok(null);
		});
		api.put("deleteShielding", p -> shieldings.removeIf(s -> s.getString("userId").equals(p.get("userId"))
				&& s.getString("targetId").equals(p.get("targetId"))) ? ok(null) : no("0404", "没有屏蔽"));
		api.put("addLike", p -> like(p.get("userId"), p.get("targetId"), p.getOrDefault("type", "note")));
		api.put("deleteLike", p -> {
			JSONObject l = findLike(p);
			if (l == null) {
				return no("0404", "还没有赞过");
			}
			unlike(l);
			return ok(null);
		});
		api.put("isLiked", p -> ok(findLike(p) != null));
		api.put("getLikesUser", p -> ok(page(likes.stream().filter(l -> l.getString("targetId").equals(p.get("targetId")))
				.sorted(newest("time")).map(l -> {
					JSONObject v = userView(users.get(l.getString("userId")));
					v.put("readed", true);
					return v;
				}), p)));
		api.put("signIn", p -> {
			JSONObject u = users.get(p.get("userId"));
			long today = LocalDate.now().toEpochDay(), last = u == null ? 0 : u.getLongValue("signDay");
			if (u == null) {
				return no("0404", "用户不存在");
			} else if (last == today) {
				return no("0002", "今天已经签到");
			}
			// Each day in a row earns 2 more than the day before: 1, 3, 5, ...
			int streak = last == today - 1 ? u.getIntValue("streak") + 1 : 1;
			u.put("signDay", today);
			u.put("streak", streak);
			return ok(addPoints(u, "签到", 2 * streak - 1, 0, "SIGNIN"));
		});
		api.put("isSignIn", p -> users.containsKey(p.get("userId"))
				? ok(users.get(p.get("userId")).getLongValue("signDay") == LocalDate.now().toEpochDay()) : no("0404", "用户不存在"));
		api.put("getPointByUserId", p -> users.containsKey(p.get("userId")) ? ok(users.get(p.get("userId")).getIntValue("point"))
				: no("0404", "用户不存在"));
		api.put("getPointRecords", p -> ok(page(points.stream().filter(r -> r.getString("userId").equals(p.get("userId"))
				&& (!has(p.get("type")) || p.get("type").equals(r.getString("type")))).sorted(newest("time")).map(this::pointView), p)));
		// A gain is granted once per user and content (e.g. the registration points); a spend needs the balance.
		api.put("postPointrecord", p -> {
			JSONObject u = users.get(p.get("userId"));
			int point = Integer.parseInt(p.getOrDefault("point", "0")), type = Integer.parseInt(p.getOrDefault("type", "0"));
			if (u == null || point <= 0) {
				return no("0404", "用户不存在或积分不对");
			} else if (type == 0 && points.stream().anyMatch(r -> r.getString("userId").equals(u.getString("id")) && r.getIntValue("type") == 0
					&& Objects.equals(r.getString("content"), p.get("content")))) {
				return no("0008", "已经领取过");
			} else if (type == 1 && u.getIntValue("point") < point) {
				return no("0009", "积分不足");
			}
			return ok(addPoints(u, p.get("content"), point, type, p.get("pointType")));
		});
		// No SMS gateway here: the message is logged.
		api.put("sendSms", p -> {
			if (p.get("phone") == null || !p.get("phone").matches("\\d{11}")) {
				return no("0010", "手机号码不正确");
			}
			System.out.println("SMS to " + p.get("phone") + ": " + p.get("content"));
			return ok(null);
		});
		api.put("getQiniuToken", p -> {
			// A random UUID, kept only for the upload endpoint to look up and never removed; Qiniu
			// upload tokens are signed upload policies instead.
			String token = UUID.randomUUID().toString();
			tokens.add(token);
			return ok(token);
		});
	}

	private void noteApi() {
		api.put("getNotes", p -> ok(page(notes(p, false).map(this::noteView), p)));
		api.put("getNoteHasPhoto", p -> ok(page(notes(p, true).map(this::noteView), p)));
		// VIP notes: the passed notes with the most likes.
		api.put("getHotNotes", p -> ok(page(notes.values().stream()
				.filter(n -> "0".equals(n.getString("status")) && !blocked(p.get("me"), n.getString("userId")))
				.sorted(newest("time")).sorted(Comparator.comparing((JSONObject n) -> n.getIntValue("likeNum")).reversed()).map(this::noteView), p)));
		api.put("postNoteV2", p -> {
			JSONObject u = users.get(p.get("userId"));
			if (u == null || !self(p, u.getString("id"))) {
				return no("0003", "没有权限");
			} else if (!has(p.get("content"))) {
				return no("0011", "内容不能为空");
			}
			JSONObject n = record(p, "userId", "content", "type", "tag", "language", "picture", "noteType");
			n.put("status", p.getOrDefault("status", "1"));
			n.put("marketPrice", number(p.get("marketPrice")));
			if (n.get("picture") == null && "note".equals(p.get("noteType"))) {
				n.put("picture", "[]");
			}
			putNote(n);
			u.put("activeTime", System.currentTimeMillis());
			// The first note of a day earns 5 points.
			boolean earned = points.stream().anyMatch(r -> r.getString("userId").equals(u.getString("id"))
					&& "POSTNOTE".equals(r.getString("pointType"))
					&& r.getLongValue("day") == LocalDate.now().toEpochDay());
			return ok(earned ? null : addPoints(u, "发帖", 5, 0, "POSTNOTE"));
		});
		api.put("updateNote", p -> {
			JSONObject n = notes.get(p.get("noteId"));
			if (n == null || !self(p, n.getString("userId"))) {
				return no("0003", "没有权限");
			}
			for (String k : new String[] { "content", "type", "tag", "language", "picture" }) {
				if (p.get(k) != null) {
					n.put(k, p.get(k));
				}
			}
			if (p.containsKey("marketPrice")) {
				n.put("marketPrice", number(p.get("marketPrice")));
			}
			if (has(p.get("status")) && isAdmin(p.get("me"))) {
				n.put("status", p.get("status"));
			}
			return ok(null);
		});
		api.put("deleteNote", p -> {
			JSONObject n = notes.get(p.get("noteId"));
			if (n == null || !self(p, n.getString("userId"))) {
				return no("0003", "没有权限");
			}
			deleteNote(n);
			return ok(null);
		});
		api.put("passNote", p -> review(p, "0"));
		api.put("nopassNote", p -> review(p, "2"));
		// Tags of the notes, most used first; with a tag, only those containing it.
		api.put("recTagsV2", p -> {
			Map<String, String> q = new HashMap<String, String>(p);
			q.remove("tag");
			q.put("status", "0");
			Map<String, Long> count = notes(q, false).flatMap(n -> words(n.getString("tag")).stream())
					.filter(t -> !has(p.get("tag")) || t.contains(p.get("tag")) && !t.equals(p.get("tag")))
					.collect(Collectors.groupingBy(t -> t, Collectors.counting()));
			return ok(count.keySet().stream().sorted(Comparator.comparing((String t) -> count.get(t)).reversed().thenComparing(t -> t))
					.limit(Integer.parseInt(p.getOrDefault("size", "20"))).collect(Collectors.toList()));
		});
		api.put("postCommentV2", p -> {
			JSONObject u = users.get(p.get("userId")), n = notes.get(p.get("noteId"));
			boolean order = has(p.get("price"));
			if (u == null || n == null || !self(p, u.getString("id"))) {
				return no("0003", "没有权限或帖子不存在");
			} else if (!has(p.get("content")) || order && !(has(p.get("name")) && has(p.get("tel")) && number(p.get("count")) != null
					&& p.get("price").matches("\\d+(\\.\\d+)?"))) {
				return no("0011", order ? "请填写完整的订单" : "内容不能为空");
			}
			JSONObject c = record(p, "userId", "noteId", "content", "name", "tel", "count");
			if (order) {
				c.put("price", Double.parseDouble(p.get("price")));
				c.put("status", "wait");
			} else {
				n.put("replyNum", n.getIntValue("replyNum") + 1);
			}
			put(comments, c);
			u.put("activeTime", System.currentTimeMillis());
			return ok(commentView(c));
		});
		// Administrators set any order status; the buyer may confirm receipt or cancel. A finished order earns the
		// buyer a point per yuan (price times count), as the order screen promises.
		api.put("updateComment", p -> {
			JSONObject c = comments.get(p.get("commentId"));
			String status = p.get("status");
			if (c == null || c.get("price") == null || !ORDER_STATUS.contains(status) || !isAdmin(p.get("me"))
					&& !(c.getString("userId").equals(p.get("me")) && (status.equals("finished") || status.equals("cancel")))) {
				return no("0003", "没有权限或订单不存在");
			}
			if (status.equals("finished") && !status.equals(c.getString("status"))) {
				addPoints(users.get(c.getString("userId")), "购买", (int) (c.getDoubleValue("price") * number(c.getString("count"))), 0, "BUY");
			}
			c.put("status", status);
			return ok(commentView(c));
		});
		api.put("deleteComment", p -> {
			JSONObject c = comments.get(p.get("commentId"));
			if (c == null || !self(p, c.getString("userId"))) {
				return no("0003", "没有权限");
			}
			deleteComment(c);
			return ok(null);
		});
		api.put("getCommentsV2", p -> {
			String noteId = p.get("noteId"), userId = p.get("userId");
			if (!has(noteId) && !(has(userId) ? self(p, userId) : isAdmin(p.get("me")))) {
				return no("0003", "没有权限");
			}
			return ok(page(comments.values().stream().filter(c -> has(noteId) ? noteId.equals(c.getString("noteId")) && c.get("price") == null
					&& !blocked(p.get("me"), c.getString("userId")) : c.get("price") != null && (!has(userId) || userId.equals(c.getString("userId"))))
					.filter(c -> !has(p.get("status")) || p.get("status").equals(c.getString("status"))).sorted(newest("time"))
					.map(this::commentView), p));
		});
	}

	/**
	 * Notes as the params ask: status, noteType, userId, tag, key (in content, type or tag), language (the author's;
	 * "other" = authors of another language), photos only; newest first, orderBy "hot" most liked, "nar" nearest to
	 * lang/lat. Authors the asking user blocked are left out.
	 */
	private Stream<JSONObject> notes(Map<String, String> p, boolean photo) {
		Stream<JSONObject> s = notes.values().stream().filter(n -> !blocked(p.get("me"), n.getString("userId")));
		for (String k : new String[] { "status", "noteType", "userId" }) {
			if (has(p.get(k))) {
				s = s.filter(n -> p.get(k).equals(n.getString(k)));
			}
		}
		String tag = p.get("tag"), key = p.get("key"), language = p.get("language");
		if (has(tag)) {
			s = s.filter(n -> words(n.getString("tag")).contains(tag));
		}
		if (has(key)) {
			s = s.filter(n -> contains(n.getString("content"), key) || contains(n.getString("type"), key) || contains(n.getString("tag"), key));
		}
		if (has(language)) {
			boolean other = "true".equals(p.get("other"));
			s = s.filter(n -> {
				String own = users.get(n.getString("userId")).getString("language");
				return other ? has(own) && !own.equals(language) : !has(own) || own.equals(language);
			});
		}
		if (photo) {
			s = s.filter(n -> has(n.getString("picture")) && !"[]".equals(n.getString("picture")));
		}
		s = s.sorted(newest("time"));
		if ("hot".equals(p.get("orderBy"))) {
			s = s.sorted(Comparator.comparing((JSONObject n) -> n.getIntValue("likeNum")).reversed());
		} else if ("nar".equals(p.get("orderBy")) && has(p.get("lang")) && has(p.get("lat"))) {
			s = s.filter(n -> distance(users.get(n.getString("userId")), p) != null)
					.sorted(Comparator.comparing(n -> distance(users.get(n.getString("userId")), p)));
		}
		return s;
	}

	private JSONObject review(Map<String, String> p, String status) {
		JSONObject n = notes.get(p.get("noteId"));
		if (n == null || !isAdmin(p.get("me"))) {
			return no("0003", "没有权限或帖子不存在");
		}
		n.put("status", status);
		return ok(noteView(n));
	}

	private JSONObject changeUser(Map<String, String> p, Consumer<JSONObject> change) {
		JSONObject u = users.get(p.get("userId"));
		if (u == null || !self(p, u.getString("id"))) {
			return no("0003", "没有权限");
		}
		change.accept(u);
		return ok(userView(u));
	}

	private JSONObject like(String userId, String targetId, String type) {
		JSONObject note = notes.get(targetId);
		if (!users.containsKey(userId) || note == null && !users.containsKey(targetId)) {
			return no("0404", "对象不存在");
		} else if (liked(userId, targetId)) {
			return no("0007", "已经赞过");
		}
		JSONObject l = new JSONObject();
		l.put("userId", userId);
		l.put("targetId", targetId);
		l.put("type", type);
		l.put("time", System.currentTimeMillis());
		likes.add(l);
		if (note != null) {
			note.put("likeNum", note.getIntValue("likeNum") + 1);
		}
		users.get(userId).put("activeTime", System.currentTimeMillis());
		return ok(null);
	}

	private boolean liked(String userId, String targetId) {
		return likes.stream().anyMatch(l -> l.getString("userId").equals(userId) && l.getString("targetId").equals(targetId));
	}

	private JSONObject findLike(Map<String, String> p) {
		return likes.stream().filter(l -> l.getString("userId").equals(p.get("userId")) && l.getString("targetId").equals(p.get("targetId"))
				&& (!has(p.get("type")) || p.get("type").equals(l.getString("type")))).findFirst().orElse(null);
	}

	private void unlike(JSONObject l) {
		likes.remove(l);
		JSONObject note = notes.get(l.getString("targetId"));
		if (note != null) {
			note.put("likeNum", note.getIntValue("likeNum") - 1);
		}
	}

	private void deleteNote(JSONObject n) {
		String id = n.getString("id");
		notes.remove(id);
		comments.values().removeIf(c -> id.equals(c.getString("noteId")));
		likes.removeIf(l -> id.equals(l.getString("targetId")));
	}

	private void deleteComment(JSONObject c) {
		comments.remove(c.getString("id"));
		JSONObject n = notes.get(c.getString("noteId"));
		if (n != null && c.get("price") == null) {
			n.put("replyNum", n.getIntValue("replyNum") - 1);
		}
	}

	private Map<String, Integer> likesReceived() {
		Map<String, Integer> m = new HashMap<String, Integer>();
		for (JSONObject l : likes) {
			JSONObject note = notes.get(l.getString("targetId"));
			m.merge(note == null ? l.getString("targetId") : note.getString("userId"), 1, Integer::sum);
		}
		return m;
	}

	private JSONObject addPoints(JSONObject u, String content, int point, int type, String pointType) {
		JSONObject r = new JSONObject();
		r.put("userId", u.getString("id"));
		r.put("content", content);
		r.put("point", point);
		r.put("type", type);
		r.put("pointType", pointType);
		r.put("time", System.currentTimeMillis());
		r.put("day", LocalDate.now().toEpochDay());
		r.put("id", String.valueOf(++seq));
		points.add(r);
		u.put("point", u.getIntValue("point") + (type == 0 ? point : -point));
		return pointView(r);
	}

	private void seed(JSONObject seed) {
		for (Object o : list(seed, "users")) {
			JSONObject u = newUser((JSONObject) o);
			u.put("admin", u.getBooleanValue("admin") || Objects.equals(admin, u.getString("username")));
		}
		for (Object n : list(seed, "notes")) {
			putNote((JSONObject) n).putIfAbsent("status", "0");
		}
		for (Object c : list(seed, "comments")) {
			JSONObject r = put(comments, (JSONObject) c);
			r.putIfAbsent("time", System.currentTimeMillis());
			if (r.get("price") == null) {
				notes.get(r.getString("noteId")).put("replyNum", notes.get(r.getString("noteId")).getIntValue("replyNum") + 1);
			} else {
				r.putIfAbsent("status", "wait");
			}
		}
		for (Object l : list(seed, "likes")) {
			JSONObject r = (JSONObject) l;
			like(r.getString("userId"), r.getString("targetId"), r.getString("type") == null ? "note" : r.getString("type"));
		}
		shieldings.addAll(list(seed, "shieldings").stream().map(s -> (JSONObject) s).collect(Collectors.toList()));
		JSONObject pics = seed.getJSONObject("images");
		if (pics != null) {
			pics.keySet().forEach(k -> images.put(k, Base64.getDecoder().decode(pics.getString(k))));
		}
	}

	private JSONObject newUser(JSONObject u) {
		long now = System.currentTimeMillis();
		u.putIfAbsent("point", 0);
		u.putIfAbsent("admin", false);
		u.putIfAbsent("photos", new JSONArray());
		u.putIfAbsent("status", "0");
		u.putIfAbsent("joinTime", now);
		u.putIfAbsent("loginTime", now);
		u.putIfAbsent("activeTime", now);
		return put(users, u);
	}

	private JSONObject putNote(JSONObject n) {
		n.putIfAbsent("likeNum", 0);
		n.putIfAbsent("replyNum", 0);
		n.putIfAbsent("clickNum", 0);
		n.putIfAbsent("time", System.currentTimeMillis());
		return put(notes, n);
	}

	private JSONObject put(Map<String, JSONObject> m, JSONObject r) {
		// Ids are unique over users, notes and comments, so a like's target tells which it is.
		while (r.getString("id") == null
				|| Stream.of(users, notes, comments).anyMatch(t -> t.containsKey(r.getString("id")) && t.get(r.getString("id")) != r)) {
			r.put("id", String.valueOf(++seq));
		}
		m.put(r.getString("id"), r);
		return r;
	}

	private JSONObject userView(JSONObject u) {
		JSONObject v = new JSONObject(new LinkedHashMap<String, Object>(u));
		v.remove("password");
		v.remove("deviceId");
		return v;
	}

	private JSONObject noteView(JSONObject n) {
		JSONObject v = new JSONObject(new LinkedHashMap<String, Object>(n));
		v.put("user", userView(users.get(v.remove("userId"))));
		v.put("like", liked(me, n.getString("id")));
		return v;
	}

	private JSONObject commentView(JSONObject c) {
		JSONObject v = new JSONObject(new LinkedHashMap<String, Object>(c));
		v.put("user", userView(users.get(v.remove("userId"))));
		v.put("note", noteView(notes.get(v.remove("noteId"))));
		return v;
	}

	private JSONObject pointView(JSONObject r) {
		JSONObject v = new JSONObject(new LinkedHashMap<String, Object>(r));
		v.remove("userId");
		v.remove("day");
		return v;
	}

	/** A new record with the named params and the time; the id comes when it is stored. */
	private static JSONObject record(Map<String, String> p, String... keys) {
		JSONObject r = new JSONObject();
		for (String k : keys) {
			if (p.get(k) != null) {
				r.put(k, p.get(k));
			}
		}
		r.put("time", System.currentTimeMillis());
		return r;
	}

	private boolean isAdmin(String userId) {
		return userId != null && users.containsKey(userId) && users.get(userId).getBooleanValue("admin");
	}

	/** The acting user ("me") is the owner, or an administrator. */
	private boolean self(Map<String, String> p, String ownerId) {
		return ownerId != null && ownerId.equals(p.get("me")) || isAdmin(p.get("me"));
	}

	private boolean blocked(String userId, String other) {
		return userId != null && shieldings.stream().anyMatch(s -> userId.equals(s.getString("userId")) && other.equals(s.getString("targetId")));
	}

	/** Squared distance in degrees (longitude scaled by latitude), or null where a location is missing. */
	private static Double distance(JSONObject u, Map<String, String> p) {
		try {
			double lat = Double.parseDouble(p.get("lat"));
			double x = (Double.parseDouble(u.getString("lang")) - Double.parseDouble(p.get("lang"))) * Math.cos(Math.toRadians(lat));
			double y = Double.parseDouble(u.getString("lat")) - lat;
			return x * x + y * y;
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static JSONObject find(Map<String, JSONObject> m, String key, String value) {
		return value == null ? null : m.values().stream().filter(r -> value.equals(r.getString(key))).findFirst().orElse(null);
	}

	private static Comparator<JSONObject> newest(String key) {
		return Comparator.comparing((JSONObject r) -> r.getLongValue(key)).reversed();
	}

	private static List<JSONObject> page(Stream<JSONObject> s, Map<String, String> p) {
		int size = Integer.parseInt(p.getOrDefault("size", "10")), page = Math.max(1, Integer.parseInt(p.getOrDefault("p", "1")));
		return s.skip((long) (page - 1) * size).limit(size).collect(Collectors.toList());
	}

	private static List<String> words(String s) {
		return s == null ? new ArrayList<String>() : Arrays.stream(s.split("\\s+")).filter(w -> !w.isEmpty()).collect(Collectors.toList());
	}

	private static List<Object> list(JSONObject o, String key) {
		return o.getJSONArray(key) == null ? new ArrayList<Object>() : o.getJSONArray(key);
	}

	private static Integer number(String s) {
		return s != null && s.trim().matches("\\d+") ? Integer.valueOf(s.trim()) : null;
	}

	private static boolean has(String s) {
		return s != null && !s.isEmpty();
	}

	private static boolean contains(String s, String part) {
		return s != null && s.contains(part);
	}

	private static JSONObject ok(Object results) {
		JSONObject o = new JSONObject();
		o.put("success", true);
		o.put("message", "ok");
		o.put("results", results);
		return o;
	}

	private static JSONObject no(String code, String message) {
		JSONObject o = new JSONObject();
		o.put("success", false);
		o.put("message", message);
		o.put("results", code);
		return o;
	}

	private static Map<String, String> form(String s) throws IOException {
		Map<String, String> m = new HashMap<String, String>();
		for (String pair : s == null || s.isEmpty() ? new String[0] : s.split("&")) {
			int i = pair.indexOf('=');
			m.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
		}
		return m;
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		for (int n; (n = in.read(b)) > 0;) {
			out.write(b, 0, n);
		}
		return out.toByteArray();
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		ex.getResponseBody().write(body);
	}
}
