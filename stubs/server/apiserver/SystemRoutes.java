/*
 * Part of the stand-in API server (see ApiServer): servers, ping, version check, notices and ads,
 * feedback, notice settings, push token, online state, location, and the web pages (/m/...).
 * The servers list is empty: the app would add its production address to any list it gets and ping
 * it. There is no newer version and no ad. Once a day a reminder asks for a review (until the user sent a
 * screenshot of one), else offers VIP to users without it. The products page lists products whose buy
 * links go to billing (payment_type=google, taken over by the app), which can't take payments here.
 */
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SystemRoutes {

	/** Feedback sent: user_id, content, created_at. */
	public final List<JsonObject> feedback = new ArrayList<>();
	/** user id -> push token */
	public final Map<String, String> pushTokens = new HashMap<>();

	/** user id -> the last location sent: latitude, longitude, province, city */
	private final Map<String, JsonObject> locations = new HashMap<>();
	/** user id -> the day the user was last reminded (show_remind) */
	private final Map<String, LocalDate> reminded = new HashMap<>();
	private final ApiServer server;

	SystemRoutes(ApiServer server) {
		this.server = server;
		server.route("/api/servers", r -> list("servers"));
		server.route("/api/ping", r -> ApiServer.ok());
		server.route("/api/soft_versions/latest", this::latestVersion);
		server.route("/api/notifies", r -> list("message_groups"));
		server.route("/api/media", r -> list("advertisings"));
		server.route("/api/suggests/create", this::suggest);
		server.route("/api/users/notifies_setting", r -> ApiServer.ok(r.me().notifySettings));
		server.route("/api/users/notifies_setting_update", this::updateNotifySettings);
		server.route("/api/users/push_token", this::pushToken);
		server.route("/api/users/client_status", this::clientStatus);
		server.route("/api/users/location", this::location);
		server.route("/api/users/geo_location", this::geoLocation);
		server.route("/api/users/show_remind", this::remind);
		server.route("/m/about/us", r -> page("About us", "<p>We help people meet, chat and make friends "
				+ "all over the world.</p>"));
		server.route("/m/about/help", r -> page("Help", "<p>Tap a heart to say hi, open a profile to chat, and "
				+ "write to us under Settings, Feedback if something does not work.</p>"));
		server.route("/m/about/term", r -> page("Terms of use", "<p>Be at least 18 years old, be respectful, "
				+ "post only photos of yourself and nothing unlawful. We may block accounts that break these "
				+ "terms.</p>"));
		server.route("/m/products", this::products);
		server.route("/m/review", r -> page("Write a review", "<p>Write your review in the app store, then send "
				+ "us a screenshot of it from the app.</p>"));
		server.route("/m/software/20", r -> page("Software", "<p>No download is offered.</p>"));
	}

	/** An empty list under key. */
	private static JsonObject list(String key) {
		return ApiServer.ok(key, new JsonArray());
	}

	/** The newest release (a test's own call sets it); a code above the app's version_code is an update. */
	public int latestCode = 0;
	public String latestVersion = "";
	public String latestFeature = "";

	/** SoftVersionP: the newest release when it is newer than the app's version_code, else the app's own. */
	private Object latestVersion(ApiServer.Request r) {
		boolean newer = latestCode > r.getInt("version_code", 0);
		JsonObject o = ApiServer.ok();
		o.addProperty("code", newer ? latestCode : r.getInt("version_code", 0));
		o.addProperty("version", newer ? latestVersion : "");
		o.addProperty("feature", newer ? latestFeature : "");
		o.addProperty("soft", newer ? r.server.baseUrl() + "/m/software/20" : "");
		o.add("softs", new JsonArray());
		o.addProperty("force_update", false);
		o.addProperty("update_directly", false);
		return o;
	}

	/** FeedBackB: error_code "0" when kept. */
	private Object suggest(ApiServer.Request r) {
		Store.User me = r.me();
		if (r.get("content").trim().isEmpty()) {
			return ApiServer.error(-1, "Please write your feedback");
		}
		JsonObject f = new JsonObject();
		f.addProperty("user_id", me.id);
		f.addProperty("content", r.get("content"));
		f.addProperty("created_at", Store.now());
		feedback.add(f);
		return ApiServer.error(0, "Thank you for your feedback");
	}

	/** sound, vibrate, new_visit, ... = true/false: the notices the user wants. */
	private Object updateNotifySettings(ApiServer.Request r) {
		JsonObject settings = r.me().notifySettings;
		for (String key : new ArrayList<>(settings.keySet())) {
			if (r.params.containsKey(key)) {
				settings.addProperty(key, Boolean.parseBoolean(r.get(key)));
			}
		}
		JsonObject o = ApiServer.ok(settings);
		o.addProperty("error_reason", "Saved");
		return o;
	}

	private Object pushToken(ApiServer.Request r) {
		Store.User me = r.me();
		if (r.get("push_token").isEmpty()) {
			return ApiServer.error(-1, "No push token");
		}
		pushTokens.put(me.id, r.get("push_token"));
		return ApiServer.ok();
	}

	/** online=1 in the foreground, 0 in the background. */
	private Object clientStatus(ApiServer.Request r) {
		r.me().online = r.get("online").equals("1");
		return ApiServer.ok();
	}

	private Object location(ApiServer.Request r) {
		Store.User me = r.me();
		JsonObject l = new JsonObject();
		for (String key : new String[] {"latitude", "longitude", "province", "city"}) {
			l.addProperty(key, r.get(key));
		}
		locations.put(me.id, l);
		return ApiServer.ok();
	}

	/** MyPositionB: the country of the profile and the city last sent (else the profile's region). */
	private Object geoLocation(ApiServer.Request r) {
		Store.User me = r.me();
		JsonObject sent = locations.get(me.id);
		JsonObject l = new JsonObject();
		l.add("country", me.profile.get("country"));
		l.addProperty("city", sent != null && !sent.get("city").getAsString().isEmpty()
				? sent.get("city").getAsString() : me.profile.get("region").getAsString());
		return ApiServer.ok("location", l);
	}

	/**
	 * GeneralResultP, once a day: a request for a review (type 3, comment_info) until the user sent a
	 * screenshot of one (comment_images/create); then the VIP offer (type 2, vip_discount_info) to users
	 * without VIP; else nothing to show (type 0, is_show false).
	 */
	private Object remind(ApiServer.Request r) {
		Store.User me = r.me();
		JsonObject o = ApiServer.ok();
		JsonObject info = new JsonObject();
		boolean due = !LocalDate.now().equals(reminded.get(me.id));
		int type = 0;
		if (due && !server.part(MediaRoutes.class).reviews.containsKey(me.id)) {
			type = 3;
			info.addProperty("title", "Do you like us?");
			info.addProperty("content", "Write a review in the app store and send us a screenshot of it.");
			info.addProperty("content_highlight", " Thank you!");
			info.addProperty("comment_button", "Write a review");
			info.addProperty("comment_url", "/m/review?package=");
			o.add("comment_info", info);
		} else if (due && !me.vip) {
			type = 2;
			info.addProperty("title", "VIP membership");
			info.addProperty("content", "Chat with everyone and see who visited and liked you.");
			info.addProperty("later_button", "Later");
			info.addProperty("buy_button", "See the offers");
			info.addProperty("redirect_url", UserRoutes.VIP_PAGE);
			o.add("vip_discount_info", info);
		}
		if (type != 0) {
			reminded.put(me.id, LocalDate.now());
		}
		o.addProperty("type", type);
		o.addProperty("is_show", type != 0);
		return o;
	}

	/** fee_type=vip: VIP memberships, money: coins; receiver_user_id: VIP given to that user. */
	private Object products(ApiServer.Request r) {
		boolean vip = r.get("fee_type").equals("vip");
		String[][] products = vip
				? new String[][] {{"vip_1m", "VIP for 1 month", "$9.99"}, {"vip_3m", "VIP for 3 months", "$24.99"},
						{"vip_12m", "VIP for 12 months", "$79.99"}}
				: new String[][] {{"coins_100", "100 coins", "$0.99"}, {"coins_600", "600 coins", "$4.99"},
						{"coins_1300", "1300 coins", "$9.99"}};
		int receiver = r.getInt("receiver_user_id", 0);
		StringBuilder body = new StringBuilder("<ul>");
		for (String[] p : products) {
			body.append("<li>").append(p[1]).append(", ").append(p[2])
					.append(" <a href=\"/m/products/buy?payment_type=google&amp;product_id=").append(p[0])
					.append(receiver > 0 ? "&amp;receiver_user_id=" + receiver : "").append("\">Buy</a></li>");
		}
		return page(vip ? "VIP membership" : "Coins", body.append("</ul>").toString());
	}

	private static byte[] page(String title, String body) {
		return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
				+ title + "</h1>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
	}
}
