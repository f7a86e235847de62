/*
 * Drives a password login. login sends the credentials; a successful reply yields a sid, which is
 * kept and set on UserApi. The current profile is then fetched and saved through UserApi, followed
 * by push rebinding, loading of greeted ids, chat sync and the pending start action. Progress and
 * errors go back to the AuthLoginView as startRequestData, requestDataFinish or requestDataFail.
 * mSid and loginBean carry state between the two asynchronous replies.
 */
package com.app.authLogin;

import android.content.Context;

import com.app.activity.persenter.Presenter;
import com.app.api.DataCallback;
import com.app.api.ServiceFactory;
import com.app.api.UserApi;
import com.app.model.ItemAction;
import com.app.model.bean.LoginB;
import com.app.model.protocol.UserDetailP;
import com.app.msg.MessageManager;
import com.app.ui.BaseView;
import com.app.util.Prefs;

public class AuthLoginPresenter extends Presenter {

	private AuthLoginView view;
	private LoginB loginBean = null;
	private UserApi userApi;
	/**
	 * Empty until a successful login reply; it is read later, when the profile arrives.
	 */
	private String mSid = "";

	public AuthLoginPresenter(AuthLoginView authLoginView) {
		view = authLoginView;
		userApi = ServiceFactory.getUserApi();
	}

	@Override
	public void onDestroy() {

	}

	@Override
	public void onCreate(Context arg0) {

	}

	@Override
	public BaseView getIView() {
		return view;
	}

	public void login(LoginB loginBean) {
		this.loginBean = loginBean;
		view.startRequestData();
		// This is a raw DataCallback, so the one-argument override receives an Object and casts it
		// to UserDetailP.
		userApi.login(loginBean, new DataCallback() {

			@Override
			public void dataCallback(Object o) {
				UserDetailP userP = (UserDetailP) o;
				handleResult(userP);
			}

			public void handleResult(UserDetailP userP) {
				handleLoginResult(userP);

			}
		});

	}

	private void handleLoginResult(UserDetailP loginProtocol) {
		if (!checkCallbackData(loginProtocol, true))
			return;

		if (loginProtocol.getError() == loginProtocol.ErrorNone) {

			// An empty "third_auth" marks a password login, which AuthLoginWidget.onResume checks
			// for.
			Prefs.getInstance().putBoolean("logout", false);
			Prefs.getInstance().putString("third_auth",  "");

			// 这里的是sid
			mSid = loginProtocol.getSid();

			userApi.setSid(loginProtocol.getSid());

			userApi.getUserProfile("", new DataCallback<UserDetailP>() {

				@Override
				public void dataCallback(UserDetailP object) {
					handleResult(object);

				}

				public void handleResult(UserDetailP object) {
					// requestDataFinish runs before saveUserInfo's error check, so a profile error
					// reaches the view as a finish followed by requestDataFail.
					view.requestDataFinish();
					saveUserInfo(object);
				}

			});

		} else {
			view.requestDataFail(loginProtocol.getError_reason());
		}

	}

	private void saveUserInfo(UserDetailP newUser) {
		if (!checkCallbackData(newUser, true))
			return;

		if (newUser.getError() != newUser.ErrorNone) {
			view.requestDataFail(newUser.getError_reason());
			return;
		}

		// carry over the batch greet time kept for this user locally
		if (userApi.getLocalUsers() != null) {
			// If several local users share the id, the last match's time wins; with no match, the
			// field keeps the profile's own value.
			for (int i = 0; i < userApi.getLocalUsers().size(); i++) {
				if ((newUser.id).equals(userApi.getLocalUsers().get(i).id))
					newUser.lastBatchGreetTime = userApi.getLocalUsers().get(i).lastBatchGreetTime;

			}

		}
		// The profile reply's sid is replaced by the one from the login reply.
		newUser.setSid(mSid);

		userApi.onLoginSuccess(newUser, loginBean);
		getAppController().rebindPush();

		userApi.loadGreetedUserIds();

		MessageManager.getInstance().syncChatMessages();

		finishProcess();

	}

	private void finishProcess() {
		// setStartProcess also receives null. isReady runs only when a pending action exists.
		ItemAction startProcess = view.getStartProcess();
		getAppController().setStartProcess(startProcess);
		if (startProcess != null) {
			startProcess.isReady();
		}

	}

}
