/*
 * Stand-in for the small-video-record library's VCamera setup class (mabeijianxi.camera, not
 * served; a plain device stand-in without the library's native FFmpeg), under the member names
 * the app calls: a(String) sets the video cache folder, a(boolean) the debug flag, a(Context)
 * initialises (makes the folder).
 */
package mabeijianxi.camera;

import android.content.Context;

import java.io.File;

public class h {

	private static String videoCachePath;

	public static void a(String path) {
		videoCachePath = path;
	}

	/** Debug output is the library's own; the stand-in has none. */
	public static void a(boolean debugMode) {
	}

	public static void a(Context context) {
		if (videoCachePath == null) {
			videoCachePath = context.getCacheDir() + "/mabeijianxi/";
		}
		new File(videoCachePath).mkdirs();
	}

	/** The folder recorded videos and thumbnails go to (the temp folder before a(Context)). */
	static File cacheDir() {
		File dir = new File(videoCachePath != null ? videoCachePath : System.getProperty("java.io.tmpdir"));
		dir.mkdirs();
		return dir;
	}
}
