/*
 * Stand-in for the small-video-record library's VideoPlayerActivity (not served): plays the video
 * in extra "path" (a file or a URL) full screen with the device's VideoView. When the caller also
 * gives extra "remove", a button offers to drop the video; it answers RESULT_OK with an Intent.
 */
package mabeijianxi.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

public class VideoPlayerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout root = new FrameLayout(this);
		root.setBackgroundColor(Color.BLACK);
		VideoView video = new VideoView(this);
		root.addView(video, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		final String remove = getIntent().getStringExtra("remove");
		if (remove != null) {
			Button removeButton = new Button(this);
			removeButton.setText(R.string.video_player_remove);
			removeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setResult(RESULT_OK, new Intent().putExtra("remove", remove));
					finish();
				}
			});
			root.addView(removeButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		}
		setContentView(root);
		String path = getIntent().getStringExtra("path");
		if (path != null) {
			video.setMediaController(new MediaController(this));
			video.setVideoURI(Uri.parse(path));
			video.start();
		}
	}
}
