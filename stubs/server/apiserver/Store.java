/*
 * Part of the stand-in API server (see ApiServer): the accounts and sessions every route shares.
 */
package apiserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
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

		User(String id) {
			this.id = id;
			profile.addProperty("id", id);
		}
	}

	public final Map<String, User> users = new LinkedHashMap<>();
	/** sid -> user id ("" while the sid is anonymous) */
	public final Map<String, String> sessions = new LinkedHashMap<>();
	private int nextId = 1000;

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
		return sid;
	}
}
