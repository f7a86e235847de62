/*
 * Callbacks for the nickname editor: its form, validation errors and the save.
 */
package com.app.userinfowidget.nickname;

import com.app.newinterest.InterestForm;
import com.app.ui.BaseView;

public interface NickNameView extends BaseView{

    InterestForm getForm();

    void showError(int error);

    void saveNickname(String nickName);


}
