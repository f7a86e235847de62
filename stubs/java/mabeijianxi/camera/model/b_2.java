/*
 * Stand-in for the small-video-record library's OnlyCompressOverBean (not served), under the
 * member names the app calls: a() the video path, b() the thumbnail path.
 */
package mabeijianxi.camera.model;

public class b_2 {

	private final String videoPath;
	private final String picPath;

	public b_2(String videoPath, String picPath) {
		this.videoPath = videoPath;
		this.picPath = picPath;
	}

	public String a() {
		return videoPath;
	}

	public String b() {
		return picPath;
	}
}
