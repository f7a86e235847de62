/*
 * Checks a nickname before it is saved and passes the outcome to a NickNameView, using error codes
 * that the view interprets.
 */
package com.app.userinfowidget.nickname;

import android.content.Context;

import com.app.activity.persenter.Presenter;
import com.app.api.ServiceFactory;
import com.app.api.UserApi;
import com.app.model.protocol.UserDetailP;
import com.app.ui.BaseView;

public class NickNamePresenter extends Presenter {

    private NickNameView view;
    private UserApi userService;
    private UserDetailP userDetail;

    public NickNamePresenter(NickNameView view) {
        this.view = view;
        userService = ServiceFactory.getUserApi();
        userDetail = userService.getCurrentUser();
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
     * Error 0 means an exactly empty string; otherwise the trimmed length must be from 2 to 32.
     * Spaces alone, e.g. three blanks, trim to length 0 and give error 1. The untrimmed text is
     * what gets saved.
     */
    public void submitNickname(String nickname) {
        if(nickname.equals("")){
            view.showError(0);
        }else if(nickname.trim().length()<2 || nickname.trim().length()>32){
            view.showError(1);
        }else{
            view.saveNickname(nickname);
        }
    }

}
