/*
 * Gives a view the shared picture style. Only ImageView is changed, and other views are left as
 * they are.
 */
package com.app.ui;

import android.view.View;
import android.widget.ImageView;

/**
 * The look shared by avatars and dialog buttons: pictures fill their frame.
 */
public class ViewStyleUtil {

	public static void apply(View view) {
		// CENTER_CROP scales the image to cover the view and cuts off what overflows, keeping the
		// aspect ratio.
		if (view instanceof ImageView) {
			((ImageView) view).setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
	}
}
