/*
 * Caches child views found by id in a SparseArray stored as the parent view's tag, so repeat
 * lookups of a found id skip findViewById; any other existing tag throws ClassCastException.
 */
package com.app.model;

import android.util.SparseArray;
import android.view.View;

public class ViewFinder {
	// caches looked-up child views in the parent's tag
	@SuppressWarnings("unchecked")
	public static <T extends View> T findViewCached(View view, int id) {
		SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
		if (viewHolder == null) {
			viewHolder = new SparseArray<View>();
			view.setTag(viewHolder);
		}
		View childView = viewHolder.get(id);
		if (childView == null) {
			childView = view.findViewById(id);
			viewHolder.put(id, childView);
		}
		return (T) childView;
	}
}
