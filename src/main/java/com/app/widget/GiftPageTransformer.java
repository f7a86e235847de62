/*
 * Shrinks and fades pages by how far they sit from the centre of the pager.
 */
package com.app.widget;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Page swipe of the gift store: the page leaving shrinks and fades a little.
 */
public class GiftPageTransformer implements ViewPager.PageTransformer {

	private static final float MIN_SCALE = 0.9f;

	@Override
	public void transformPage(View page, float position) {
		// Pages more than one page away are hidden.
		if (position < -1 || position > 1) {
			page.setAlpha(0f);
			return;
		}
		// Scale falls in a straight line to 0.9 one page away, and alpha to 0.5; position 0.5
		// gives scale 0.95 and alpha 0.75.
		float scale = Math.max(MIN_SCALE, 1 - Math.abs(position) * (1 - MIN_SCALE));
		page.setScaleX(scale);
		page.setScaleY(scale);
		page.setAlpha(1 - Math.abs(position) * 0.5f);
	}
}
