/*
 * Pager adapter that adds and removes the given views as pages; each view is its own page key.
 */
package com.app.widget;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages of a ViewPager over a fixed list of views (the gift store's grids).
 */
public class OptionAdapter extends PagerAdapter {

	private List<View> pageViews;

	public OptionAdapter(List<View> pageViews) {
		this.pageViews = pageViews;
	}

	@Override
	public int getCount() {
		// A null list counts as no pages.
		return pageViews == null ? 0 : pageViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself, so the match is by identity.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = pageViews.get(position);
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The view is removed from the container only; the list keeps it, so it is added again
		// when the page returns.
		container.removeView((View) object);
	}
}
