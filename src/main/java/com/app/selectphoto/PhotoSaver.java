/*
 * Writes a bitmap as a JPEG file named after the given name into a "photo" folder under the shared
 * pictures directory. An existing file with that name is overwritten.
 */
package com.app.selectphoto;

import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves a camera thumbnail as NAME.jpg into the pictures folder's "photo" directory.
 */
public class PhotoSaver {

	public static void saveBitmap(Bitmap bitmap, String name) {
		// A null bitmap writes nothing and creates no folder.
		if (bitmap == null) {
			return;
		}
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "photo");
		// The result is ignored. If the folder still cannot be made, opening the stream throws and
		// the catch below logs it.
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".jpg"))) {
			// Quality 90 of 100 trades a little detail for a smaller file.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			Log.e("PhotoSaver", "save failed", e);
		}
	}
}
