/*
 * Part of the stand-in API server (see ApiServer): the gift shop, giving gifts for coins, the lists of
 * gifts received and sent, and the income gifts bring (withdrawn as money or exchanged for coins).
 * Coins are bought on the products page, which can't take payments here: only a test gives coins.
 */
package apiserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GiftRoutes {

	static final String COINS_PAGE = "/m/products?fee_type=money";
	/** What each coin of a gift earns its receiver, in dollars; how many coins a dollar of income buys. */
	static final float DOLLARS_PER_COIN = 0.05f;
	static final int COINS_PER_DOLLAR = 10;
	private static final String[] NAMES = {"Rose", "Chocolate", "Teddy bear", "Perfume", "Diamond ring", "Sports car"};
	private static final int[] PRICES = {1, 5, 10, 30, 100, 500};

	/** Income in dollars by user id: not yet withdrawn or exchanged. */
	public final Map<String, Float> income = new HashMap<>();
	/** Withdrawals asked for: user_id, amount, name, alipay_user_name, created_at. */
	public final List<JsonObject> withdrawals = new ArrayList<>();

	private final Store store;
	/** Gifts given, oldest first: sender_id, receiver_id, gift, number, total_amount, created_at. */
	private final List<JsonObject> given = new ArrayList<>();

	GiftRoutes(ApiServer server) {
		store = server.store;
		server.route("/api/gifts", this::shop);
		server.route("/api/gifts/give", this::give);
		server.route("/api/user_gifts/received_list", r -> gifts(r, true));
		server.route("/api/user_gifts/send_list", r -> gifts(r, false));
		server.route("/api/user_accounts/info", this::accountInfo);
		server.route("/api/user_accounts/withdrawal", this::withdraw);
	}

	/** GiftB of the catalogue's gift with that id (from 1). */
	private static JsonObject gift(int id) {
		JsonObject o = new JsonObject();
		o.addProperty("id", id);
		o.addProperty("name", NAMES[id - 1]);
		o.addProperty("amount", PRICES[id - 1]);
		for (String key : new String[] {"static_image_big_url", "static_image_small_url", "dynamic_image_url"}) {
			o.addProperty(key, "");
		}
		o.addProperty("status", 1);
		o.addProperty("status_text", "On sale");
		o.addProperty("description", PRICES[id - 1] + (PRICES[id - 1] == 1 ? " coin" : " coins"));
		o.addProperty("rank", String.valueOf(id));
		return o;
	}

	/** GiftP: the catalogue, paged, and the caller's coins (user_money). */
	private Object shop(ApiServer.Request r) {
		Store.User me = r.me();
		List<JsonElement> gifts = new ArrayList<>();
		for (int id = 1; id <= NAMES.length; id++) {
			gifts.add(gift(id));
		}
		JsonObject o = ApiServer.page("gifts", gifts, r.getInt("page", 1), r.getInt("per_page", 40));
		o.addProperty("user_money", me.coins);
		return o;
	}

	/** receiver_id, id, number: paid in coins; the gift reaches the receiver as a chat message. */
	private Object give(ApiServer.Request r) {
		Store.User me = r.me();
		Store.User u = r.user("receiver_id");
		int id = r.getInt("id", 0);
		int number = r.getInt("number", 0);
		if (u == me || store.blocked(me, u)) {
			return ApiServer.error(-1, "You can't give this user a gift");
		}
		if (id < 1 || id > NAMES.length || number < 1) {
			return ApiServer.error(-1, "Please choose a gift");
		}
		int cost = PRICES[id - 1] * number;
		if (me.coins < cost) {
			throw ApiServer.feeGuide("You need " + cost + " coins for this, please recharge", COINS_PAGE);
		}
		me.coins -= cost;
		income.put(u.id, Math.round((income.getOrDefault(u.id, 0f) + cost * DOLLARS_PER_COIN) * 100) / 100f);
		JsonObject record = new JsonObject();
		record.addProperty("sender_id", me.id);
		record.addProperty("receiver_id", u.id);
		record.add("gift", gift(id));
		record.addProperty("number", number);
		record.addProperty("total_amount", cost);
		record.addProperty("created_at", Store.now());
		given.add(record);
		if (!u.profile.getAsJsonArray("gifts").contains(gift(id))) {
			u.profile.getAsJsonArray("gifts").add(gift(id));
		}
		JsonObject chat = store.chat(me, u, "goods/gift", gift(id).toString(), 0);
		chat.addProperty("gift_id", id);
		chat.addProperty("gift_number", number);
		JsonObject o = ApiServer.error(0, "Your gift is sent");
		o.add("chat", chat);
		o.addProperty("money", me.coins);
		return o;
	}

	/** ReceiverGiftP (with sender_user) or GiftSendP (with user, the receiver), newest first. */
	private Object gifts(ApiServer.Request r, boolean received) {
		Store.User me = r.me();
		List<JsonElement> rows = new ArrayList<>();
		int number = 0;
		int coins = 0;
		for (JsonObject g : given) {
			if (g.get(received ? "receiver_id" : "sender_id").getAsString().equals(me.id)) {
				JsonObject row = g.deepCopy();
				Store.User other = store.users.get(g.get(received ? "sender_id" : "receiver_id").getAsString());
				row.add(received ? "sender_user" : "user", store.brief(other, me));
				rows.add(0, row);
				number += g.get("number").getAsInt();
				coins += g.get("total_amount").getAsInt();
			}
		}
		JsonObject o = ApiServer.page("user_gifts", rows, r.getInt("page", 1), 20);
		if (received) {
			o.addProperty("received_total_number", number);
			o.addProperty("total_dollar_money", coins * DOLLARS_PER_COIN);
		} else {
			o.addProperty("send_total_number", number);
		}
		return o;
	}

	/** UserAccountsInfoP: the income and the coins it can be exchanged for. */
	private Object accountInfo(ApiServer.Request r) {
		float dollars = income.getOrDefault(r.me().id, 0f);
		JsonObject o = ApiServer.ok();
		o.addProperty("dollar_money", dollars);
		o.addProperty("exchange_gold", (int) (dollars * COINS_PER_DOLLAR));
		return o;
	}

	/**
	 * type=2: withdraw amount dollars to the Alipay account alipay_user_name of name; type=1: exchange
	 * income for amount coins.
	 */
	private Object withdraw(ApiServer.Request r) {
		Store.User me = r.me();
		float dollars = income.getOrDefault(me.id, 0f);
		float amount;
		try {
			amount = Float.parseFloat(r.get("amount"));
		} catch (NumberFormatException e) {
			return ApiServer.error(-1, "Please enter an amount");
		}
		if (r.get("type").equals("2")) {
			if (amount <= 0 || amount > dollars) {
				return ApiServer.error(-1, "You can withdraw up to $" + dollars);
			}
			for (String key : new String[] {"name", "alipay_user_name"}) {
				if (r.get(key).trim().isEmpty() || r.get(key).equals("null")) {
					return ApiServer.error(-1, "Please enter your name and Alipay account");
				}
			}
			JsonObject w = new JsonObject();
			w.addProperty("user_id", me.id);
			w.addProperty("amount", amount);
			w.addProperty("name", r.get("name"));
			w.addProperty("alipay_user_name", r.get("alipay_user_name"));
			w.addProperty("created_at", Store.now());
			withdrawals.add(w);
			income.put(me.id, Math.round((dollars - amount) * 100) / 100f);
			return ApiServer.error(0, "Your withdrawal is submitted");
		}
		if (r.get("type").equals("1")) {
			if (amount < 1 || amount != (int) amount || amount > (int) (dollars * COINS_PER_DOLLAR)) {
				return ApiServer.error(-1, "You can exchange up to " + (int) (dollars * COINS_PER_DOLLAR) + " coins");
			}
			income.put(me.id, Math.round((dollars - amount / COINS_PER_DOLLAR) * 100) / 100f);
			me.coins += (int) amount;
			return ApiServer.error(0, "You got " + (int) amount + " coins");
		}
		return ApiServer.error(-1, "Unknown request");
	}
}
