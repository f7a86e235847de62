/*
 * Login screen that hosts LoginWidget as its ActivityView. The widget's callbacks drive
 * navigation: hideProgress2 opens RegisterActivity and closes login, and showProgress2 opens
 * ForgotPassWordActivity while keeping login open. getStartProcess gives a new RouteHomeAction on
 * each call. Activity results go to the base class first and then to the widget.
 */
package com.brarorel.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.app.activity.YFBaseActivity;
import com.app.model.ItemAction;
import com.app.ui.BaseWidget;
import com.app.util.CommonUtils2;
import com.app.widget.ActivityView;
import com.app.widget.LoginWidget;
import com.brarorel.main.R;
import com.brarorel.main.action.RouteHomeAction;

public class LoginActivity extends YFBaseActivity implements ActivityView {
    private LoginWidget loginWidget = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passes the package name from CommonUtils2 to the base class's getFacebookHashKey.
        super.getFacebookHashKey(CommonUtils2.getPackageName2(LoginActivity.this));

    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        // Calls netUnable once the base creation steps have run.
        netUnable();
    }

    @Override
    protected void setStatusBarMain() {
        // Uses the base class's full-screen translucent setup instead of the default status bar
        // handling.
        super.setFullScreenTranslate();
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
    }

    @Override
    protected BaseWidget onCreateWidget() {
        loginWidget = (LoginWidget) findViewById(R.id.widget_login);
        loginWidget.setWidgetView(this);
        loginWidget.initWidget();
        return loginWidget;
    }

    @Override
    public void startRequestData() {
        super.startRequestData();
    }

    @Override
    public void showError(String errorTip) {
        showToast(errorTip);
        // Besides the toast, any custom progress indicator is hidden so the user can try again.
        hideCustomProgress();
    }

    @Override
    public void hideProgress2() {
        goTo(RegisterActivity.class, null);
        finish();
    }

    @Override
    public void showProgress2() {
        goTo(ForgotPassWordActivity.class, null);
    }

    @Override
    public ItemAction getStartProcess() {
        return new RouteHomeAction();
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void closeView() {
        // Sends the back intent to the service with true before the screen closes.
        sendBackIntentToService(true);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        loginWidget.onActivityResult(requestCode, resultCode, data);
    }

}
