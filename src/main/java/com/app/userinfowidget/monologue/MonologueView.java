/*
 * Callbacks the monologue widget uses to read its form, save an edited value and show a toast.
 */
package com.app.userinfowidget.monologue;

import com.app.newinterest.InterestForm;
import com.app.ui.BaseView;

public interface MonologueView extends BaseView{

    void saveValue(int type,String value);

    void showToast2(String toastString);

    InterestForm getForm();

}
