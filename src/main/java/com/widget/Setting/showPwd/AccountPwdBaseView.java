/*
 * Marker view contract for the account screen; adds nothing to BaseView.
 */
package com.widget.Setting.showPwd;

import com.app.ui.BaseView;

public interface AccountPwdBaseView extends BaseView {
}
