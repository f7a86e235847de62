/*
 * Part of the stand-in API server (see ApiServer): pushes (chats, notices) waiting for a user.
 */
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;

public class PushRoutes {

	PushRoutes(ApiServer server) {
		server.route("/api/push/sync", this::sync);
		server.route("/api/push/confirm", this::confirm);
	}

	/** Every push not yet confirmed, oldest first. */
	private Object sync(ApiServer.Request r) {
		JsonArray pushes = new JsonArray();
		for (JsonObject p : r.me().pushes) {
			pushes.add(p);
		}
		return ApiServer.ok("pushes", pushes);
	}

	/** ids=1,2,3: the pushes the app has received; they are not sent again. */
	private Object confirm(ApiServer.Request r) {
		List<String> ids = Arrays.asList(r.get("ids").split(","));
		r.me().pushes.removeIf(p -> ids.contains(p.get("id").getAsString()));
		return ApiServer.ok();
	}
}
