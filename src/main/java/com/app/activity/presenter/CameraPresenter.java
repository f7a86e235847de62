/*
 * Launches the camera or the album picker through the host activity and finishes the job in
 * onActivityResult, which the host must forward here. The camera writes into a file made
 * beforehand, while an album pick is copied into a file of ours. Either path then goes through
 * picked(), which delivers it or first starts the crop screen. cameraFile and cropFile carry the
 * target file from the launching call to its result, so a second launch before the first returns
 * replaces the file that result is checked against.
 */
package com.app.activity.presenter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.app.activity.iview.IActivityResult;
import com.app.activity.iview.ICameraPresenterView;
import com.app.api.DataCallback;
import com.app.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Takes a picture with the camera or picks one from the album. With a crop activity set (extras
 * "path" and "new_path", the cropped file is its result), the picture is cropped first. The
 * callback gets the path of the resulting file.
 */
public class CameraPresenter implements IActivityResult {

	private ICameraPresenterView view = null;
	private Activity activity = null;
	private DataCallback<String> callback = null;
	private Class<?> cropActivity = null;
	private File cameraFile = null;
	private File cropFile = null;

	public CameraPresenter(ICameraPresenterView view, Activity activity) {
		this.view = view;
		this.activity = activity;
	}

	/**
	 * Either may be null: with no callback every result is dropped, and with no crop class the
	 * picked path goes straight to the callback.
	 */
	public void setCallback(DataCallback<String> cb, Class<?> cls) {
		callback = cb;
		cropActivity = cls;
	}

	public void getPicFromCamera() {
		cameraFile = newImageFile("camera");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera app saves the full picture into this file and the result intent carries
		// nothing, so the result step only checks that the file exists.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
		activity.startActivityForResult(intent, EActivityResult.AR_TAKE_PIC.getValue());
	}

	public void getPicFromAlbum() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		activity.startActivityForResult(intent, EActivityResult.AR_SELECT_PIC.getValue());
	}

	@Override
	public boolean onActivityResult(int requestcode, int resultCode, Intent data) {
		// resultCode is not read, so a file that exists or an intent with a uri counts as a
		// picture. Each known code returns true even when nothing is delivered, which tells the
		// caller the result was handled here.
		if (requestcode == EActivityResult.AR_TAKE_PIC.getValue()) {
			if (cameraFile != null && cameraFile.exists()) {
				picked(cameraFile.getAbsolutePath());
			}
			return true;
		} else if (requestcode == EActivityResult.AR_SELECT_PIC.getValue()) {
			if (data != null && data.getData() != null) {
				String path = copyToFile(data.getData());
				if (path != null) {
					picked(path);
				}
			}
			return true;
		} else if (requestcode == EActivityResult.AR_CLIP_PIC.getValue()) {
			if (cropFile != null && cropFile.exists()) {
				deliver(cropFile.getAbsolutePath());
			}
			return true;
		}
		return false;
	}

	private void picked(String path) {
		if (cropActivity == null) {
			deliver(path);
			return;
		}
		// A fresh file per crop, kept in cropFile until the AR_CLIP_PIC result comes back and its
		// existence is checked.
		cropFile = newImageFile("crop");
		Intent intent = new Intent(activity, cropActivity);
		intent.putExtra("path", path);
		intent.putExtra("new_path", cropFile.getAbsolutePath());
		activity.startActivityForResult(intent, EActivityResult.AR_CLIP_PIC.getValue());
	}

	private void deliver(String path) {
		if (callback != null) {
			callback.dataCallback(path);
		}
	}

	private File newImageFile(String prefix) {
		// Falls back to the internal cache when the external pictures folder is unavailable
		// (null). Names look like camera_<millis>.jpg, so two calls with the same prefix in the
		// same millisecond get the same file.
		File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		if (dir == null) {
			dir = activity.getCacheDir();
		}
		dir.mkdirs();
		return new File(dir, prefix + "_" + System.currentTimeMillis() + ".jpg");
	}

	/** The album gives a content uri: its bytes are copied into a file of ours. */
	private String copyToFile(Uri uri) {
		File file = newImageFile("album");
		try {
			InputStream in = activity.getContentResolver().openInputStream(uri);
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
			// Any failure, such as an unreadable uri or a full disk, ends in null below and the
			// pick is dropped without a callback.
			return file.getAbsolutePath();
		} catch (Exception e) {
			if (Logger.enabled) {
				e.printStackTrace();
			}
			return null;
		}
	}
}
