/*
 * Part of the stand-in API server (see ApiServer): chat messages (text, photo, voice, video), greets,
 * history, conversations, read receipts, deleting, and translating.
 * Each message reaches its receiver as a push (Store.chat). Translation can't be had here: translate
 * answers the text marked with the target language.
 */
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ChatRoutes {

	static final List<String> TYPES = List.of("text/plain", "text/emoji", "image/jpeg", "image/jpg", "image/gif",
			"audio/mp3", "video/mp4");

	private final ApiServer server;
	private final Store store;
	/** user id -> ids of the chats that user deleted (gone for that user only) */
	private final Map<String, Set<String>> deleted = new HashMap<>();

	ChatRoutes(ApiServer server) {
		this.server = server;
		store = server.store;
		server.route("/api/chats/create", this::create);
		server.route("/api/chats/ring", this::ring);
		server.route("/api/chats/batch_ring", this::batchRing);
		server.route("/api/chats/translate", this::translate);
		server.route("/api/chats/history", this::history);
		server.route("/api/chats/lately_users", this::latelyUsers);
		server.route("/api/chats/accept", this::accept);
		server.route("/api/chats/delete", this::delete);
	}

	/**
	 * receiver_id, type, content; photos and voice come as file1, videos as file1 (video) and file2
	 * (picture). Chatting is for VIP members. The content the app reads: the text, the voice's url,
	 * {"big_url","small_url"} of a photo, {"video_url","video_image_url"} of a video.
	 */
	private Object create(ApiServer.Request r) throws Exception {
		Store.User me = r.me();
		Store.User u = r.user("receiver_id");
		String type = r.get("type");
		if (u == me || store.blocked(me, u)) {
			return ApiServer.error(-1, "You can't send messages to this user");
		}
		if (!TYPES.contains(type)) {
			return ApiServer.error(-1, "This kind of message can't be sent");
		}
		if (!me.vip) {
			throw ApiServer.feeGuide("Become a VIP member to chat", UserRoutes.VIP_PAGE);
		}
		String content = r.get("content");
		JsonObject media = new JsonObject();
		if (type.startsWith("text/") && content.trim().isEmpty()) {
			return ApiServer.error(-1, "Please enter a message");
		} else if (type.startsWith("image/")) {
			media.addProperty("big_url", file(r, "file1"));
			media.add("small_url", media.get("big_url"));
			content = media.toString();
		} else if (type.equals("audio/mp3")) {
			content = file(r, "file1");
		} else if (type.equals("video/mp4")) {
			media.addProperty("video_url", file(r, "file1"));
			media.addProperty("video_image_url", file(r, "file2"));
			content = media.toString();
		}
		JsonObject o = ApiServer.ok();
		o.add("chat", store.chat(me, u, type, content, r.getInt("duration", 0)));
		o.addProperty("money", me.coins);
		return o;
	}

	private String file(ApiServer.Request r, String name) throws Exception {
		File f = r.files.get(name);
		if (f == null) {
			throw ApiServer.refuse("The file is missing");
		}
		return server.keep(f);
	}

	/** A greet, once a day per user, reaches the user as a chat message. Null when done, else why not. */
	private String greet(Store.User me, Store.User u) {
		if (u == me || store.blocked(me, u)) {
			return "You can't greet this user";
		}
		if (store.ringedToday(me, u)) {
			return "You greeted " + u.nickname() + " today already";
		}
		store.rings.put(Store.pair(me, u), Store.now());
		store.chat(me, u, "text/plain", "Hi, " + u.nickname() + "!", 0);
		return null;
	}

	/** user_id (src: the screen it came from). */
	private Object ring(ApiServer.Request r) {
		Store.User me = r.me();
		Store.User u = r.user("user_id");
		String refused = greet(me, u);
		return refused != null ? ApiServer.error(-1, refused) : ApiServer.error(0, "You greeted " + u.nickname());
	}

	/** ids=1,2,3: greets each of them. */
	private Object batchRing(ApiServer.Request r) {
		Store.User me = r.me();
		int greeted = 0;
		for (String id : r.get("ids").split(",")) {
			Store.User u = store.users.get(id.trim());
			if (u != null && greet(me, u) == null) {
				greeted++;
			}
		}
		if (greeted == 0) {
			return ApiServer.error(-1, "Please choose whom to greet");
		}
		return ApiServer.error(0, "You greeted " + greeted + (greeted == 1 ? " user" : " users"));
	}

	/** source, target (language code), content -> TranslateB content "[target] content". */
	private Object translate(ApiServer.Request r) {
		r.me();
		if (r.get("target").isEmpty() || r.get("content").trim().isEmpty()) {
			return ApiServer.error(-1, "Nothing to translate");
		}
		JsonObject o = ApiServer.ok();
		o.addProperty("content", "[" + r.get("target") + "] " + r.get("content"));
		return o;
	}

	/** The chats between me and u that I have not deleted, oldest first. */
	private List<JsonObject> between(Store.User me, Store.User u) {
		Set<String> gone = deleted.getOrDefault(me.id, Set.of());
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject c : store.chats) {
			String from = c.get("sender_id").getAsString(), to = c.get("receiver_id").getAsString();
			if ((from.equals(me.id) && to.equals(u.id) || from.equals(u.id) && to.equals(me.id))
					&& !gone.contains(c.get("id").getAsString())) {
				list.add(c);
			}
		}
		return list;
	}

	/** HistoryChatB: the chats with receiver_id, newest first. */
	private Object history(ApiServer.Request r) {
		List<JsonObject> list = between(r.me(), r.user("receiver_id"));
		JsonArray chats = new JsonArray();
		for (int i = list.size() - 1; i >= 0; i--) {
			chats.add(list.get(i));
		}
		return ApiServer.ok("chats", chats);
	}

	/** UserDetailPListB: the users I chatted with, the latest conversation first. */
	private Object latelyUsers(ApiServer.Request r) {
		Store.User me = r.me();
		Map<Store.User, Boolean> partners = new LinkedHashMap<>();
		for (int i = store.chats.size() - 1; i >= 0; i--) {
			JsonObject c = store.chats.get(i);
			String from = c.get("sender_id").getAsString(), to = c.get("receiver_id").getAsString();
			Store.User u = store.users.get(from.equals(me.id) ? to : from);
			if ((from.equals(me.id) || to.equals(me.id)) && !between(me, u).isEmpty()) {
				partners.putIfAbsent(u, true);
			}
		}
		List<JsonElement> rows = new ArrayList<>();
		for (Store.User u : partners.keySet()) {
			rows.add(store.brief(u, me));
		}
		return ApiServer.page("users", rows, r.getInt("page", 1), 20);
	}

	/** Read receipt: the chats from receiver_id up to last_chat_id are read. */
	private Object accept(ApiServer.Request r) {
		Store.User me = r.me();
		Store.User u = r.user("receiver_id");
		int last = r.getInt("last_chat_id", Integer.MAX_VALUE);
		for (JsonObject c : between(me, u)) {
			if (c.get("sender_id").getAsString().equals(u.id) && c.get("id").getAsInt() <= last) {
				c.addProperty("accepted", true);
			}
		}
		return ApiServer.ok();
	}

	/** chat_id: one message; else receiver_id: the whole conversation. Gone for the caller only. */
	private Object delete(ApiServer.Request r) {
		Store.User me = r.me();
		Set<String> gone = deleted.computeIfAbsent(me.id, k -> new HashSet<>());
		if (!r.get("chat_id").isEmpty()) {
			for (JsonObject c : store.chats) {
				if (c.get("id").getAsString().equals(r.get("chat_id")) && (c.get("sender_id").getAsString()
						.equals(me.id) || c.get("receiver_id").getAsString().equals(me.id))) {
					gone.add(r.get("chat_id"));
					return ApiServer.ok();
				}
			}
			return ApiServer.error(-1, "No such message");
		}
		for (JsonObject c : between(me, r.user("receiver_id"))) {
			gone.add(c.get("id").getAsString());
		}
		return ApiServer.ok();
	}
}
