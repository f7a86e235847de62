/*
 * Runs registration: submitRegister sends the RegisterB1 through UserApi. On success it stores the
 * user, moves the view to the next page at once, and separately fetches the profile to finish the
 * login steps. The enabled flag blocks repeat submissions and is set back only on a failed or
 * unusable response.
 */
package com.app.register;

import android.content.Context;

import com.app.activity.persenter.Presenter;
import com.app.api.DataCallback;
import com.app.api.ServiceFactory;
import com.app.api.UserApi;
import com.app.model.AppManager;
import com.app.model.ItemAction;
import com.app.model.bean.RegisterB1;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.UserDetailP;
import com.app.ui.BaseView;
import com.app.util.Prefs;

/**
 * 注册信息
 */
class RegisterPresenter extends Presenter {

	private RegisterView view;
	private UserApi dataManager;

	// 注册回调
	private DataCallback<UserDetailP> registerCallback = null;
	private boolean enabled = true;

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public RegisterPresenter(RegisterView view) {
		this.view = view;
		dataManager = ServiceFactory.getUserApi();
	}

	@Override
	public void onCreate(Context bundle) {
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public BaseView getIView() {
		return view;
	}

	public void submitRegister(RegisterB1 registerInfo) {
		setEnabled(false);
		view.startRequestData();

		// A new callback is built for each submission.
		createRegisterCallback();
		
		dataManager.register(registerInfo, registerCallback);
	}

	private void createRegisterCallback() {
		registerCallback = new DataCallback<UserDetailP>() {
			@Override
			public void dataCallback(final UserDetailP result) {
				// The loading state ends before the result is inspected, on every response.
				view.requestDataFinish();
				if (checkCallbackData(result, false)) {
					if (result.getError() == BaseProtocol.ErrorNone) {
						AppManager.getInstance().setUser(result); // 设置UserDetailP
						// The profile request uses an empty id, and navigateToNextPage runs
						// without waiting for it. The profile gets the registration session id
						// copied in before login handling.
						dataManager.getUserProfile("", 
								new DataCallback<UserDetailP>() { // 用户详情回调
									@Override
									public void dataCallback(UserDetailP userDetailP) {
										if (userDetailP != null 
												&& userDetailP.getError() == BaseProtocol.ErrorNone) {
											userDetailP.setSid(result.getSid());
											handleUserDetail(userDetailP);
										}

									}

								});
						view.navigateToNextPage();

					} else {
						view.requestDataFail(result.getError_reason());
						setEnabled(true);
					}
				} else {
					// When checkCallbackData rejects the result, the view shows its network prompt
					// and submissions are allowed again.
					view.netUnable();
					setEnabled(true);
				}

			}

		};
	}

	private void handleUserDetail(UserDetailP userDetailP) {
		if (checkCallbackData(userDetailP, true)) {
			if (userDetailP.getError() == userDetailP.ErrorNone) {
				// The start process is read from the view first. Then the login is recorded, push
				// is rebound, greeted ids are loaded and the logout and third_auth prefs are
				// reset. Only after that is the action handed to the app controller and isReady
				// called.
				ItemAction action = view.getStartProcess();
				dataManager.onLoginSuccess(userDetailP, null);
				getAppController().rebindPush();
				dataManager.loadGreetedUserIds();
				Prefs.getInstance().putBoolean("logout", false);
				Prefs.getInstance().putString("third_auth", "");
				getAppController().setStartProcess(action);
				action.isReady();
			} else {
				view.requestDataFail(userDetailP.getError_reason());
			}
		}

	}

}
