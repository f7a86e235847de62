/*
 * Callbacks through which the online screen gets search options, the notification tip, loaded data
 * and the top advertisement.
 */
package com.app.online;

import com.app.model.protocol.SearchOptionB;
import com.app.model.protocol.bean.AdvertisingsB;

public interface OnlineView extends OnlineActivityView {

	void setSearchOptions(SearchOptionB searchOptions);

	void showNoticeTip();

	void getDataSuccess();

	void setTopAdMob(AdvertisingsB ad);

}
