/*
 * Callbacks a password-change screen receives: a toast and a success notice.
 */
package com.widget.Setting.changePwd;

import com.app.ui.BaseView;

public interface ChangePwdBaseView extends BaseView{
	public void showToast(String text);
	public void onChangeSuccess();
}
