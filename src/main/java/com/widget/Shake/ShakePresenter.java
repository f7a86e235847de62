/*
 * Runs the shake search for ShakeWidget as two chained UserApi.shakeUsers calls. requestUser
 * rebuilds both callbacks and sends a first call with true to delayCallback. That callback ignores
 * its result and, 2000 ms later, sends a call with false to userCallback. userCallback stores the
 * response in users and routes it to showUsers or showError. When the response is null and the
 * network is down, it calls netUnablePrompt and showNoResult instead. onCreate keeps the Context.
 */
package com.widget.Shake;

import android.content.Context;
import android.os.Handler;

import com.app.activity.persenter.Presenter;
import com.app.api.DataCallback;
import com.app.api.ServiceFactory;
import com.app.api.UserApi;
import com.app.model.protocol.UsersP;
import com.app.ui.BaseView;

public class ShakePresenter extends Presenter {
	private ShakeResultView view;
	private Context context;
	private UsersP users;
	private DataCallback<UsersP> userCallback = null;
	private DataCallback<UsersP> delayCallback = null;
	private UserApi dataModel = null;
	private float volume = 1.0f;

	public ShakePresenter(ShakeResultView view) {
		this.view = view;
		this.dataModel = ServiceFactory.getUserApi();
	}

	@Override
	public BaseView getIView() {
		return view;
	}

	@Override
	public void onCreate(Context context) {
		this.context = context;
	}

	@Override
	public void onDestroy() {

	}

	/**
	 * 创建摇动请求回掉
	 */
	public void createUserCallback() {
		userCallback = new DataCallback<UsersP>() {
			@Override
			public void dataCallback(UsersP obj) {
				handleUsers(obj);
			}

			public void handleUsers(UsersP users) {
				if (users == null) {
					if (!isNetAvailable()) {
						view.netUnablePrompt();
						view.showNoResult();
					}
				} else {
					ShakePresenter.this.users = users;
					// A non-null response whose user list is null or empty counts as a failure and
					// passes the server's error_reason to showError.
					if (users.getUsers() != null && users.getUsers().size() > 0) {
						view.showUsers(ShakePresenter.this.users);
					} else {
						view.showError(users.getError_reason());
					}
				}
			}
		};
	}

	/**
	 * 摇一摇
	 */
	public void requestUser() {
		createUserCallback();
		createDelayCallback();
		dataModel.shakeUsers(true, delayCallback);
	}

	/**
	 * 创建延迟摇一摇的回调
	 */
	public void createDelayCallback() {
		delayCallback = new DataCallback<UsersP>() {
			@Override
			public void dataCallback(UsersP obj) {
				handleDelay(obj);
			}

			public void handleDelay(UsersP users) {
				// The Handler is created when this callback runs and posts the second request on
				// that thread's looper.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						dataModel.shakeUsers(false, userCallback);
					}
				}, 2000);
			}
		};
	}

}
