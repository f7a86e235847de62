/*
 * Adds to the base view a hook for showing fetched account information.
 */
package com.widget.AccountInfo.infoTable;

import com.app.model.protocol.UserAccountsInfoP;

public interface AccountInfoView extends AccountInfoBaseView {
    public void showAccountInfo(UserAccountsInfoP _info);
}
