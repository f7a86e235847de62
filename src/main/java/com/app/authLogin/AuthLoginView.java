/*
 * Narrows AuthLoginBaseView for the widget and redeclares getStartProcess unchanged.
 */
package com.app.authLogin;

import com.app.model.ItemAction;

public interface AuthLoginView extends AuthLoginBaseView {

    @Override
    ItemAction getStartProcess();
}
