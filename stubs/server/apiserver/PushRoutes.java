/*
 * Part of the stand-in API server (see ApiServer): pushes (chats, notices) waiting for a user.
 */
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class PushRoutes {

	PushRoutes(ApiServer server) {
		server.route("/api/push/sync", this::sync);
	}

	/** Every push not yet confirmed, oldest first. */
	private Object sync(ApiServer.Request r) {
		Store.User me = r.user();
		if (me == null) {
			return ApiServer.error(-100, "Please log in again");
		}
		JsonArray pushes = new JsonArray();
		for (JsonObject p : me.pushes) {
			pushes.add(p);
		}
		JsonObject o = ApiServer.ok();
		o.add("pushes", pushes);
		return o;
	}
}
