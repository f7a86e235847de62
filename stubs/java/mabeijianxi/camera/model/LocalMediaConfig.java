/*
 * Stand-in for the small-video-record library's LocalMediaConfig (not served) and its builder
 * a_2, under the member names the app calls: a(String) video path, a(int) second of the
 * thumbnail frame, a(AutoVBRMode) bitrate mode, b(int) frame rate, a() build. The plain stand-in
 * compressor keeps the video as it is, so mode and frame rate are taken and not used.
 */
package mabeijianxi.camera.model;

public class LocalMediaConfig {

	private final String videoPath;
	private final int captureThumbnailsTime;

	private LocalMediaConfig(a_2 builder) {
		videoPath = builder.videoPath;
		captureThumbnailsTime = builder.captureThumbnailsTime;
	}

	public String getVideoPath() {
		return videoPath;
	}

	public int getCaptureThumbnailsTime() {
		return captureThumbnailsTime;
	}

	public static class a_2 {
		private String videoPath;
		private int captureThumbnailsTime = 1;

		public a_2 a(String videoPath) {
			this.videoPath = videoPath;
			return this;
		}

		public a_2 a(int captureThumbnailsTime) {
			this.captureThumbnailsTime = captureThumbnailsTime;
			return this;
		}

		public a_2 a(AutoVBRMode mode) {
			return this;
		}

		public a_2 b(int frameRate) {
			return this;
		}

		public LocalMediaConfig a() {
			return new LocalMediaConfig(this);
		}
	}
}
