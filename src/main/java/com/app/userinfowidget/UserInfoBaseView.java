/*
 * Contract a user-info screen implements on top of BaseView: showing profile data and option
 * lists, returning the entered form, reporting values and errors by type, and closing.
 */
package com.app.userinfowidget;

import com.app.model.protocol.ItemoptionB;
import com.app.model.protocol.UserEditeBackB;
import com.app.model.state.ProfileInfo;
import com.app.ui.BaseView;

public interface UserInfoBaseView extends BaseView {
	void showUserInfo(UserEditeBackB currUser, String[] cityList, String[] idList);

	ProfileInfo getForm();

	void showOptions(ItemoptionB option, String key, String allKey, String allValue);

	void showValue(String extra, int type);

	void showError(String error, int type);

	void finish();

}
