/*
 * Part of the stand-in API server (see ApiServer): what several routes share: accounts and sessions,
 * follows, greets, blocks, chats, and the pushes (MsgP JSON) that carry chats and notices.
 */
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class Store {

	/** An account: its login and the profile the app reads (UserDetailP's JSON fields). */
	public static class User {
		public final String id;
		public String loginName;
		public String password;
		public final JsonObject profile = new JsonObject();
		/** Pushes (MsgP JSON) waiting for /api/push/sync and /api/push/confirm. */
		public final List<JsonObject> pushes = new ArrayList<>();
		/** Paid features: every user starts unpaid; only a test's own call changes this. */
		public boolean vip = false;
		public int coins = 0;
		/** Logged in and not gone offline (client_status); lastActiveAt in seconds. */
		public boolean online = false;
		public int lastActiveAt = 0;
		/** Which notices the user wants (SettingTipsB fields), all on at first. */
		public final JsonObject notifySettings = new JsonObject();

		User(String id) {
			this.id = id;
			profile.addProperty("id", id);
			for (String key : TEXT_FIELDS) {
				profile.addProperty(key, "");
			}
			for (String key : new String[] {"sex", "age", "height", "weight", "album_num", "mobile_auth"}) {
				profile.addProperty(key, 0);
			}
			profile.addProperty("avatar_auth", -1);
			profile.add("albums", new JsonArray());
			profile.add("gifts", new JsonArray());
			for (String key : new String[] {"sound", "vibrate", "new_visit", "new_follower", "new_chat",
					"new_feed_like", "new_feed_comment"}) {
				notifySettings.addProperty(key, true);
			}
		}

		public String nickname() {
			return profile.get("nickname").getAsString();
		}

		public String avatar() {
			return profile.get("avatar_url").getAsString();
		}

		public int sex() {
			return profile.has("sex") ? profile.get("sex").getAsInt() : 0;
		}
	}

	/** UserDetailP's text fields: present from the start, as the app reads them without null checks. */
	static final String[] TEXT_FIELDS = {"nickname", "avatar_url", "birthday", "constellation", "sex_text",
			"country", "region", "often_regions", "monologue", "speaking", "sexual_orientation", "purpose",
			"interests", "marriage", "language", "industry", "characters", "sports", "musics", "foods",
			"opposites", "movies", "books", "footprints", "custom_foods", "custom_footprints", "custom_movies",
			"custom_books", "custom_characters", "custom_sports", "custom_musics", "custom_opposites",
			"custom_tags", "custom_interests", "mobile", "video_url", "video_image_url", "share_url",
			"share_content", "vip_end_at_text", "user_status_text", "created_at_text", "payment_type"};

	/** The profile fields list rows show (UserSimpleB, FollowerB, FriendsB, LikeUsersB, ...). */
	private static final String[] BRIEF_FIELDS = {"id", "nickname", "avatar_url", "sex", "sex_text", "age",
			"birthday", "country", "country_id", "region", "height", "weight", "monologue", "album_num",
			"video_url", "video_image_url"};

	public final Map<String, User> users = new LinkedHashMap<>();
	/** sid -> user id ("" while the sid is anonymous) */
	public final Map<String, String> sessions = new LinkedHashMap<>();
	/** "from>to" -> when (seconds): who follows whom, and the last greet between two users. */
	public final Map<String, Integer> follows = new LinkedHashMap<>();
	public final Map<String, Integer> rings = new LinkedHashMap<>();
	/** "from>to": who blocked whom. */
	public final Set<String> blocks = new LinkedHashSet<>();
	/** Every chat message (MChatB JSON), oldest first. */
	public final List<JsonObject> chats = new ArrayList<>();
	private int nextId = 1000;
	private int nextChat = 0;
	private int nextPush = 0;

	public static int now() {
		return (int) (System.currentTimeMillis() / 1000);
	}

	static String pair(User from, User to) {
		return from.id + ">" + to.id;
	}

	public boolean follows(User from, User to) {
		return follows.containsKey(pair(from, to));
	}

	/** Either one blocked the other. */
	public boolean blocked(User a, User b) {
		return blocks.contains(pair(a, b)) || blocks.contains(pair(b, a));
	}

	public boolean ringedToday(User from, User to) {
		Integer at = rings.get(pair(from, to));
		return at != null && day(at).equals(LocalDate.now());
	}

	static LocalDate day(int seconds) {
		return java.time.Instant.ofEpochSecond(seconds).atZone(ZoneId.systemDefault()).toLocalDate();
	}

	/** The users u follows (following) or that follow u, newest first. */
	public List<User> followList(User u, boolean following) {
		List<User> list = new ArrayList<>();
		for (String key : follows.keySet()) {
			String[] ids = key.split(">");
			if (ids[following ? 0 : 1].equals(u.id)) {
				list.add(0, users.get(ids[following ? 1 : 0]));
			}
		}
		return list;
	}

	/** A list row for u as the viewer sees it. */
	public JsonObject brief(User u, User viewer) {
		JsonObject o = new JsonObject();
		for (String key : BRIEF_FIELDS) {
			if (u.profile.has(key)) {
				o.add(key, u.profile.get(key));
			}
		}
		o.addProperty("vip", u.vip);
		o.addProperty("followed", follows(viewer, u));
		o.addProperty("ringed", ringedToday(viewer, u));
		o.addProperty("has_ring", ringedToday(viewer, u));
		o.addProperty("is_online", u.online);
		o.addProperty("last_active_at", u.lastActiveAt);
		return o;
	}

	/** A row with when (key: visited_at, followed_at, like_at) it happened, as seconds and as text. */
	public JsonObject brief(User u, User viewer, String key, int at) {
		JsonObject o = brief(u, viewer);
		o.addProperty(key, at);
		o.addProperty(key + "_text", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(at * 1000L)));
		return o;
	}

	/** A new chat message from one user to another; the receiver gets it as a push. */
	public JsonObject chat(User from, User to, String type, String content, int duration) {
		JsonObject c = new JsonObject();
		c.addProperty("id", String.valueOf(++nextChat));
		c.addProperty("sender_id", from.id);
		c.addProperty("receiver_id", to.id);
		c.addProperty("type", type);
		c.addProperty("content", content);
		c.addProperty("duration", duration);
		c.addProperty("created_at", now());
		c.addProperty("accepted", false);
		chats.add(c);
		JsonObject msg = new JsonObject();
		msg.add("chat", c);
		msg.addProperty("title", from.nickname());
		msg.addProperty("body", type.equals("text/plain") ? content : "");
		msg.addProperty("icon_url", from.avatar());
		push(to, "chat", msg);
		return c;
	}

	/** A notice (user_visit, user_follow, feed_like, feed_comment) to u, if u wants that kind. */
	public void notice(User to, User from, String action, String feedId) {
		String setting = Map.of("user_visit", "new_visit", "user_follow", "new_follower",
				"feed_like", "new_feed_like", "feed_comment", "new_feed_comment").get(action);
		if (to == from || !to.notifySettings.get(setting).getAsBoolean()) {
			return;
		}
		JsonObject body = new JsonObject();
		body.addProperty("action", action);
		body.addProperty("created_at", now());
		String model = action.startsWith("user") ? "user" : "feed";
		if (model.equals("user")) {
			body.addProperty("id", from.id);
			body.addProperty("avatar_small_url", from.avatar());
		} else {
			body.addProperty("id", feedId);
			body.addProperty("user_id", from.id);
			body.addProperty("user_avatar_url", from.avatar());
		}
		JsonObject msg = new JsonObject();
		msg.add(model, body);
		msg.addProperty("action", action);
		msg.addProperty("uid", from.id);
		msg.addProperty("obj", body.toString());
		msg.addProperty("title", from.nickname());
		msg.addProperty("body", from.nickname() + Map.of("user_visit", " visited you", "user_follow", " follows you",
				"feed_like", " liked your moment", "feed_comment", " commented on your moment").get(action));
		push(to, model, msg);
	}

	private void push(User to, String model, JsonObject msg) {
		msg.addProperty("id", String.valueOf(++nextPush));
		msg.addProperty("user_id", to.id);
		msg.addProperty("model", model);
		msg.addProperty("created_at", now());
		to.pushes.add(msg);
	}

	public String newSid() {
		String sid = UUID.randomUUID().toString().replace("-", "");
		sessions.put(sid, "");
		return sid;
	}

	public User newUser(String loginName, String password) {
		User u = new User(String.valueOf(++nextId));
		u.loginName = loginName;
		u.password = password;
		u.profile.addProperty("login_name", loginName);
		u.profile.addProperty("pwd", password);
		users.put(u.id, u);
		return u;
	}

	public User userByLogin(String loginName) {
		for (User u : users.values()) {
			if (u.loginName.equals(loginName)) {
				return u;
			}
		}
		return null;
	}

	public User userBySid(String sid) {
		String id = sessions.get(sid);
		return id == null ? null : users.get(id);
	}

	/** Binds a session to the user (a new one when the sid given is unknown) and returns its sid. */
	public String login(User u, String sid) {
		if (sid == null || !sessions.containsKey(sid)) {
			sid = newSid();
		}
		sessions.put(sid, u.id);
		u.online = true;
		u.lastActiveAt = now();
		return sid;
	}

	/** The session stays, anonymous again; the user goes offline. */
	public void logout(String sid) {
		User u = userBySid(sid);
		if (u != null) {
			sessions.put(sid, "");
			u.online = false;
		}
	}
}
