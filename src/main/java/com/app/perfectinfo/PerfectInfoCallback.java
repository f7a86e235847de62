/*
 * Package-private contract through which the presenter delivers loaded user info and errors to the
 * widget.
 */
package com.app.perfectinfo;

import com.app.model.protocol.UserEditeBackB;

interface PerfectInfoCallback extends PerfectInfoView{
    public void showUserInfo(UserEditeBackB userInfo);

    public void showError(String error);

}
