/*
 * Step action whose readiness check always answers false and starts nothing. A state change
 * finishes whatever activity the controller reports as current.
 */
package com.brarorel.main.action;

import com.app.api.AppController;
import com.app.api.ServiceFactory;
import com.app.api.UserApi;
import com.app.model.ItemAction;

/**
 * 退出
 */
public class ExitAction extends ItemAction {
    private UserApi user = null;
    private AppController navigator = null;
    public ExitAction() {
        user = ServiceFactory.getUserApi();
        navigator = ServiceFactory.getChatService();
    }
    @Override
    public boolean isReady() {
        return false;
    }
    @Override
    public void onStateChanged(int id) {
        navigator.getCurrentActivity().finish();
    }
}
