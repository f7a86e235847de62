/*
 * Stand-in for the small-video-record library's LocalMediaCompress (not served; the library
 * compresses with native FFmpeg), under the member name the app calls: c() "compresses" the
 * configured video. This plain device stand-in keeps the video file as it is and writes its
 * thumbnail (the frame at the configured second, or a black frame where none can be read) as a
 * JPEG into the video cache folder.
 */
package mabeijianxi.camera;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import mabeijianxi.camera.model.LocalMediaConfig;
import mabeijianxi.camera.model.b_2;

public class d {

	private final LocalMediaConfig config;

	public d(LocalMediaConfig config) {
		this.config = config;
	}

	public b_2 c() {
		String video = config.getVideoPath();
		return new b_2(video, thumbnail(video, config.getCaptureThumbnailsTime()));
	}

	static String thumbnail(String videoPath, int second) {
		Bitmap frame = null;
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(videoPath);
			frame = retriever.getFrameAtTime(second * 1000000L);
		} catch (RuntimeException e) {
			// no frame to be had: a black one below
		} finally {
			try {
				retriever.release();
			} catch (IOException | RuntimeException e) {
				// nothing held
			}
		}
		if (frame == null) {
			frame = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
			frame.eraseColor(Color.BLACK);
		}
		File dir = h.cacheDir();
		File file = new File(dir, System.currentTimeMillis() + ".jpg");
		try (OutputStream out = new FileOutputStream(file)) {
			frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			return "";
		}
		return file.getAbsolutePath();
	}
}
