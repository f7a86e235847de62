/*
 * Declares the view calls for opening a message by an id and for showing loading.
 */
package com.widget.GiftMine;

import com.app.ui.BaseView;

public interface GiftMineBaseView extends BaseView {
	/**
	 * 显示信息
	 */
	public void showMessage(String objId);

	public void showLoading();
}
