/*
 * Adds the callback the presenter uses to deliver loaded profile data.
 */
package com.app.userinfowidget;

import com.app.model.protocol.UserEditeBackB;

public interface UserInfoView extends UserInfoBaseView {

	void setCurrUserData(UserEditeBackB currUser);
}
