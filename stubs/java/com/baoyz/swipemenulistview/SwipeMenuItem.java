/*
 * Stand-in for baoyz SwipeMenuListView's SwipeMenuItem (the library is not served), under the
 * member names the app calls: a(Drawable) background, d(int) width in px, c(int) title string id,
 * a(int) title size in sp, b(int) title colour.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

public class SwipeMenuItem {

	final Context context;
	Drawable background;
	int width;
	String title;
	int titleSize = 14;
	int titleColor = Color.WHITE;

	public SwipeMenuItem(Context context) {
		this.context = context;
	}

	public void a(Drawable background) {
		this.background = background;
	}

	public void d(int width) {
		this.width = width;
	}

	public void c(int titleRes) {
		this.title = context.getString(titleRes);
	}

	public void a(int titleSize) {
		this.titleSize = titleSize;
	}

	public void b(int titleColor) {
		this.titleColor = titleColor;
	}
}
