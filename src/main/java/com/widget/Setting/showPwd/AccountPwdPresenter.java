/*
 * Presenter for the account and password screen. It only keeps the view it is given and returns it
 * from getIView; its lifecycle hooks do nothing.
 */
package com.widget.Setting.showPwd;

import android.content.Context;

import com.app.activity.persenter.Presenter;
import com.app.ui.BaseView;

public class AccountPwdPresenter extends Presenter {
	private AccountPwdView view;

	public AccountPwdPresenter(AccountPwdView view) {
		this.view = view;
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
}
