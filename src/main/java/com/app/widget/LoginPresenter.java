/*
 * Drives password and third-party login for an AccountView. Password login takes two steps: the
 * login response supplies the session id, then a profile request loads the full user.
 * completeLogin merges that user with locally cached data before registering it. Third-party login
 * registers its first response directly. Both paths record in Prefs that a user is logged in, with
 * "third_auth" set to the provider name or an empty string. They then rebind push, reload greeted
 * ids, sync chat messages and hand the screen's start process to the app controller.
 */
package com.app.widget;

import android.content.Context;

import com.app.activity.persenter.Presenter;
import com.app.api.DataCallback;
import com.app.api.ServiceFactory;
import com.app.api.UserApi;
import com.app.model.bean.LoginB;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.bean.ThirdAuthB;
import com.app.msg.MessageManager;
import com.app.model.ItemAction;
import com.app.ui.BaseView;
import com.app.util.Prefs;

public class LoginPresenter extends Presenter {

	UserApi accountManager = null;
	private AccountView view = null;
	/**
	 * Set by login and later handed to onLoginSuccess; loginWithThirdAuth leaves it as it was.
	 */
	private LoginB loginInfo = null;
	/**
	 * Session id from the first login response; completeLogin writes it onto the profile result
	 * before registering it.
	 */
	private String sid = "";
	private DataCallback<UserDetailP> loginCallback = null;
	private String thirdName = "";// 第三方信息名称

	public LoginPresenter(AccountView view) {
		super();
		this.view = view;
		accountManager = ServiceFactory.getUserApi();
	}

	@Override
	public void onCreate(Context context) {
	}

	@Override
	public BaseView getIView() {
		return this.view;
	}

	/**
	 * Pushes the UserApi's current user to the view.
	 */
	public void loadAccount() {
		UserDetailP userDetailP = accountManager.getCurrentUser();
		this.view.setAccount(userDetailP);
	}

	/**
	 * 登录
	 */
	public void login(LoginB loginB) {
		loginInfo = loginB;
		this.view.startRequestData();
		accountManager.login(loginB, new DataCallback<UserDetailP>() {
			@Override
			public void dataCallback(UserDetailP data) {
				onResult(data);
			}

			public void onResult(UserDetailP userDetailP) {
				handleLoginResult(userDetailP);
			}

		});
	}

	private void handleLoginResult(UserDetailP result) {
		if (!this.checkCallbackData(result, true))
			return;

		// On success the progress stays up until the profile request returns, while the toast
		// shows the login response's error_reason right away.
		if (result.getError() == UserDetailP.ErrorNone) {
			Prefs.getInstance().putBoolean("logout", false);// 登录成功，设置有账号登录,且不能是第三方登录
			Prefs.getInstance().putString("third_auth", "");
			sid = result.getSid();
			// The sid is set on accountManager before the profile request is sent.
			accountManager.setSid(result.getSid());
			accountManager.getUserProfile("", new DataCallback<UserDetailP>() {
				@Override
				public void dataCallback(UserDetailP data) {
					onResult(data);
				}

				public void onResult(UserDetailP userDetailP) {
					// Progress is hidden whatever the profile result, and the start process runs
					// only when the profile came back without an error.
					view.requestDataFinish();
					completeLogin(userDetailP);
					// 執行啟動流程
					if (userDetailP != null && userDetailP.getError() == UserDetailP.ErrorNone)
						runStartProcess();
				}
			});
			view.showToast(result.getError_reason());
		}
		else {
			view.requestDataFinish();
			view.showError(result.getError_reason());
		}
	}

	private void completeLogin(UserDetailP result) {
		if (!this.checkCallbackData(result, true))
			return;
		if (result.getError() == UserDetailP.ErrorNone) {
			// 缓存并保存配置
			if (accountManager.getLocalUsers() != null) {
				for (int i = 0; i < accountManager.getLocalUsers().size(); i++) {
					if (result.id.equals(accountManager.getLocalUsers().get(i).id)) {
						result.lastBatchGreetTime = accountManager.getLocalUsers().get(i).lastBatchGreetTime;
					}
				}
			}
			// The profile response is given the sid from the login step before it is stored.
			result.setSid(sid);
			accountManager.onLoginSuccess(result, loginInfo);
			getAppController().rebindPush();
			accountManager.loadGreetedUserIds();
			MessageManager.getInstance().syncChatMessages();

		}
		else {
			view.showError(result.getError_reason());
		}
	}

	private void runStartProcess() {
		// 如果启动流程不为空,检查是否可以开始后续流程
		ItemAction itemAction = view.getStartProcess();
		getAppController().setStartProcess(itemAction);
		if (itemAction != null)
			itemAction.isReady();
	}

	/**
	 * 第三方登录
	 */
	public void loginWithThirdAuth(ThirdAuthB thirdAuthB) {
		this.view.startRequestData();
		thirdName = thirdAuthB.third_name;// 第三方信息名称
		loginCallback = new DataCallback<UserDetailP>() {
			@Override
			public void dataCallback(UserDetailP data) {
				onResult(data);
			}

			public void onResult(UserDetailP userDetailP) {
				// Unlike password login, progress is hidden as soon as the single response
				// arrives.
				view.requestDataFinish();
				handleThirdAuthResult(userDetailP);
			}
		};
		accountManager.thirdPartyLogin(thirdAuthB, loginCallback);
	}

	private void handleThirdAuthResult(UserDetailP result) {
		if (!this.checkCallbackData(result, true))
			return;
		

		if (result.getError() == UserDetailP.ErrorNone) {
			Prefs.getInstance().putBoolean("logout", false);// 登录成功
			// Stores the provider name, where password login stores an empty string.
			Prefs.getInstance().putString("third_auth", thirdName);
			sid = result.getSid();
			accountManager.setSid(result.getSid());
			// 缓存并保存配置
			if (accountManager.getLocalUsers() != null) {
				for (int i = 0; i < accountManager.getLocalUsers().size(); i++) {
					if (result.id.equals(accountManager.getLocalUsers().get(i).id)) {
						result.lastBatchGreetTime = accountManager.getLocalUsers().get(i).lastBatchGreetTime;
					}
				}
			}
			result.setSid(sid);
			accountManager.onLoginSuccess(result, loginInfo);
			getAppController().rebindPush();
			
			accountManager.loadGreetedUserIds();
			MessageManager.getInstance().syncChatMessages();
			
			// No profile request follows here, so the start process runs right after registration.
			runStartProcess();
			view.showToast(result.getError_reason());
		}
		else {
			view.showError(result.getError_reason());
		}

	}

	@Override
	public void onDestroy() {
	}
}
