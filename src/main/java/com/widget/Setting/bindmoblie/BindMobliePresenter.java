/*
 * Drives the two-step phone binding: sendCode asks for a verification code for a number, and
 * bindMobile submits the number together with the code. Both turn on the view's loading state and
 * then share a single callback field. createCallback rebuilds that field with type 0 for sending
 * or type 1 for binding, and the type decides what the success path does.
 */
package com.widget.Setting.bindmoblie;

import android.content.Context;

import com.app.activity.persenter.Presenter;
import com.app.api.DataCallback;
import com.app.api.ServiceFactory;
import com.app.api.UserApi;
import com.app.model.AppManager;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.GeneralResultP;
import com.app.ui.BaseView;

/**
 * 绑定手机
 */

public class BindMobliePresenter extends Presenter {

    private BindMoblieView view;
    private UserApi model;
    private DataCallback<GeneralResultP> callback;
    /**
     * The number from the latest bindMobile call. The type 1 callback copies it onto the
     * AppManager user after success, so it is set before the request is sent.
     */
    private String mobile = "";

    public BindMobliePresenter(BindMoblieView view) {
        this.view = view;
        model = ServiceFactory.getUserApi();
    }

    /**
     * type is captured separately by each callback. mobile, however, is read from the field when
     * the response arrives, so it holds the number from the latest bindMobile call.
     */
    private void createCallback(final int type) {
        callback = new DataCallback() {

            @Override
            public void dataCallback(Object object) {
                handleResult((GeneralResultP) object);
            }

            public void handleResult(GeneralResultP result) {
                // A null result is ignored, so no view callback runs for it.
                if (result != null) {
                    if (result.getError_code() == BaseProtocol.ErrorNone) {
                        // Type 0 (code sent) starts the view's resend countdown. Type 1 (code
                        // accepted) stores the number on the user and reports success.
                        if (type == 0) {
                            view.startCountDown();
                        }
                        if (type == 1) {
                            AppManager.getInstance().getUser().setMobile(mobile);
                            view.onBindSuccess();
                        }
                        view.requestDataFail(result.getError_reason());
                    } else {
                        view.requestDataFail(result.getError_reason());
                    }
                }
            }
        };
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

    /**
     * 发送验证码
     */
    public void sendCode(String mobile) {
        // Unlike bindMobile, this method does not store the number in the mobile field.
        view.startRequestData();
        createCallback(0);
        model.requestMobileAuth(mobile, callback);
    }

    /**
     * 绑定手机号码
     */
    public void bindMobile(String mobile, String code) {
        view.startRequestData();
        this.mobile = mobile;
        createCallback(1);
        model.checkVerifyCode(mobile, code, callback);
    }
}
