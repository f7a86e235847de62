/*
 * Part of the stand-in API server (see ApiServer): accounts, sessions and profiles.
 */
package apiserver;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class AccountRoutes {

	private final Store store;
	private final Random random = new Random();

	AccountRoutes(ApiServer server) {
		store = server.store;
		server.route("/api/users/active", this::active);
		server.route("/api/users/login", this::login);
		server.route("/api/users/register", this::register);
		server.route("/api/users/profile", this::profile);
	}

	/** An anonymous session for a device that has none. */
	private Object active(ApiServer.Request r) {
		JsonObject o = ApiServer.ok();
		o.addProperty("sid", store.newSid());
		return o;
	}

	private Object login(ApiServer.Request r) {
		Store.User u = store.userByLogin(r.get("login_name"));
		if (u == null || !u.password.equals(r.get("password"))) {
			return ApiServer.error(-1, "Wrong login name or password");
		}
		return session(u, r.sid(), "Welcome back");
	}

	/** The login name and password are made here when the app sends none. */
	private Object register(ApiServer.Request r) {
		String loginName = r.get("login_name");
		String password = r.get("password");
		if (r.get("nickname").trim().isEmpty()) {
			return ApiServer.error(-1, "Please enter a nickname");
		}
		if (!loginName.isEmpty() && store.userByLogin(loginName) != null) {
			return ApiServer.error(-1, "This login name is taken");
		}
		if (loginName.isEmpty()) {
			do {
				loginName = String.valueOf(10000000 + random.nextInt(90000000));
			} while (store.userByLogin(loginName) != null);
		}
		if (password.isEmpty()) {
			password = String.valueOf(100000 + random.nextInt(900000));
		}
		Store.User u = store.newUser(loginName, password);
		JsonObject p = u.profile;
		p.addProperty("nickname", r.get("nickname"));
		p.addProperty("sex", r.getInt("sex", 0));
		p.addProperty("birthday", r.get("birthday"));
		p.addProperty("age", age(r.get("birthday")));
		p.addProperty("avatar_url", r.get("avatar_url"));
		p.addProperty("avatar_auth", r.get("avatar_url").isEmpty() ? -1 : 1);
		p.addProperty("password", password);
		return session(u, r.sid(), "Registered");
	}

	private JsonObject session(Store.User u, String sid, String reason) {
		JsonObject o = ApiServer.ok(u.profile);
		o.addProperty("sid", store.login(u, sid));
		o.addProperty("error_reason", reason);
		return o;
	}

	static int age(String birthday) {
		try {
			return Period.between(LocalDate.parse(birthday), LocalDate.now()).getYears();
		} catch (Exception e) {
			return 0;
		}
	}

	/** ?id= a user's profile, empty for one's own; random=1 a random other user. */
	private Object profile(ApiServer.Request r) {
		Store.User me = r.user();
		if (me == null) {
			return ApiServer.error(-100, "Please log in again");
		}
		Store.User u;
		if (r.get("random").equals("1")) {
			List<Store.User> others = new ArrayList<>(store.users.values());
			others.remove(me);
			if (others.isEmpty()) {
				return ApiServer.error(-1, "No user found");
			}
			u = others.get(random.nextInt(others.size()));
		} else if (r.get("id").isEmpty() || r.get("id").equals(me.id)) {
			u = me;
		} else {
			u = store.users.get(r.get("id"));
			if (u == null) {
				return ApiServer.error(-1, "No such user");
			}
		}
		JsonObject o = ApiServer.ok(u.profile);
		if (u == me) {
			o.addProperty("sid", r.sid());
			o.addProperty("vip", me.vip);
		}
		if (u != me) {
			o.remove("password");
		}
		return o;
	}
}
