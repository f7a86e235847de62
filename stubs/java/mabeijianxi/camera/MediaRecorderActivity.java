/*
 * Stand-in for the small-video-record library's MediaRecorderActivity (not served; the library
 * records with its own camera screen and native FFmpeg). This plain device stand-in hands on to
 * the device's camera app (MediaStore.ACTION_VIDEO_CAPTURE), copies the clip into the video cache
 * folder and returns it as the library's modified copy did: RESULT_OK with a RecorderB (video
 * path, thumbnail path, duration in seconds) in extra "data".
 */
package mabeijianxi.camera;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.app.model.protocol.bean.RecorderB;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MediaRecorderActivity extends Activity {

	private static final int REQUEST_CAPTURE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			startActivityForResult(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), REQUEST_CAPTURE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_CAPTURE) {
			return;
		}
		String path = resultCode == RESULT_OK && data != null && data.getData() != null ? copy(data.getData()) : null;
		if (path == null) {
			setResult(RESULT_CANCELED);
		} else {
			RecorderB recorder = new RecorderB();
			recorder.video_path = path;
			recorder.thumbnail_img = d.thumbnail(path, 1);
			recorder.duration = durationSeconds(path);
			setResult(RESULT_OK, new Intent().putExtra("data", recorder));
		}
		finish();
	}

	private String copy(Uri uri) {
		File file = new File(h.cacheDir(), System.currentTimeMillis() + ".mp4");
		try (InputStream in = getContentResolver().openInputStream(uri);
				OutputStream out = new FileOutputStream(file)) {
			if (in == null) {
				return null;
			}
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
		} catch (IOException e) {
			return null;
		}
		return file.getAbsolutePath();
	}

	private static int durationSeconds(String path) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(path);
			String millis = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			return millis == null ? 0 : (int) (Long.parseLong(millis) / 1000);
		} catch (RuntimeException e) {
			return 0;
		} finally {
			try {
				retriever.release();
			} catch (IOException | RuntimeException e) {
				// nothing held
			}
		}
	}
}
