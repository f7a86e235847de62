/*
 * Sends a withdrawal or exchange request through the user API and reports the outcome to a
 * WithdrawalsView. requestWithdrawal marks the view as loading and passes a callback to withdraw.
 * When the result arrives, the callback ends loading. If checkCallbackData accepts the result, it
 * shows the success dialog when the error code equals ErrorNone, and otherwise shows the error
 * reason as a toast.
 */
package com.widget.AccountInfo.withdrawMoney;

import android.content.Context;

import com.app.activity.persenter.Presenter;
import com.app.api.DataCallback;
import com.app.api.ServiceFactory;
import com.app.api.UserApi;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.UserWithdrawalsB;
import com.app.ui.BaseView;

public class WithdrawalsPresenter extends Presenter {
    private UserApi dataManager = null;
    private WithdrawalsView view = null;
    private DataCallback<GeneralResultP> callback = null;

    public WithdrawalsPresenter(WithdrawalsView _view){
        view = _view;
        dataManager = ServiceFactory.getUserApi();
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

    public void requestWithdrawal(UserWithdrawalsB _userWithdrawalsB) {
        view.startRequestData();
        callback = new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP object) {
                onWithdrawResult(object);
            }

            void onWithdrawResult(GeneralResultP _info) {
                // The base callback handling runs first, before the loading state is cleared.
                super.dataCallback(_info);
                view.requestDataFinish();
                if (checkCallbackData(_info, true)) {
                    if (_info.getError_code() == _info.ErrorNone) {
                        view.showSuccessDialog();
                    }else {
                        view.showToast(_info.getError_reason());
                    }
                }
            }
        };
        dataManager.withdraw(_userWithdrawalsB, callback);
    }
}
