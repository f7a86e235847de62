/*
 * Startup action that decides which screen comes first. isReady prepares the controller and
 * inspects the login state, but it never navigates directly: it posts a message code to a Handler,
 * and the jump runs later from that handler's queue. MSG_LOGIN and MSG_HOME both open
 * LoginActivity and finish the current screen. MSG_PROFILE_CHECK hands control to a new
 * RouteHomeAction. isReady itself always returns false.
 */
package com.brarorel.main.action;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.app.api.AppController;
import com.app.api.DataCallback;
import com.app.api.ServiceFactory;
import com.app.api.UserApi;
import com.app.model.AppManager;
import com.app.model.ItemAction;
import com.app.model.state.ActivityParams;
import com.brarorel.main.activity.LoginActivity;

/**
 * 启动检查
 */
public class StartupChecker extends ItemAction {
    private AppController navigator = null;
    private UserApi user = null;

    private Handler handler = null;
    private final int MSG_LOGIN = 0;

    private final int MSG_PROFILE_CHECK = 1;
    private final int MSG_HOME = 2;

    public StartupChecker() {
        navigator = ServiceFactory.getChatService();
        user = ServiceFactory.getUserApi();
        // Created with no Looper argument, so the handler binds to the thread that constructs this
        // checker, and every case below runs on that thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MSG_LOGIN:
                        navigateTo(LoginActivity.class,null);
                        break;
                    case MSG_HOME:
                        goToLogin();
                        break;

                    case MSG_PROFILE_CHECK:
                        ItemAction next = new RouteHomeAction();
                        // The new action is registered with the controller as the start process,
                        // and its isReady is then called here directly; that call signals the
                        // navigator and performs the home or batch-greet routing.
                        navigator.setStartProcess(next);
                        next.isReady();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    @Override
    public boolean isReady() {
        checkLoginState();
        return false;
    }
    public void navigateTo(Class<? extends Activity> cls, ActivityParams param) {
        Activity a=navigator.getCurrentActivity();
        navigator.startActivity(cls, param, false, -1, false);
        a.finish();
    }


    /**
     * Failed preparation or no current user sends MSG_HOME, and a user who is not logged in gets
     * MSG_LOGIN. A logged-in user is refreshed through the user API, and MSG_PROFILE_CHECK is sent
     * when that callback returns.
     */
    private void checkLoginState() {
        navigator.prepare();

        if (!navigator.isPrepared()) {
            handler.sendEmptyMessage(MSG_HOME);
        } else {
            if (user.getCurrentUser() != null) {
                if (!user.isLoggedIn())
                    handler.sendEmptyMessage(MSG_LOGIN);
                else {
                    if (!TextUtils.isEmpty(Integer.toString(AppManager.getInstance().getUser().age))) {
                        user.refreshCurrentUser(new DataCallback<Boolean>() {
                            @Override
                            public void dataCallback(Boolean result) {
                                Boolean b = result;
                                // The Boolean result is passed on but never inspected, so
                                // MSG_PROFILE_CHECK is sent whether the refresh reported true or
                                // false.
                                onProfileChecked(b);
                            }

                            public void onProfileChecked(Boolean isPerfect) {
                                handler.sendEmptyMessage(MSG_PROFILE_CHECK);
                            }
                        });
                    } else
                        handler.sendEmptyMessage(MSG_PROFILE_CHECK);

                }
            } else {
                handler.sendEmptyMessage(MSG_HOME);
            }

        }
    }

    private void goToLogin()
    {
        navigateTo(LoginActivity.class,null);
    }
}
