/*
 * Step action that, when asked whether it is ready, signals the controller's navigator and answers
 * true. On a state change it opens MainActivity in place of the current screen.
 */
package com.brarorel.main.action;

import android.app.Activity;

import com.app.api.AppController;
import com.app.api.ServiceFactory;
import com.app.api.UserApi;
import com.app.model.ItemAction;
import com.app.model.state.ActivityParams;
import com.brarorel.main.activity.MainActivity;

/**
 * 用来跳转
 */
public class NavigateMainAction extends ItemAction {
    private AppController navigator = null;
    private UserApi user = null;
    public NavigateMainAction() {
        navigator = ServiceFactory.getChatService();
        user = ServiceFactory.getUserApi();
    }
    @Override
    public boolean isReady() {
        navigator.getNavigator().onReady();
        return true;
    }
    @Override
    public void onStateChanged(int id) {
        navigateTo(MainActivity.class, null);
    }
    public void navigateTo(Class<? extends Activity> cls, ActivityParams param) {
        // The current screen is captured before the launch and finished after it, so the new
        // screen replaces it instead of stacking on top.
        Activity a=navigator.getCurrentActivity();
        navigator.startActivity(cls, param, false, -1, false);
        a.finish();
    }

}
