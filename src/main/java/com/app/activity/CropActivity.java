/*
 * Shows the image named by the "path" intent extra in a ClipImageView, lets the user crop it, and
 * saves the crop as a JPEG to "new_path". onAfterCreate shows a progress indicator and starts a
 * thread that waits one second. That thread then posts message 0 to a Handler created in
 * onAfterCreate. The Handler hides the progress, downsamples the file through decodeFile and
 * displays it. The right-hand confirm button calls crop, which writes the file, returns the new
 * path as result data and finishes; the back button finishes without a result.
 */
package com.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.app.baseproduct.R;
import com.app.ui.BaseWidget;
import com.app.util.Logger;
import com.app.widget.ClipImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 裁剪图片Activity
 */
public class CropActivity extends YFBaseActivity {

	/**
	 * Source path; the loading thread starts only when it is non-empty.
	 */
	private String img_path;
	/**
	 * Destination file for the cropped JPEG, also returned as the result Uri.
	 */
	private String img_path_new;
	private ClipImageView imgClipView;

	private Handler handler = null;

	/**
	 * Decoded source image, kept so it can be recycled before a reload and in onDestroy.
	 */
	private Bitmap bitmap = null;

	protected void onCreateContent(Bundle savedInstanceState) {
		super.onCreateContent(savedInstanceState);
		setTitle(R.string.crop_title);
		setTitleTextSize(14, false);
		setTitleBackgroundResource(R.drawable.title_bg_black);
  	}

	protected void onAfterCreate(Bundle savedInstanceState) {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				hideProgress();
				// Only message 0 loads the image, but the progress is hidden for any message.
				if (msg.what == 0) {
					try {
						File file = new File(img_path);
						// The previous bitmap is recycled before a new decode to release its pixel
						// memory.
						if(bitmap != null && !bitmap.isRecycled()){
							bitmap.recycle();
						}
						bitmap = decodeFile(file);

						imgClipView.setImageBitmap(bitmap);
					} catch (Exception e) {
						if(Logger.enabled){
							e.printStackTrace();
						}
					}
				}
			}
		};
		showProgress(R.string.crop_loding, false);
		super.onAfterCreate(savedInstanceState);

		imgClipView = (ClipImageView) findViewById(R.id.src_pic);
		Intent intent = getIntent();
		img_path = intent.getStringExtra("path");
		img_path_new = intent.getStringExtra("new_path");

		// A missing or empty path skips the delayed load entirely.
		if (!TextUtils.isEmpty(img_path)) {
			// 延迟一秒后再加载图片
			new Thread() {
				public void run() {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					handler.sendEmptyMessage(0);
				}
			}.start();
		}

	}

	protected void addViewAction() {
		super.addViewAction();
		setRightText(R.string.app_ok, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				crop();
			}
		});
		showLeftBack(new View.OnClickListener() {

			@Override
			public void onClick(View dialog) {
				finish();
			}
		});
	}

	@Override
	protected BaseWidget onCreateWidget() {
		return null;
	}

	public void crop() {
		try {

			Bitmap croppedImage = imgClipView.getClippedBitmap();
			// Save the cropped image.
			FileOutputStream out = new FileOutputStream(new File(img_path_new));
			// Quality 100 is the highest JPEG quality; the stream is closed and the bitmap
			// recycled once it is written.
			croppedImage.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
			croppedImage.recycle();

			Intent intent = new Intent();
			intent.setData(Uri.parse(img_path_new));
			// The result is set only when saving succeeds; on any exception finish still runs, so
			// the caller gets no data.
			setResult(RESULT_OK, intent);

		} catch (Exception e) {
			e.printStackTrace();
		}
		finish();
	}

	protected void zoomIn() {
		imgClipView.zoomIn();
	}

	protected void zoomOut() {
		imgClipView.zoomOut();
	}

	/*
	 * 压缩图片使用
	 */
	private Bitmap decodeFile(File f) {
		Bitmap b = null;
		// Target in pixels for the longer side of the decoded image.
		int IMAGE_MAX_SIZE = 720;
		try{
			// Decode image size
			BitmapFactory.Options o = new BitmapFactory.Options();
			// This pass reads only outWidth and outHeight without loading pixels, so the file is
			// opened a second time for the real decode.
			o.inJustDecodeBounds = true;
			FileInputStream fis = new FileInputStream(f);
			BitmapFactory.decodeStream(fis, null, o);
			fis.close();
			
			int scale = 1;
			if (o.outHeight > IMAGE_MAX_SIZE || o.outWidth > IMAGE_MAX_SIZE) {
				// The sample size is 2 raised to round(log2(maxSide/720)): for 2880 pixels,
				// 720/2880 = 0.25 gives exponent 2 and scale 4; for 1500 pixels, 0.48 gives about
				// 1.06, rounded to 1, so scale is 2 and the output can stay above 720.
				scale = (int) Math.pow(
						2,
						(int) Math.round(Math.log(IMAGE_MAX_SIZE
								/ (double) Math.max(o.outHeight, o.outWidth))
								/ Math.log(0.5)));
			}
			Logger.debug("scale","scale"+ scale);
			// Decode with inSampleSize
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			fis = new FileInputStream(f);
			b = BitmapFactory.decodeStream(fis, null, o2);
			fis.close();
		}catch(IOException e){
			e.printStackTrace();
		}
		// Null when an IOException occurs or the stream cannot be decoded.
		return b;
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        imgClipView.clearFocus();
        // Frees the last decoded bitmap when the activity is destroyed.
        if(bitmap != null && !bitmap.isRecycled()){
            bitmap.recycle();
        }
    }

}
