/*
 * Fetches the user's account information through the user API and hands it to an AccountInfoView.
 * loadAccountInfo tells the view a request has started, then passes a callback to getAccountInfo.
 * When the callback fires, it ends the loading state and, if checkCallbackData accepts the result,
 * shows it. The lifecycle hooks do nothing.
 */
package com.widget.AccountInfo.infoTable;

import android.content.Context;

import com.app.activity.persenter.Presenter;
import com.app.api.DataCallback;
import com.app.api.ServiceFactory;
import com.app.api.UserApi;
import com.app.model.protocol.UserAccountsInfoP;
import com.app.ui.BaseView;

public class AccountInfoPresenter extends Presenter {
    private UserApi dataManager = null;
    private AccountInfoView view = null;
    private DataCallback<UserAccountsInfoP> callback = null;

    public AccountInfoPresenter(AccountInfoView _view){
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

    public void loadAccountInfo() {
        view.startRequestData();
        callback = new DataCallback<UserAccountsInfoP>() {
            @Override
            public void dataCallback(UserAccountsInfoP object) {
                onAccountInfo(object);
            }

            void onAccountInfo(UserAccountsInfoP _info) {
                // Loading ends before the check, so a rejected result still clears the request
                // state.
                view.requestDataFinish();
                if (checkCallbackData(_info, true)) {
                    view.showAccountInfo((_info));
                }
            }
        };
        dataManager.getAccountInfo(callback);
    }
}
