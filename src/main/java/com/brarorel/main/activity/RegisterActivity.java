/*
 * Registration screen hosting RegisterWidget. Both the back arrow and the login text in the title
 * bar open LoginActivity and finish this screen, so register and login replace each other rather
 * than stacking up. getStartProcess supplies a NavigateMainAction.
 */
package com.brarorel.main.activity;

import android.os.Bundle;
import android.view.View;

import com.app.activity.YFBaseActivity;
import com.app.model.ItemAction;
import com.app.register.RegisterBaseView;
import com.app.register.RegisterWidget;
import com.app.ui.BaseWidget;
import com.brarorel.main.R;
import com.brarorel.main.action.NavigateMainAction;

public class RegisterActivity extends YFBaseActivity implements RegisterBaseView {

    RegisterWidget registerWidget;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        netUnable();
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        showLeftBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing right after starting LoginActivity leaves only one of the two screens
                // on the back stack.
                goTo(LoginActivity.class, null);
                finish();
            }
        });
        setRightText(getResString(R.string.app_login), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same path as the back arrow, so either control leads to login the same way.
                goTo(LoginActivity.class, null);
                finish();
            }
        });
        setTitle(R.string.app_register);
    }


    @Override
    protected BaseWidget onCreateWidget() {
        registerWidget = (RegisterWidget) findViewById(R.id.widget_register);
        registerWidget.setWidgetView(this);
        registerWidget.initWidget();
        return registerWidget;
    }

    @Override
    public ItemAction getStartProcess() {
        // A fresh NavigateMainAction is created on every call, the same action PerfectInfoActivity
        // supplies.
        return new NavigateMainAction();
    }

    @Override
    public void startRequestData() {
        super.startRequestData();
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
    }

}
