/*
 * Extends the base gift view with the calls GiftMinePresenter makes: data loaded, no more pages,
 * empty-state toggle, send finished and showing shop gifts for a position.
 */
package com.widget.GiftMine;

import com.app.model.protocol.GiftP;

public interface GiftMineDataView extends GiftMineBaseView {
	/**
	 * 显示数据
	 */
	public void onDataLoaded();

	/**
	 * 没有更多数据
	 */
	public void showNoMoreData();

	/**
	 * 控制数据中空View的显示
	 */
	public void setEmptyVisible(boolean b);

	/**
	 * 发送成功
	 */
	public void onSendFinished();

	public void showGifts(GiftP gift, int position);
}
