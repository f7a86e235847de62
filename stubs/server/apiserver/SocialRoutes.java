/*
 * Part of the stand-in API server (see ApiServer): following (who I like, who likes me, friends),
 * blocking, and complaints about users.
 */
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class SocialRoutes {

	/** Report reasons (complain_reasons type=1): the id is the place from 1. */
	static final List<String> REPORT_REASONS = List.of("Fake profile", "Harassment or insults",
			"Advertising or spam", "Indecent photos");

	/** Complaints made (complain_create): reporter_id, user_id, reason ids (type), feed_id, created_at. */
	public final List<JsonObject> complaints = new ArrayList<>();

	private final Store store;

	SocialRoutes(ApiServer server) {
		store = server.store;
		server.route("/api/followers/follow", this::follow);
		server.route("/api/followers/can_follow", this::canFollow);
		server.route("/api/followers/mylike", r -> follows(r, true));
		server.route("/api/followers/bylike", r -> follows(r, false));
		server.route("/api/followers/friends", this::friends);
		server.route("/api/users/block", this::block);
		server.route("/api/users/unblock", this::unblock);
		server.route("/api/users/blocks", this::blocks);
		server.route("/api/users/complain_reasons", this::complainReasons);
		server.route("/api/users/complain_create", this::complain);
	}

	/** The user named by user_id, who must not be the caller. */
	private Store.User other(ApiServer.Request r, Store.User me) {
		Store.User u = r.user("user_id");
		if (u == me) {
			throw ApiServer.refuse("That is you");
		}
		return u;
	}

	private Object follow(ApiServer.Request r) {
		Store.User me = r.me();
		Store.User u = other(r, me);
		if (store.blocked(me, u)) {
			return ApiServer.error(-1, "You can't follow this user");
		}
		if (store.follows(me, u)) {
			return ApiServer.error(-1, "You follow " + u.nickname() + " already");
		}
		store.follows.put(Store.pair(me, u), Store.now());
		store.notice(u, me, "user_follow", null);
		return ApiServer.error(0, "You follow " + u.nickname() + " now");
	}

	/** can_follow: true while the caller does not follow the user yet. */
	private Object canFollow(ApiServer.Request r) {
		Store.User me = r.me();
		Store.User u = other(r, me);
		JsonObject o = ApiServer.ok();
		o.addProperty("can_follow", !store.follows(me, u) && !store.blocked(me, u));
		return o;
	}

	/** FollowersP: the users I follow (mylike) or who follow me (bylike), last first. */
	private Object follows(ApiServer.Request r, boolean following) {
		Store.User me = r.me();
		List<JsonElement> rows = new ArrayList<>();
		for (Store.User u : store.followList(me, following)) {
			String key = following ? Store.pair(me, u) : Store.pair(u, me);
			rows.add(store.brief(u, me, "followed_at", store.follows.get(key)));
		}
		return ApiServer.page("users", rows, r.getInt("page", 1), 20);
	}

	/** FriendsP: users who follow me and whom I follow. */
	private Object friends(ApiServer.Request r) {
		Store.User me = r.me();
		List<JsonElement> rows = new ArrayList<>();
		for (Store.User u : store.followList(me, true)) {
			if (store.follows(u, me)) {
				rows.add(store.brief(u, me));
			}
		}
		return ApiServer.page("users", rows, r.getInt("page", 1), 20);
	}

	/** Blocking ends the follows both ways; neither can then chat with, greet or find the other. */
	private Object block(ApiServer.Request r) {
		Store.User me = r.me();
		Store.User u = other(r, me);
		if (!store.blocks.add(Store.pair(me, u))) {
			return ApiServer.error(-1, u.nickname() + " is blocked already");
		}
		store.follows.remove(Store.pair(me, u));
		store.follows.remove(Store.pair(u, me));
		return ApiServer.error(0, u.nickname() + " is blocked");
	}

	private Object unblock(ApiServer.Request r) {
		Store.User me = r.me();
		Store.User u = other(r, me);
		if (!store.blocks.remove(Store.pair(me, u))) {
			return ApiServer.error(-1, u.nickname() + " is not blocked");
		}
		return ApiServer.error(0, u.nickname() + " is unblocked");
	}

	/** BlackListB: the users I blocked, paged (total_pages). */
	private Object blocks(ApiServer.Request r) {
		Store.User me = r.me();
		List<JsonElement> rows = new ArrayList<>();
		for (String key : store.blocks) {
			if (key.startsWith(me.id + ">")) {
				rows.add(store.brief(store.users.get(key.substring(key.indexOf('>') + 1)), me));
			}
		}
		JsonObject o = ApiServer.page("users", rows, r.getInt("page", 1), 20);
		o.add("total_pages", o.get("total_page"));
		return o;
	}

	/**
	 * type=1: the reasons of a report (id, reason). Else the menu of what can be done about a user
	 * (name, type): type 1 opens the report, type 2 blocks.
	 */
	private Object complainReasons(ApiServer.Request r) {
		r.me();
		JsonArray reasons = new JsonArray();
		if (r.get("type").equals("1")) {
			for (int i = 0; i < REPORT_REASONS.size(); i++) {
				JsonObject o = new JsonObject();
				o.addProperty("id", String.valueOf(i + 1));
				o.addProperty("reason", REPORT_REASONS.get(i));
				o.addProperty("type", 1);
				reasons.add(o);
			}
		} else {
			String[] names = {"Report", "Block"};
			for (int i = 0; i < names.length; i++) {
				JsonObject o = new JsonObject();
				o.addProperty("name", names[i]);
				o.addProperty("type", i + 1);
				reasons.add(o);
			}
		}
		return ApiServer.ok("reasons", reasons);
	}

	/** user_id, type = the reason ids ("1,3"), feed_id ("0" for none). */
	private Object complain(ApiServer.Request r) {
		Store.User me = r.me();
		Store.User u = other(r, me);
		List<String> ids = new ArrayList<>();
		for (String id : r.get("type").split(",")) {
			if (id.trim().matches("[0-9]+") && Integer.parseInt(id.trim()) >= 1
					&& Integer.parseInt(id.trim()) <= REPORT_REASONS.size()) {
				ids.add(id.trim());
			}
		}
		if (ids.isEmpty()) {
			return ApiServer.error(-1, "Please choose a reason");
		}
		JsonObject c = new JsonObject();
		c.addProperty("reporter_id", me.id);
		c.addProperty("user_id", u.id);
		c.addProperty("type", String.join(",", ids));
		c.addProperty("feed_id", r.get("feed_id"));
		c.addProperty("created_at", Store.now());
		complaints.add(c);
		return ApiServer.error(0, "Thank you, we will look into it");
	}
}
