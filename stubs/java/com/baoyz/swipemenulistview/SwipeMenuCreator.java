/*
 * Stand-in for baoyz SwipeMenuListView's menu factory (the library is not served): the list asks
 * it once per row to fill that row's swipe menu.
 */
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}
