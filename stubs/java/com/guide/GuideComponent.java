/*
 * Stand-in for the guide overlay's component (the guide library is not served; only its use in
 * the app is known): the hint layout that the overlay shows.
 */
package com.guide;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class GuideComponent {

	private final int layoutResId;

	public GuideComponent(int layoutResId) {
		this.layoutResId = layoutResId;
	}

	public View getView(Context context, ViewGroup parent) {
		return LayoutInflater.from(context).inflate(layoutResId, parent, false);
	}
}
