/*
 * Widget-side calls GiftShopPresenter drives for hints, empty results, loaded data, sent gifts and
 * the send dialog.
 */
package com.widget.GiftShop;

import com.app.model.protocol.bean.GiftB;

public interface GiftShopView extends GiftShopBaseView {

	void showHint(String msg);

	void showEmptyGifts();

	void getDataSuccess();

	void showSendSuccess();

	void showGiftDialog(GiftB gift);
}
