/*
 * Refresh hooks a list adapter implements: start, stop and rebuild the list.
 */
package com.widget.GiftMine;

public interface GiftMineView {
	/**
	 * 开始刷新
	 */
	public void startRefresh();

	/**
	 * 暂停刷新
	 */
	public void stopRefresh();

	/**
	 * 刷新List
	 */
	public void refreshList();
}
