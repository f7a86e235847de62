/*
 * Screen that shows one image with a title, driven by three intent extras: "name" for the title,
 * "img" for the source, and an int "path" that chooses how to load it. Path 0 loads img through
 * the image presenter without cache and hides the progress bar once the callback reports true. Any
 * other value treats img as a local file path and loads it with Glide, skipping an empty path. The
 * back button finishes the screen, and the right-hand top button is hidden.
 */
package com.brarorel.main.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.activity.persenter.ImagePresenter;
import com.app.api.DataCallback;
import com.app.model.AppStateManager;
import com.app.widget.StatusBarUtils;
import com.bumptech.glide.Glide;
import com.brarorel.main.R;

import java.io.File;

public class AvatarActivity extends Activity {
	private ImageView imageView;
	private ImagePresenter imagePresenter;
	private ProgressBar pb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_avatar);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			ViewGroup contentView = (ViewGroup) findViewById(android.R.id.content);
			View mContentView = contentView.getChildAt(0);
			if (mContentView != null) {
				if (Build.VERSION.SDK_INT >= 19) {
					mContentView.setFitsSystemWindows(true);
				}
			}
			StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.mainColor));
		}
		AppStateManager.getInstance().addActivity(this);
		// getExtras is used without a null check, so this screen must be started with extras.
		Bundle extras = getIntent().getExtras();
		final String name = extras.getString("name");
		final String img = extras.getString("img");
		// getInt yields 0 when "path" is absent, which selects the presenter branch.
		final int path = extras.getInt("path");
		((TextView) findViewById(R.id.txt_top_center)).setText(name);
		imagePresenter = new ImagePresenter(R.drawable.photo_default);
		imageView = (ImageView) findViewById(R.id.iv_avatar);
		pb = (ProgressBar) findViewById(R.id.pb_start);
		if (path == 0) {
			imagePresenter.displayImageWithNoCache(img, imageView,
					new DataCallback() {
						@Override
						public void dataCallback(Object result) {
							Boolean b = (Boolean) result;
							onImageLoaded(b);
						}

						public void onImageLoaded(Boolean b) {
							if (b)
								pb.setVisibility(View.GONE);
						}
					});
		} else {
			if (!TextUtils.isEmpty(img))
				Glide.with(this).load(Uri.fromFile(new File(img)))
						.into(imageView);
		}

		Button rightButton = (Button) findViewById(R.id.btn_top_right);
		rightButton.setVisibility(View.GONE);
		Button leftBt = (Button) findViewById(R.id.btn_top_left);
		leftBt.setBackgroundResource(R.drawable.back_arrow);
		leftBt.setVisibility(View.VISIBLE);
		leftBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
