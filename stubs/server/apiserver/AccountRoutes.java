/*
 * Part of the stand-in API server (see ApiServer): accounts, sessions, passwords and mobile numbers.
 * No SMS can be sent from here: what would go out by SMS is kept in sms, where a test reads it.
 */
package apiserver;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.Period;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class AccountRoutes {

	/** The last SMS text each mobile number was sent: a verification code or a password. */
	public final Map<String, String> sms = new HashMap<>();

	private final Store store;
	private final Random random = new Random();
	/** mobile -> code sent and not yet used */
	private final Map<String, String> codes = new HashMap<>();
	/** "facebook:<id>" / "qq:<openid>" -> user id */
	private final Map<String, String> thirdAccounts = new HashMap<>();

	AccountRoutes(ApiServer server) {
		store = server.store;
		server.route("/api/users/active", this::active);
		server.route("/api/users/login", this::login);
		server.route("/api/users/register", this::register);
		server.route("/api/users/third_auth", this::thirdAuth);
		server.route("/api/users/logout", this::logout);
		server.route("/api/users/change_password", this::changePassword);
		server.route("/api/users/req_mobile_auth", this::requestMobileAuth);
		server.route("/api/users/check_mobile_verify_code", this::checkMobileCode);
		server.route("/api/users/req_mobile_passwd", this::requestMobilePassword);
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
		if (r.get("nickname").trim().isEmpty()) {
			return ApiServer.error(-1, "Please enter a nickname");
		}
		if (!loginName.isEmpty() && store.userByLogin(loginName) != null) {
			return ApiServer.error(-1, "This login name is taken");
		}
		Store.User u = create(loginName, r.get("password"), r.get("nickname"));
		JsonObject p = u.profile;
		p.addProperty("sex", r.getInt("sex", 0));
		p.addProperty("sex_text", UserRoutes.sexText(u.sex()));
		p.addProperty("birthday", r.get("birthday"));
		p.addProperty("age", age(r.get("birthday")));
		p.addProperty("avatar_url", r.get("avatar_url"));
		p.addProperty("avatar_auth", r.get("avatar_url").isEmpty() ? -1 : 1);
		return session(u, r.sid(), "Registered");
	}

	private Store.User create(String loginName, String password, String nickname) {
		if (loginName.isEmpty()) {
			do {
				loginName = String.valueOf(10000000 + random.nextInt(90000000));
			} while (store.userByLogin(loginName) != null);
		}
		if (password.isEmpty()) {
			password = String.valueOf(100000 + random.nextInt(900000));
		}
		Store.User u = store.newUser(loginName, password);
		u.profile.addProperty("nickname", nickname);
		return u;
	}

	private JsonObject session(Store.User u, String sid, String reason) {
		JsonObject o = ApiServer.ok(u.profile);
		o.addProperty("sid", store.login(u, sid));
		o.addProperty("vip", u.vip);
		o.addProperty("error_reason", reason);
		return o;
	}

	/** The app sends a birthday as "1993 -3 - 5". */
	static int age(String birthday) {
		try {
			String[] ymd = birthday.replace(" ", "").split("-");
			LocalDate born = LocalDate.of(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]), Integer.parseInt(ymd[2]));
			return Period.between(born, LocalDate.now()).getYears();
		} catch (Exception e) {
			return 0;
		}
	}

	/** A Facebook or QQ account logs in; the first time it gets a new user of its own. */
	private Object thirdAuth(ApiServer.Request r) {
		String name = r.get("third_name");
		String id = name.equals("qq") ? r.get("openid") : r.get("id");
		if (!(name.equals("facebook") || name.equals("qq")) || id.isEmpty() || r.get("access_token").isEmpty()) {
			return ApiServer.error(-1, "This account can't be used to log in");
		}
		Store.User u = store.users.get(thirdAccounts.get(name + ":" + id));
		if (u == null) {
			String nickname = r.get("name");
			u = create("", "", nickname.isEmpty() || nickname.equals("null") ? name + " user" : nickname);
			thirdAccounts.put(name + ":" + id, u.id);
		}
		return session(u, r.sid(), "Welcome");
	}

	private Object logout(ApiServer.Request r) {
		r.me();
		store.logout(r.sid());
		return ApiServer.error(0, "You have logged out");
	}

	private Object changePassword(ApiServer.Request r) {
		Store.User me = r.me();
		String password = r.get("new_password");
		if (!me.password.equals(r.get("old_password"))) {
			return ApiServer.error(-1, "The old password is wrong");
		}
		if (password.length() < 4 || password.length() > 32) {
			return ApiServer.error(-1, "The password must have 4 to 32 characters");
		}
		me.password = password;
		me.profile.addProperty("pwd", password);
		JsonObject o = ApiServer.error(0, "Password changed");
		o.addProperty("sid", r.sid());
		return o;
	}

	/** Sends (keeps in sms) a 4-digit code for binding the number to the account. */
	private Object requestMobileAuth(ApiServer.Request r) {
		r.me();
		String mobile = r.get("mobile");
		if (!mobile.matches("[0-9]{6,15}")) {
			return ApiServer.error(-1, "Please enter a valid mobile number");
		}
		if (userByMobile(mobile) != null) {
			return ApiServer.error(-1, "This number is bound to an account already");
		}
		String code = String.valueOf(1000 + random.nextInt(9000));
		codes.put(mobile, code);
		sms.put(mobile, code);
		return ApiServer.error(0, "The code has been sent");
	}

	private Object checkMobileCode(ApiServer.Request r) {
		Store.User me = r.me();
		String mobile = r.get("mobile");
		if (!r.get("verify_code").equals(codes.get(mobile))) {
			return ApiServer.error(-1, "The code is wrong");
		}
		codes.remove(mobile);
		me.profile.addProperty("mobile", mobile);
		me.profile.addProperty("mobile_auth", 1);
		return ApiServer.error(0, "Your mobile number is bound");
	}

	/** Sends (keeps in sms) the password of the account bound to the number. */
	private Object requestMobilePassword(ApiServer.Request r) {
		Store.User u = userByMobile(r.get("mobile"));
		if (u == null) {
			return ApiServer.error(-1, "No account is bound to this number");
		}
		sms.put(r.get("mobile"), u.password);
		return ApiServer.error(0, "Your password has been sent by SMS");
	}

	private Store.User userByMobile(String mobile) {
		for (Store.User u : store.users.values()) {
			if (!mobile.isEmpty() && u.profile.get("mobile").getAsString().equals(mobile)) {
				return u;
			}
		}
		return null;
	}
}
