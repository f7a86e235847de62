/*
 * Screen hosting the account and password widget from its layout. On creation it sets the title
 * from a string resource and adds a back control that finishes the screen. The widget is then
 * found, given this activity as its view, initialised and returned to the base class.
 */
package com.brarorel.main.activity;

import android.os.Bundle;
import android.view.View;

import com.app.activity.YFBaseActivity;
import com.app.ui.BaseWidget;
import com.brarorel.main.R;
import com.widget.Setting.showPwd.AccountPwdBaseView;
import com.widget.Setting.showPwd.AccountPwdWidget;

public class AccountPwdActivity extends YFBaseActivity implements AccountPwdBaseView {
    private AccountPwdWidget pwdWidget;
    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle(getResString(R.string.string_txt_user_setting_main_idpwd));
        showLeftBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    @Override
    protected BaseWidget onCreateWidget() {
        pwdWidget= (AccountPwdWidget) findViewById(R.id.widget_accountpwd);
        pwdWidget.setWidgetView(this);
        pwdWidget.initWidget();
        return pwdWidget;
    }
}
