/*
 * Plain holder that pairs a picked image's path with a bitmap loaded later. bitmap stays null
 * until setBitmap is called.
 */
package com.app.model.dao.bean;

import android.graphics.Bitmap;

/**
 * A picked image: its file path and, once loaded, its bitmap.
 */
public class SelectImageItem {
	public String imagePath = "";
	private Bitmap bitmap;

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
