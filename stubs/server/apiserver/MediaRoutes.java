/*
 * Part of the stand-in API server (see ApiServer): uploads kept and served back: album photos, avatars,
 * comment pictures and the user's own video (video representation). Albums and the video are kept in
 * the profile (albums, album_num, video_url, video_image_url), where the profile routes find them.
 */
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaRoutes {

	private final ApiServer server;
	private int nextPhoto = 0;
	/** user id -> the screenshot of a review the user sent (comment_images/create) */
	public final Map<String, String> reviews = new HashMap<>();

	MediaRoutes(ApiServer server) {
		this.server = server;
		server.route("/api/albums", this::albums);
		server.route("/api/albums/create", this::addPhoto);
		server.route("/api/albums/delete", this::deletePhotos);
		server.route("/api/users/create_avatar", this::avatar);
		server.route("/api/comment_images/create", this::commentImage);
		server.route("/api/video_representations", this::uploadVideo);
		server.route("/api/users/video_representation", r -> video(r.me()));
	}

	private String keep(ApiServer.Request r, String name) throws Exception {
		File f = r.files.get(name);
		if (f == null) {
			throw ApiServer.refuse("Please choose a file");
		}
		return server.keep(f);
	}

	/** AlbumsP: the photos of user_id (mine without it), 30 a page. */
	private Object albums(ApiServer.Request r) {
		Store.User me = r.me();
		Store.User u = r.get("user_id").isEmpty() ? me : r.user("user_id");
		List<JsonElement> photos = new ArrayList<>();
		u.profile.getAsJsonArray("albums").forEach(photos::add);
		return ApiServer.page("albums", photos, r.getInt("page", 1), r.getInt("per_page", 30));
	}

	private Object addPhoto(ApiServer.Request r) throws Exception {
		Store.User me = r.me();
		JsonObject photo = new JsonObject();
		photo.addProperty("id", String.valueOf(++nextPhoto));
		photo.addProperty("user_id", me.id);
		photo.addProperty("big_url", keep(r, "file"));
		photo.add("small_url", photo.get("big_url"));
		photo.addProperty("video_url", "");
		JsonArray albums = me.profile.getAsJsonArray("albums");
		albums.add(photo);
		me.profile.addProperty("album_num", albums.size());
		return ApiServer.error(0, "The photo is added");
	}

	/** ids=5,9, : photos of the caller's album. */
	private Object deletePhotos(ApiServer.Request r) {
		Store.User me = r.me();
		List<String> ids = Arrays.asList(r.get("ids").split(","));
		JsonArray albums = me.profile.getAsJsonArray("albums");
		int before = albums.size();
		for (int i = albums.size() - 1; i >= 0; i--) {
			if (ids.contains(albums.get(i).getAsJsonObject().get("id").getAsString())) {
				albums.remove(i);
			}
		}
		if (albums.size() == before) {
			return ApiServer.error(-1, "No such photo");
		}
		me.profile.addProperty("album_num", albums.size());
		return ApiServer.error(0, "Deleted");
	}

	/** AvatarUploadResultP: avatar_auth 0 (the new avatar shows, to be checked), small_url. */
	private Object avatar(ApiServer.Request r) throws Exception {
		Store.User me = r.me();
		String url = keep(r, "file");
		me.profile.addProperty("avatar_url", url);
		me.profile.addProperty("avatar_auth", 0);
		JsonObject o = ApiServer.error(0, "Your new avatar is uploaded");
		o.addProperty("avatar_auth", 0);
		o.addProperty("small_url", url);
		return o;
	}

	/** A picture for a comment (a screenshot of a review): kept, its url answered as small_url. */
	private Object commentImage(ApiServer.Request r) throws Exception {
		Store.User me = r.me();
		JsonObject o = ApiServer.error(0, "The picture is uploaded");
		o.addProperty("small_url", keep(r, "file"));
		reviews.put(me.id, o.get("small_url").getAsString());
		return o;
	}

	/** The user's own short video (video_file, video_image_file, duration): it verifies the user. */
	private Object uploadVideo(ApiServer.Request r) throws Exception {
		Store.User me = r.me();
		me.profile.addProperty("video_url", keep(r, "video_file"));
		me.profile.addProperty("video_image_url", r.files.containsKey("video_image_file")
				? keep(r, "video_image_file") : "");
		JsonObject o = video(me);
		o.addProperty("error_reason", "Your video is uploaded");
		return o;
	}

	/** VideoResultP: the user's video; video_auth 1 once there is one. */
	private JsonObject video(Store.User me) {
		JsonObject o = ApiServer.ok();
		o.add("video_url", me.profile.get("video_url"));
		o.add("video_image_url", me.profile.get("video_image_url"));
		o.addProperty("video_auth", me.profile.get("video_url").getAsString().isEmpty() ? 0 : 1);
		return o;
	}
}
