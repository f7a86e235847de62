/*
 * Host view contract that adds tip, success and error messages to BaseView.
 */
package com.app.password;

import com.app.ui.BaseView;

public interface ForgotPasswordView extends BaseView {
    void showTip(String msg);

    void showSuccess(String msg);

    void showError(String error);

}
