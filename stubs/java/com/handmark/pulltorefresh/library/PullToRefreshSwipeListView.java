/*
 * Stand-in for the pull-to-refresh fork's PullToRefreshSwipeListView (not in the served
 * pulltorefresh 2.1.1): the served PullToRefreshListView whose refreshable view is a
 * SwipeMenuListView (stubs/java/com/baoyz).
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.baoyz.swipemenulistview.SwipeMenuListView;

public class PullToRefreshSwipeListView extends PullToRefreshListView {

	public PullToRefreshSwipeListView(Context context) {
		super(context);
	}

	public PullToRefreshSwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createListView(Context context, AttributeSet attrs) {
		return new SwipeMenuListView(context, attrs);
	}
}
