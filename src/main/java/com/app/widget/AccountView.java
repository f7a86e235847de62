/*
 * Extends the activity-level view contract with a callback that receives the current account's
 * details.
 */
package com.app.widget;

import com.app.model.protocol.UserDetailP;

public interface AccountView extends ActivityView {
	public void setAccount(UserDetailP userDetailP);
}
