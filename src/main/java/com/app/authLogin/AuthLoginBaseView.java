/*
 * Extends BaseView with access to the action that is pending after login.
 */
package com.app.authLogin;

import com.app.model.ItemAction;
import com.app.ui.BaseView;

public interface AuthLoginBaseView extends BaseView {

    ItemAction getStartProcess();
}
