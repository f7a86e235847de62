/*
 * Sends a password change through the user service and reports progress and outcome to its view.
 * The constructor and loadUserDetail cache the current user in a field, but changePassword reads
 * the current user again rather than using that field. When the reply arrives, the view is first
 * told the request finished, and then checkCallbackData decides whether the result is handled at
 * all. On success, the returned sid and the new password are written into the user and saved
 * before the view shows the reply and hears of the success.
 */
package com.widget.Setting.changePwd;

import android.content.Context;

import com.app.activity.persenter.Presenter;
import com.app.api.DataCallback;
import com.app.api.ServiceFactory;
import com.app.api.UserApi;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.UserDetailP;
import com.app.ui.BaseView;

/**
 * 更改密码
 * 
 * 
 */
public class ChangePwdPresenter extends Presenter {

	private ChangePwdView view;
	private UserApi service;
	private UserDetailP userDetail;

	public ChangePwdPresenter(ChangePwdView view) {
		this.view = view;
		service = ServiceFactory.getUserApi();
		userDetail = service.getCurrentUser();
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

	public void loadUserDetail() {
		userDetail = service.getCurrentUser();
	}

	public void changePassword(String oldPwd, final String newPwd) {
		final UserDetailP userdetail = service.getCurrentUser();
		view.startRequestData();
		// The service takes the new password first and the old one second, the reverse of this
		// method's parameters.
		service.changePassword(newPwd, oldPwd,
				new DataCallback<GeneralResultP>() {

					@Override
					public void dataCallback(GeneralResultP obj) {
					
						handleResult(obj);
					}
					
					public void handleResult (GeneralResultP b) {
						view.requestDataFinish();
						if(checkCallbackData(b,false)){
							// Any code other than ErrorNone goes to requestDataFail with the
							// server's reason, and the stored user is left untouched.
							if (b.getError_code() == b.ErrorNone) {
								userdetail.setSid(b.getSid());
								userdetail.setPwd(newPwd);
								// Saving happens before the view is notified, so by the time
								// onChangeSuccess runs the stored user already holds the new sid
								// and password.
								service.saveCurrentUser(userdetail);
								view.showToast(b.getError_reason());
								view.onChangeSuccess();
							}else{
								view.requestDataFail(b.getError_reason());
								
							}
						}
					}
				});
	}

}
