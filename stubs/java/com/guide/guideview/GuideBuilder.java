/*
 * Stand-in for the guide overlay (the guide library is not served; only its use in the app is
 * known). Constructing it shows the overlay at once: a dimmed layer over the activity with the
 * component's hint placed below the target view. A tap anywhere removes it. Nothing is shown
 * without an activity.
 */
package com.guide.guideview;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.guide.GuideComponent;

public class GuideBuilder {

	public GuideBuilder(Activity activity, View target, GuideComponent component) {
		if (activity == null || target == null || component == null) {
			return;
		}
		final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		final FrameLayout overlay = new FrameLayout(activity);
		overlay.setBackgroundColor(Color.argb(160, 0, 0, 0));
		overlay.setClickable(true);
		View hint = component.getView(activity, overlay);
		int[] location = new int[2];
		target.getLocationInWindow(location);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.leftMargin = location[0];
		params.topMargin = location[1] + target.getHeight();
		overlay.addView(hint, params);
		overlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				decor.removeView(overlay);
			}
		});
		decor.addView(overlay, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}
}
