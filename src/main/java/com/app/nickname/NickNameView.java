/*
 * Callbacks a nickname screen implements to show check results and supply its form.
 */
package com.app.nickname;

import com.app.newinterest.InterestForm;
import com.app.ui.BaseView;

public interface NickNameView extends BaseView{

	
	void showNicknameError(int error);

	void showNickname(String nickname);

	InterestForm getForm();
}
