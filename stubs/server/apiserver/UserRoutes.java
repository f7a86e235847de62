/*
 * Part of the stand-in API server (see ApiServer): profiles and their editing, finding users (search,
 * online, batch-greet picks, shake), visitors, and what a user may do unpaid (user_abilities).
 */
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class UserRoutes {

	static final String VIP_PAGE = "/m/products?fee_type=vip";
	/** Videos of others a user without VIP may watch. */
	static final int FREE_VIDEOS = 3;

	/** The choices of the profile form by field; an option's id is its place from 1. */
	static final Map<String, List<String>> OPTIONS = new LinkedHashMap<>();
	static final List<String> COUNTRIES = List.of("United States", "United Kingdom", "Canada", "Australia",
			"Germany", "France", "Spain", "Italy", "Brazil", "Mexico", "China", "Japan");
	static final List<String> AGE_RANGES = List.of("18-25", "26-35", "36-45", "46-65");
	/** Fields the form chooses from OPTIONS; the mother language (language) from speaking's list. */
	static final List<String> CHOICE_FIELDS = new ArrayList<>();
	/** Fields the form sends as typed. */
	static final List<String> TEXT_FIELDS = List.of("nickname", "birthday", "region", "monologue", "often_regions",
			"custom_tags", "custom_interests", "custom_characters", "custom_sports", "custom_musics", "custom_foods",
			"custom_opposites", "custom_movies", "custom_books", "custom_footprints");

	static {
		OPTIONS.put("marriage", List.of("Single", "Divorced", "Widowed", "Separated"));
		OPTIONS.put("sexual_orientation", List.of("Straight", "Gay", "Lesbian", "Bisexual"));
		OPTIONS.put("purpose", List.of("Friendship", "Dating", "Marriage", "Chatting"));
		OPTIONS.put("interests", List.of("Travel", "Music", "Sports", "Cooking", "Reading", "Films"));
		OPTIONS.put("speaking", List.of("English", "Spanish", "French", "German", "Portuguese", "Chinese",
				"Arabic", "Russian"));
		OPTIONS.put("industry", List.of("IT", "Education", "Finance", "Health care", "Arts", "Sales", "Student"));
		OPTIONS.put("constellation", List.of("Aries", "Taurus", "Gemini", "Cancer", "Leo", "Virgo", "Libra",
				"Scorpio", "Sagittarius", "Capricorn", "Aquarius", "Pisces"));
		OPTIONS.put("characters", List.of("Kind", "Funny", "Quiet", "Outgoing", "Romantic", "Honest"));
		OPTIONS.put("sports", List.of("Running", "Swimming", "Football", "Yoga", "Tennis", "Cycling"));
		OPTIONS.put("musics", List.of("Pop", "Rock", "Jazz", "Classical", "Hip hop", "Folk"));
		OPTIONS.put("foods", List.of("Italian", "Chinese", "Mexican", "Japanese", "Vegetarian", "Barbecue"));
		OPTIONS.put("opposites", List.of("Kind", "Funny", "Smart", "Sporty", "Romantic", "Honest"));
		OPTIONS.put("movies", List.of("Comedy", "Drama", "Action", "Romance", "Horror", "Documentary"));
		OPTIONS.put("books", List.of("Novels", "Poetry", "History", "Science", "Biographies", "Comics"));
		OPTIONS.put("footprints", List.of("Paris", "London", "New York", "Tokyo", "Rome", "Sydney"));
		CHOICE_FIELDS.addAll(OPTIONS.keySet());
		CHOICE_FIELDS.add("language");
	}

	private final Store store;
	private final Random random = new Random();
	/** "visitor>visited" -> when the visitor last opened the profile */
	private final Map<String, Integer> visits = new LinkedHashMap<>();
	/** user id -> "owner:feed" of the videos of others the user has watched */
	private final Map<String, Set<String>> watched = new HashMap<>();

	UserRoutes(ApiServer server) {
		store = server.store;
		server.route("/api/users/profile", this::profile);
		server.route("/api/users/edit", r -> editData(r.me()));
		server.route("/api/users/update", this::update);
		server.route("/api/users/search_options", this::searchOptions);
		server.route("/api/users/search", this::search);
		server.route("/api/users/online_match_user", this::online);
		server.route("/api/users/recommend_match_user", this::recommend);
		server.route("/api/users/shake", this::shake);
		server.route("/api/users/visit_histories", this::visitors);
		server.route("/api/users/sync", this::sync);
		server.route("/api/user_abilities", this::abilities);
		server.route("/api/user_abilities/send_video", this::sendVideo);
		server.route("/api/user_abilities/view_video", this::viewVideo);
	}

	static String sexText(int sex) {
		return sex == 0 ? "Female" : "Male";
	}

	/** ?id= a user's profile, empty for one's own; random=1 a random other user. Viewing another is a visit. */
	private Object profile(ApiServer.Request r) {
		Store.User me = r.me();
		Store.User u = me;
		if (r.get("random").equals("1")) {
			List<Store.User> others = others(me);
			if (others.isEmpty()) {
				return ApiServer.error(-1, "No user found");
			}
			u = others.get(random.nextInt(others.size()));
		} else if (!r.get("id").isEmpty() && !r.get("id").equals(me.id)) {
			u = r.user("id");
		}
		if (u != me) {
			visits.put(Store.pair(me, u), Store.now());
			store.notice(u, me, "user_visit", null);
			return profileOf(u, me);
		}
		JsonObject o = profileOf(me, me);
		o.addProperty("sid", r.sid());
		return o;
	}

	/** UserDetailP: the stored profile with the counts and the flags as the viewer sees them. */
	private JsonObject profileOf(Store.User u, Store.User viewer) {
		JsonObject o = ApiServer.ok(u.profile);
		o.addProperty("vip", u.vip);
		o.addProperty("paid", u.vip);
		o.addProperty("followed", store.follows(viewer, u));
		o.addProperty("ringed", store.ringedToday(viewer, u));
		o.addProperty("fans_num", store.followList(u, false).size());
		o.addProperty("follow_num", store.followList(u, true).size());
		o.addProperty("last_visitor_num", visitors(u).size());
		o.addProperty("can_give_vip", !u.vip);
		for (String key : new String[] {"can_chat", "can_view_fans", "can_view_interest", "can_view_translate",
				"can_view_visitor", "can_view_profile_icon", "can_view_vip_discount"}) {
			o.addProperty(key, viewer.vip);
		}
		if (u == viewer) {
			JsonArray visitors = new JsonArray();
			for (Map.Entry<Store.User, Integer> e : visitors(u)) {
				visitors.add(store.brief(e.getKey(), u, "visited_at", e.getValue()));
			}
			JsonArray fans = new JsonArray();
			for (Store.User fan : store.followList(u, false)) {
				fans.add(store.brief(fan, u, "followed_at", store.follows.get(Store.pair(fan, u))));
			}
			o.add("visitors", visitors);
			o.add("bylikes", fans);
			o.addProperty("money_num", u.coins);
		} else {
			o.remove("pwd");
			o.remove("mobile");
		}
		return o;
	}

	/** Who visited u, with when, last first. */
	private List<Map.Entry<Store.User, Integer>> visitors(Store.User u) {
		List<Map.Entry<Store.User, Integer>> list = new ArrayList<>();
		for (Map.Entry<String, Integer> e : visits.entrySet()) {
			String[] ids = e.getKey().split(">");
			if (ids[1].equals(u.id)) {
				list.add(Map.entry(store.users.get(ids[0]), e.getValue()));
			}
		}
		list.sort(Map.Entry.<Store.User, Integer>comparingByValue().reversed());
		return list;
	}

	private Object visitors(ApiServer.Request r) {
		Store.User me = r.me();
		List<JsonElement> rows = new ArrayList<>();
		for (Map.Entry<Store.User, Integer> e : visitors(me)) {
			rows.add(store.brief(e.getKey(), me, "visited_at", e.getValue()));
		}
		return ApiServer.page("users", rows, r.getInt("page", 1), 20);
	}

	/** UserEditeBackB: the profile's values, the ids of its choices and every option list. */
	private JsonObject editData(Store.User me) {
		JsonObject o = ApiServer.ok(me.profile);
		o.remove("pwd");
		for (String field : CHOICE_FIELDS) {
			if (!o.has(field + "_ids")) {
				o.addProperty(field + "_ids", "");
			}
		}
		for (Map.Entry<String, List<String>> e : OPTIONS.entrySet()) {
			o.add(e.getKey() + "_options", options(e.getValue(), true));
		}
		o.add("sex_options", sexOptions());
		o.add("country_id_options", options(COUNTRIES, false));
		return o;
	}

	/** ItemoptionB (ids as text) or SexoptionB (ids as numbers): {"list":[{"id":1,"name":...}]} from 1. */
	private static JsonObject options(List<String> names, boolean textIds) {
		JsonArray list = new JsonArray();
		for (int i = 0; i < names.size(); i++) {
			JsonObject item = new JsonObject();
			if (textIds) {
				item.addProperty("id", String.valueOf(i + 1));
			} else {
				item.addProperty("id", i + 1);
			}
			item.addProperty("name", names.get(i));
			list.add(item);
		}
		JsonObject o = new JsonObject();
		o.add("list", list);
		return o;
	}

	private static JsonObject sexOptions() {
		JsonObject o = options(List.of(sexText(0), sexText(1)), false);
		for (JsonElement item : o.getAsJsonArray("list")) {
			item.getAsJsonObject().addProperty("id", item.getAsJsonObject().get("id").getAsInt() - 1);
		}
		return o;
	}

	/** Saves the fields the form sent: choices come as ids ("2" or "1,3,"), height/weight "" is unset. */
	private Object update(ApiServer.Request r) {
		Store.User me = r.me();
		JsonObject p = me.profile;
		if (r.params.containsKey("nickname") && r.get("nickname").trim().isEmpty()) {
			return ApiServer.error(-1, "Please enter a nickname");
		}
		for (String key : TEXT_FIELDS) {
			if (r.params.containsKey(key)) {
				p.addProperty(key, r.get(key));
			}
		}
		p.addProperty("age", AccountRoutes.age(p.get("birthday").getAsString()));
		for (String key : new String[] {"height", "weight"}) {
			if (r.params.containsKey(key)) {
				p.addProperty(key, r.getInt(key, 0));
			}
		}
		if (r.params.containsKey("sex")) {
			p.addProperty("sex", r.getInt("sex", 0) == 0 ? 0 : 1);
			p.addProperty("sex_text", sexText(me.sex()));
		}
		int country = r.getInt("country_id", 0);
		if (country >= 1 && country <= COUNTRIES.size()) {
			p.addProperty("country_id", country);
			p.addProperty("country", COUNTRIES.get(country - 1));
		}
		for (String field : CHOICE_FIELDS) {
			if (r.params.containsKey(field)) {
				choose(p, field, r.get(field));
			}
		}
		JsonObject o = editData(me);
		o.addProperty("error_reason", "Your profile is saved");
		return o;
	}

	/** Keeps the chosen ids under field_ids and their names, comma-joined, under field. */
	private static void choose(JsonObject p, String field, String value) {
		List<String> names = OPTIONS.get(field.equals("language") ? "speaking" : field);
		List<String> ids = new ArrayList<>();
		List<String> chosen = new ArrayList<>();
		for (String token : value.split(",")) {
			int i = token.trim().matches("[0-9]+") ? Integer.parseInt(token.trim()) : names.indexOf(token.trim()) + 1;
			if (i >= 1 && i <= names.size() && !ids.contains(String.valueOf(i))) {
				ids.add(String.valueOf(i));
				chosen.add(names.get(i - 1));
			}
		}
		p.addProperty(field + "_ids", String.join(",", ids));
		p.addProperty(field, String.join(",", chosen));
	}

	/** SearchOptionB: age ranges (id "18-25"), sexes and countries. */
	private Object searchOptions(ApiServer.Request r) {
		JsonObject ages = options(AGE_RANGES, true);
		for (JsonElement item : ages.getAsJsonArray("list")) {
			item.getAsJsonObject().add("id", item.getAsJsonObject().get("name"));
		}
		JsonObject o = ApiServer.ok();
		o.add("age_options", ages);
		o.add("sex_options", sexOptions());
		o.add("country_id_options", options(COUNTRIES, false));
		return o;
	}

	/** The other users, neither blocking the other, the most recently active first. */
	private List<Store.User> others(Store.User me) {
		List<Store.User> list = new ArrayList<>();
		for (Store.User u : store.users.values()) {
			if (u != me && !store.blocked(me, u)) {
				list.add(u);
			}
		}
		list.sort(Comparator.comparingInt((Store.User u) -> u.lastActiveAt).reversed());
		return list;
	}

	/** UsersP: the users, paged (page, per_page); the reason tells of an empty list. */
	private JsonObject users(Store.User me, List<Store.User> users, ApiServer.Request r) {
		List<JsonElement> rows = new ArrayList<>();
		for (Store.User u : users) {
			rows.add(store.brief(u, me));
		}
		JsonObject o = ApiServer.page("users", rows, r.getInt("page", 1), r.getInt("per_page", 20));
		o.add("advertisings", new JsonArray());
		if (rows.isEmpty()) {
			o.addProperty("error_reason", "No one found");
		}
		return o;
	}

	/** Filters: age_range "18-25", sex, country_id, language (an option id of speaking). */
	private Object search(ApiServer.Request r) {
		Store.User me = r.me();
		String[] ages = r.get("age_range").matches("[0-9]+-[0-9]+") ? r.get("age_range").split("-") : null;
		List<Store.User> found = new ArrayList<>();
		for (Store.User u : others(me)) {
			JsonObject p = u.profile;
			int age = p.get("age").getAsInt();
			if (ages != null && (age < Integer.parseInt(ages[0]) || age > Integer.parseInt(ages[1]))
					|| r.params.containsKey("sex") && u.sex() != r.getInt("sex", -1)
					|| r.params.containsKey("country_id")
							&& !(p.has("country_id") && p.get("country_id").getAsString().equals(r.get("country_id")))
					|| r.params.containsKey("language") && !Arrays.asList(p.has("speaking_ids")
							? p.get("speaking_ids").getAsString().split(",") : new String[0]).contains(r.get("language"))) {
				continue;
			}
			found.add(u);
		}
		return users(me, found, r);
	}

	/** Users of the other sex who are online now. */
	private Object online(ApiServer.Request r) {
		Store.User me = r.me();
		List<Store.User> found = new ArrayList<>();
		for (Store.User u : others(me)) {
			if (u.online && u.sex() != me.sex()) {
				found.add(u);
			}
		}
		return users(me, found, r);
	}

	/** BatchGreetB: up to nine users of the other sex not greeted today. */
	private Object recommend(ApiServer.Request r) {
		Store.User me = r.me();
		JsonArray users = new JsonArray();
		for (Store.User u : others(me)) {
			if (u.sex() != me.sex() && !store.ringedToday(me, u) && users.size() < 9) {
				users.add(store.brief(u, me));
			}
		}
		return ApiServer.ok("users", users);
	}

	/** status=begin starts a shake; status=end answers one random user of the other sex. */
	private Object shake(ApiServer.Request r) {
		Store.User me = r.me();
		if (!r.get("status").equals("end")) {
			return ApiServer.ok();
		}
		List<Store.User> found = new ArrayList<>();
		for (Store.User u : others(me)) {
			if (u.sex() != me.sex()) {
				found.add(u);
			}
		}
		if (found.isEmpty()) {
			return ApiServer.error(-1, "Nobody found, please shake again");
		}
		return users(me, List.of(found.get(random.nextInt(found.size()))), r);
	}

	/** UserShortP: id, nickname and avatar of the users with the ids given (ids=1,2). */
	private Object sync(ApiServer.Request r) {
		r.me();
		JsonArray users = new JsonArray();
		for (String id : r.get("ids").split(",")) {
			Store.User u = store.users.get(id.trim());
			if (u != null) {
				JsonObject o = new JsonObject();
				o.addProperty("id", u.id);
				o.addProperty("nickname", u.nickname());
				o.addProperty("avatar_url", u.avatar());
				users.add(o);
			}
		}
		return ApiServer.ok("users", users);
	}

	/** AbilitiesP: VIP members may chat and see everything; the others get the page to pay at (fee_url). */
	private Object abilities(ApiServer.Request r) {
		Store.User me = r.me();
		Store.User target = store.users.get(r.get("id"));
		JsonObject o = ApiServer.ok();
		for (String key : new String[] {"is_vip", "can_view_visitor", "can_view_fans", "can_view_translate",
				"can_view_interest", "can_view_profile_icon", "can_view_interest_icon", "can_view_vip_discount",
				"can_show_items", "can_chat"}) {
			o.addProperty(key, me.vip);
		}
		o.addProperty("can_give_vip", target != null && !target.vip);
		o.addProperty("fee_url", VIP_PAGE);
		return o;
	}

	private Object sendVideo(ApiServer.Request r) {
		if (!r.me().vip) {
			throw ApiServer.feeGuide("Only VIP members can send videos", VIP_PAGE);
		}
		return ApiServer.ok();
	}

	/**
	 * Watching the video of user_id (a feed's, or the profile's when feed_id is empty): free for VIP
	 * members, for one's own and for FREE_VIDEOS others; then -106 until the user has a video of their
	 * own, and after that the VIP page.
	 */
	private Object viewVideo(ApiServer.Request r) {
		Store.User me = r.me();
		Set<String> seen = watched.computeIfAbsent(me.id, k -> new HashSet<>());
		String video = r.get("user_id") + ":" + r.get("feed_id");
		if (me.vip || r.get("user_id").equals(me.id) || seen.contains(video) || seen.size() < FREE_VIDEOS) {
			seen.add(video);
			return ApiServer.ok();
		}
		if (me.profile.get("video_url").getAsString().isEmpty()) {
			return ApiServer.error(-106, "Verify your own video to watch more videos");
		}
		throw ApiServer.feeGuide("Become a VIP member to watch more videos", VIP_PAGE);
	}
}
