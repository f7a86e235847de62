/*
 * Backs a GridView with a list of items that arrive in pages through loadItems. startRefresh marks
 * the next page as a fresh start, so that call empties the list and scrolls to the top. Otherwise
 * each page is appended, and when the caller reports rows to drop, the oldest rows are removed
 * from the front and the grid is scrolled so the same items stay in view. Subclasses supply
 * onRefresh and onRefreshDone, which run when a refresh starts and stops.
 */
package com.app.ui;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

public abstract class PagedGridAdapter<T> extends BaseAdapter {

	private List<T> items = null;
	private GridView gridView = null;
	private int savedPosition = 0;
	private int savedOffset = 0;
	private boolean refreshing = false;
	private int mode = 0;

	public PagedGridAdapter(GridView gridView) {
		items = new ArrayList<T>();
		this.gridView = gridView;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public T getItemAt(int position) {
		if (position < items.size())
			return items.get(position);

		return null;
	}

	public void loadItems(List<T> datalist, int offset, final int totalItems) {
		loadItems(datalist, offset, totalItems, 0);
	}

	public void loadItems(List<T> datalist, int offset, final int totalItems,
			int position) {
		// An empty or null page still ends a pending refresh and leaves the items as they were.
		if (datalist == null || datalist.size() <= 0) {
			refreshing = false;
			return;
		}

		boolean needScroll = false;
		// A refresh empties the grid and returns to the top. Because the grid is now empty, the trim
		// below in mode 0 does not run.
		if (refreshing) {
			items.clear();
			needScroll = true;
			savedPosition = 0;
			savedOffset = 0;
		}

		if (mode == 0) {
			// 追加到末尾
			if (totalItems > 0 && !items.isEmpty() && items.size() >= offset) {
				// 有旧的数据被刷新掉。
				savedPosition = gridView.getFirstVisiblePosition();
				savedOffset = getFirstChildTop(gridView);

				// Removes totalItems minus position rows from the front, so the list must hold at
				// least that many. Example: with 40 rows, first visible 25, totalItems 20 and
				// position 0, 20 rows go and the grid moves to row 5, which is the item shown
				// before.
				for (int i = position; i < totalItems; i++)
					items.remove(0);

				savedPosition -= totalItems;
				needScroll = true;
			}

			items.addAll(datalist);
		} else {
			// 插入到指定位置
			if (totalItems > 0 && items.size() >= offset) {
				// 有旧的数据被刷新掉。
				int start = items.size() - totalItems;
				for (int i = items.size() - 1; i > start; i--)
					items.remove(i);

				savedPosition = gridView.getFirstVisiblePosition();
				savedOffset = getFirstChildTop(gridView);
				savedPosition = savedPosition + datalist.size();

				needScroll = true;
			}

			items.addAll(position, datalist);
		}

		notifyDataSetChanged();
		if (needScroll)
			gridView.setSelection(savedPosition);

		refreshing = false;
	}

	public void clear() {
		items.clear();
	}

	public void startRefresh() {
		refreshing = true;
		onRefresh();
	}

	public void stopRefresh() {
		refreshing = false;
		onRefreshDone();
	}

	private int getFirstChildTop(GridView gridView) {
		View ch = gridView.getChildAt(0);
		return ch != null ? ch.getTop() : 0;
	}

	protected abstract void onRefresh();

	protected abstract void onRefreshDone();
}
