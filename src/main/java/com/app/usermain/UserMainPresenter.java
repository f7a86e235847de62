/*
 * Loads the current user's profile and uploads a new avatar for the main profile screen, passing
 * results to a UserMainView. Construction signals the start of a request and builds the profile
 * callback, while loadUserDetail is what sends the request with that callback. Avatar upload
 * results are posted through a Handler, so showAvatar runs on the Looper of the thread that
 * constructed the presenter.
 */
package com.app.usermain;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.app.activity.persenter.Presenter;
import com.app.api.DataCallback;
import com.app.api.ServiceFactory;
import com.app.api.UserApi;
import com.app.model.AppManager;
import com.app.model.PostApi;
import com.app.model.protocol.AvatarUploadResultP;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.UserDetailP;
import com.app.ui.BaseView;
import com.app.util.CommonUtils2;

public class UserMainPresenter extends Presenter {
    private UserMainView view;

    private UserApi userService;

    /**
     * Built once in requestUserDetail and reused by every loadUserDetail call.
     */
    private DataCallback<UserDetailP> userDetailCallback = null;

    public UserMainPresenter(UserMainView view) {
        this.view = view;
        userService = ServiceFactory.getUserApi();
        // Only builds the callback here; no network call is made until loadUserDetail.
        requestUserDetail();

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

    private void requestUserDetail() {
        view.startRequestData();
        userDetailCallback = new DataCallback() {
            @Override
            public void dataCallback(Object obj) {
                handleUserDetail((UserDetailP) obj);
            }

            public void handleUserDetail(UserDetailP result) {
                // A null result is ignored entirely, with neither a failure nor a finish reported
                // to the view.
                if (result != null) {
                    if (result.getError() == BaseProtocol.ErrorNone) {
                        // On success the user is stored both in the service and in AppManager
                        // before the view shows it.
                        userService.saveCurrentUser(result);
                        AppManager.getInstance().setUser(result);
                        view.showUserDetail(result);
                    } else {
                        view.requestDataFail(result.getError_reason());
                    }
                    view.requestDataFinish();
                }
            }

        };
    }

    public void loadUserDetail() {
        userService.getUserProfile("", userDetailCallback);
    }

    public void uploadAvatar(String filePath, final PostApi progress) {
        // The cached user's avatar_auth is reset to 0 before the upload starts.
        userService.getCurrentUser().avatar_auth = 0;
        userService.uploadAvatar(filePath, new DataCallback() {

            @Override
            public void dataCallback(Object obj) {
                handleAvatarUpload((AvatarUploadResultP) obj);
            }

            public void handleAvatarUpload(AvatarUploadResultP result) {
                if (checkCallbackData(result, false)) {
                    if (result.getError() == result.ErrorNone) {
                        // avatar_auth 0 reports the error_reason text and shows the new avatar; 2
                        // only reports the text; other values do nothing.
                        if (result.getAvatar_auth() == 0) {
                            view.requestDataFail(result.getError_reason());
                            // The handler ignores what and passes msg.obj, the upload result,
                            // straight to showAvatar.
                            Message msg = handler.obtainMessage();
                            msg.obj = result;
                            msg.what = 1;
                            msg.sendToTarget();
                            CommonUtils2.isSameDay(System.currentTimeMillis());
                        } else if (result.getAvatar_auth() == 2) {
                            view.requestDataFail(result.getError_reason());
                        }
                    } else {
                        view.requestDataFail(result.getError_reason());
                    }
                }
            }


        }, null);

    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            view.showAvatar(msg.obj);
        }
    };

}
