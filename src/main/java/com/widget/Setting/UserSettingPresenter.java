/*
 * Sends the sign-out request for the user settings screen and applies the result locally. logout
 * turns on the view's loading state and sends the request through the UserApi from ServiceFactory.
 * In the callback it ends the loading state, then clears the signed-in user and stores the new
 * session id. resetGreetTime copies the pending batch greeting time from AppManager onto the
 * current user record and saves that record.
 */
package com.widget.Setting;

import android.content.Context;

import com.app.activity.persenter.Presenter;
import com.app.api.ChatController;
import com.app.api.DataCallback;
import com.app.api.ServiceFactory;
import com.app.api.UserApi;
import com.app.model.AppManager;
import com.app.model.dao.DaoManagerUser;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.UserDetailP;
import com.app.ui.BaseView;
import com.app.util.Prefs;

public class UserSettingPresenter extends Presenter {
    private UserSettingView view;
    private DataCallback<GeneralResultP> logoutCallback = null;
    private UserApi model;

    public UserSettingPresenter(UserSettingView view) {
        this.view = view;
        this.model = ServiceFactory.getUserApi();
    }

    @Override
    public void onCreate(Context context) {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public BaseView getIView() {
        return view;
    }

    public ChatController getController() {
        return getAppController().getNavigator();
    }

    /**
     * Each call replaces logoutCallback. requestDataFinish runs at the top of the handler, before
     * any check, so the loading state ends whatever the result.
     */
    public void logout() {
        view.startRequestData();
        logoutCallback = new DataCallback(){

            @Override
            public void dataCallback(Object object) {
                handleResult((GeneralResultP) object);
            }

            public void handleResult(GeneralResultP result) {
                view.requestDataFinish();
                // The success steps run only when checkCallbackData accepts the result and the
                // error code equals ErrorNone.
                if (checkCallbackData(result, false)) {
                    if (result.getError_code() == BaseProtocol.ErrorNone) {
                        Prefs.getInstance().putBoolean("logout", true);
                        if (Prefs.getInstance().getString("third_auth") != null
                                && !Prefs.getInstance().getString("third_auth").equals("facebook")
                                && Prefs.getInstance().getString("third_auth").equals("qq")) {
                            // no third-party sign-out is done here
                        }
                        // The user's id is read from AppManager before the navigator's logout
                        // runs. The sid from the response is then written both to AppManager and
                        // to the UserApi's current user, and that user is saved to the database.
                        getAppController().clearUser(AppManager.getInstance().getUser().id);
                        getAppController().getNavigator().logout();
                        AppManager.getInstance().setSid(result.getSid());
                        DaoManagerUser.Instance().unReadCount = 0;

                        model.getCurrentUser().setSid(result.getSid());

                        model.saveCurrentUserToDb();
                        // The server's error_reason text is shown on success as well as on
                        // failure.
                        view.showMessage(result.getError_reason());
                    } else {
                        view.showMessage(result.getError_reason());
                    }
                }
            }
        };
        model.logout(logoutCallback);
    }

    /**
     * 重置批量招呼时间
     */
    public void resetGreetTime() {
        // The value of AppManager.lastBatchGreetTime is stored on the user and saved through
        // saveCurrentUser and to the database. Only after that is the static field set to 0,
        // because clearing it first would save 0.
        UserDetailP userDetailP = model.getCurrentUser();
        userDetailP.lastBatchGreetTime = AppManager.lastBatchGreetTime;
        model.saveCurrentUser(userDetailP);
        model.saveCurrentUserToDb();
        AppManager.lastBatchGreetTime = 0;
    }

}
