/*
 * Sends a password-reset request for an email and turns the reply into calls on the screen.
 * requestPasswordReset first builds a fresh callback in prepareCallback, which also signals the
 * start of loading, and then passes that callback to the user API. When the reply arrives, loading
 * is marked finished. A null result leads to a network prompt, but only when the network is
 * unavailable. An error code equal to ErrorNone leads to showSuccess, and any other code to
 * showError; both receive the server's reason text.
 */
package com.app.password;

import android.content.Context;

import com.app.activity.persenter.Presenter;
import com.app.api.DataCallback;
import com.app.api.ServiceFactory;
import com.app.api.UserApi;
import com.app.model.protocol.GeneralResultP;
import com.app.ui.BaseView;

public class ForgotPasswordPresenter extends Presenter {


    private ForgotPasswordScreen view;
    private UserApi requestSender;


    public ForgotPasswordPresenter(ForgotPasswordScreen view) {
        this.view = view;
        // Obtains the user API once per presenter from the service factory.
        requestSender = ServiceFactory.getUserApi();
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    @Override
    public void onCreate(Context context) {

    }

    @Override
    public void onDestroy() {
    }


    /**
     * Replaced on every request by prepareCallback; null until the first request.
     */
    private DataCallback<GeneralResultP> callback = null;

    /**
     * Has to run before the API call so that the screen enters its loading state and the callback
     * passed to the API is non-null.
     */
    public void prepareCallback() {
        view.startRequestData();

        // Declared raw, so the reply comes in as Object and is cast to GeneralResultP below.
        callback = new DataCallback() {
            @Override
            public void dataCallback(Object obj) {
                handleResult((GeneralResultP) obj);
            }

            public void handleResult(GeneralResultP result) {
                view.requestDataFinish();
                // A null result with the network available produces no prompt or message beyond
                // the finished-loading call above.
                if (result == null) {
                    // assume the network connection problem
                    if (!isNetAvailable()) {
                        view.netUnablePrompt();
                    }
                } else if (result.getError() == result.ErrorNone) {
                    view.showSuccess(result.getError_reason());
                } else {
                    view.showError(result.getError_reason());
                }
            }
        };
    }

    /**
     * Order matters: prepareCallback assigns the callback field that the next line hands to the
     * API.
     */
    public void requestPasswordReset(String email) {
        prepareCallback();
        requestSender.requestMobilePassword(email, callback);
    }

}
