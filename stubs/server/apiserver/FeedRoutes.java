/*
 * Part of the stand-in API server (see ApiServer): feeds (moments) with photos or a video, their likes
 * and comments. Likes and comments reach the feed's author as notices.
 */
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FeedRoutes {

	private static class Feed {
		final String id;
		final Store.User author;
		final int createdAt = Store.now();
		String content;
		String location;
		String videoUrl = "";
		String videoImageUrl = "";
		int duration;
		final JsonArray images = new JsonArray();
		/** user id -> when liked */
		final Map<String, Integer> likes = new LinkedHashMap<>();
		final List<JsonObject> comments = new ArrayList<>();

		Feed(String id, Store.User author) {
			this.id = id;
			this.author = author;
		}
	}

	private final ApiServer server;
	private final Store store;
	/** oldest first */
	private final List<Feed> feeds = new ArrayList<>();
	private int nextId = 0;
	private int nextComment = 0;

	FeedRoutes(ApiServer server) {
		this.server = server;
		store = server.store;
		server.route("/api/feeds/create", this::create);
		server.route("/api/feeds/delete", this::delete);
		server.route("/api/feeds/newest", r -> list(r, false, false));
		server.route("/api/feeds/friends", r -> list(r, true, false));
		server.route("/api/feeds/list", r -> list(r, false, true));
		server.route("/api/feeds/show", r -> ApiServer.ok(json(feed(r, "id"), r.me())));
		server.route("/api/feeds/like", r -> like(r, true));
		server.route("/api/feeds/unlike", r -> like(r, false));
		server.route("/api/feeds/like_list", this::likeList);
		server.route("/api/feed_comments/create", this::comment);
		server.route("/api/feed_comments/delete", this::deleteComment);
	}

	private Feed feed(ApiServer.Request r, String param) {
		for (Feed f : feeds) {
			if (f.id.equals(r.get(param))) {
				return f;
			}
		}
		throw ApiServer.refuse("This moment is gone");
	}

	/** FeedsB / UserFeedsDetaileB as the viewer sees it. */
	private JsonObject json(Feed f, Store.User viewer) {
		JsonObject o = new JsonObject();
		JsonObject author = f.author.profile;
		o.addProperty("id", f.id);
		o.addProperty("user_id", f.author.id);
		o.addProperty("user_nickname", f.author.nickname());
		o.add("nickname", o.get("user_nickname"));
		o.addProperty("user_avatar_url", f.author.avatar());
		o.addProperty("user_sex", f.author.sex());
		o.addProperty("sex", f.author.sex());
		o.add("user_age", author.get("age"));
		o.add("height", author.get("height"));
		o.add("country", author.get("country"));
		o.add("album_num", author.get("album_num"));
		o.add("albums", author.get("albums"));
		o.addProperty("content", f.content);
		o.addProperty("location", f.location);
		o.add("feed_images", f.images);
		o.addProperty("video_url", f.videoUrl);
		o.addProperty("video_image_url", f.videoImageUrl);
		o.addProperty("duration", f.duration);
		o.addProperty("created_at", f.createdAt);
		JsonArray likers = new JsonArray();
		for (Map.Entry<String, Integer> e : f.likes.entrySet()) {
			likers.add(store.brief(store.users.get(e.getKey()), viewer, "like_at", e.getValue()));
		}
		o.add("like_users", likers);
		o.addProperty("like_users_num", String.valueOf(f.likes.size()));
		o.addProperty("is_like", f.likes.containsKey(viewer.id));
		JsonArray comments = new JsonArray();
		f.comments.forEach(comments::add);
		o.add("feed_comments", comments);
		o.addProperty("feed_comments_num", String.valueOf(f.comments.size()));
		o.addProperty("feed_comments_total_page", "1");
		o.addProperty("feed_comments_current_page", "1");
		o.addProperty("is_follow", store.follows(viewer, f.author));
		o.addProperty("is_ring", store.ringedToday(viewer, f.author));
		o.addProperty("vip", f.author.vip);
		o.addProperty("user_vip", f.author.vip);
		o.addProperty("can_chat", viewer.vip);
		o.addProperty("can_give_vip", !f.author.vip);
		return o;
	}

	/**
	 * UsersFeedsB, newest first, 10 a page: one user's feeds (user_id, with the user's own fields), the
	 * friends' ones (the users I follow, and mine), or everyone's.
	 */
	private Object list(ApiServer.Request r, boolean friends, boolean oneUser) {
		Store.User me = r.me();
		Store.User of = oneUser ? r.user("user_id") : null;
		List<JsonElement> rows = new ArrayList<>();
		for (int i = feeds.size() - 1; i >= 0; i--) {
			Store.User author = feeds.get(i).author;
			if (of != null ? author == of
					: !store.blocked(me, author) && (!friends || author == me || store.follows(me, author))) {
				rows.add(json(feeds.get(i), me));
			}
		}
		JsonObject o = ApiServer.page("feeds", rows, r.getInt("page", 1), 10);
		o.add("page", o.get("current_page"));
		o.add("advertisings", new JsonArray());
		if (of != null) {
			for (String key : new String[] {"nickname", "avatar_url", "age", "height", "sex", "country", "album_num",
					"albums", "video_url", "video_image_url"}) {
				o.add(key, of.profile.get(key));
			}
			o.addProperty("vip", of.vip);
			o.addProperty("is_follow", store.follows(me, of));
			o.addProperty("is_ring", store.ringedToday(me, of));
			o.addProperty("can_chat", me.vip);
			o.addProperty("can_give_vip", !of.vip);
			o.addProperty("last_at", rows.isEmpty() ? 0 : rows.get(0).getAsJsonObject().get("created_at").getAsInt());
		}
		return o;
	}

	/** content, location; photos as file0..fileN, or a video as video_file (+ video_image_file, duration in s). */
	private Object create(ApiServer.Request r) throws Exception {
		Store.User me = r.me();
		Feed f = new Feed(String.valueOf(++nextId), me);
		f.content = r.get("content");
		f.location = r.get("location");
		Map<String, File> photos = new TreeMap<>();
		r.files.forEach((name, file) -> {
			if (name.matches("file[0-9]+")) {
				photos.put(String.format("%04d", Integer.parseInt(name.substring(4))), file);
			}
		});
		for (File photo : photos.values()) {
			JsonObject image = new JsonObject();
			image.addProperty("id", f.id + "_" + f.images.size());
			image.addProperty("user_id", me.id);
			image.addProperty("big_url", server.keep(photo));
			image.add("small_url", image.get("big_url"));
			image.addProperty("video_url", "");
			f.images.add(image);
		}
		if (r.files.containsKey("video_file")) {
			f.videoUrl = server.keep(r.files.get("video_file"));
		}
		if (r.files.containsKey("video_image_file")) {
			f.videoImageUrl = server.keep(r.files.get("video_image_file"));
		}
		f.duration = r.getInt("duration", 0);
		if (f.content.trim().isEmpty() && f.images.size() == 0 && f.videoUrl.isEmpty()) {
			return ApiServer.error(-1, "Write something or add a photo");
		}
		feeds.add(f);
		JsonObject o = ApiServer.ok(json(f, me));
		o.addProperty("error_reason", "Your moment is posted");
		return o;
	}

	/** id: a feed of the caller's own. */
	private Object delete(ApiServer.Request r) {
		Store.User me = r.me();
		if (!feeds.removeIf(f -> f.id.equals(r.get("id")) && f.author == me)) {
			return ApiServer.error(-1, "This is not a moment of yours");
		}
		return ApiServer.error(0, "The moment is deleted");
	}

	private Object like(ApiServer.Request r, boolean like) {
		Store.User me = r.me();
		Feed f = feed(r, "id");
		if (f.likes.containsKey(me.id) == like) {
			return ApiServer.error(-1, like ? "You like this already" : "You don't like this");
		}
		if (like) {
			f.likes.put(me.id, Store.now());
			store.notice(f.author, me, "feed_like", f.id);
		} else {
			f.likes.remove(me.id);
		}
		return ApiServer.ok();
	}

	/** LikeListB: who liked feed id, last first. */
	private Object likeList(ApiServer.Request r) {
		Store.User me = r.me();
		List<JsonElement> rows = new ArrayList<>();
		for (Map.Entry<String, Integer> e : feed(r, "id").likes.entrySet()) {
			rows.add(0, store.brief(store.users.get(e.getKey()), me, "like_at", e.getValue()));
		}
		return ApiServer.page("like_users", rows, r.getInt("page", 1), 20);
	}

	/** feed_id, content -> FeedCommentsB. */
	private Object comment(ApiServer.Request r) {
		Store.User me = r.me();
		Feed f = feed(r, "feed_id");
		if (r.get("content").trim().isEmpty()) {
			return ApiServer.error(-1, "Please write a comment");
		}
		JsonObject c = new JsonObject();
		c.addProperty("id", String.valueOf(++nextComment));
		c.addProperty("feed_id", f.id);
		c.addProperty("user_id", me.id);
		c.addProperty("user_nickname", me.nickname());
		c.addProperty("user_avatar_url", me.avatar());
		c.addProperty("content", r.get("content"));
		c.addProperty("created_at", Store.now());
		f.comments.add(c);
		store.notice(f.author, me, "feed_comment", f.id);
		return ApiServer.ok(c);
	}

	/** id: a comment of the caller's own, or one on the caller's feed. */
	private Object deleteComment(ApiServer.Request r) {
		Store.User me = r.me();
		for (Feed f : feeds) {
			if (f.comments.removeIf(c -> c.get("id").getAsString().equals(r.get("id"))
					&& (f.author == me || c.get("user_id").getAsString().equals(me.id)))) {
				return ApiServer.error(0, "The comment is deleted");
			}
		}
		return ApiServer.error(-1, "You can't delete this comment");
	}
}
