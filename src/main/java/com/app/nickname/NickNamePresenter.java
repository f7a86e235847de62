/*
 * Checks a typed nickname and reports the outcome to the widget view it was built with. Either an
 * error code or the accepted text is reported. The constructor also reads the current user detail
 * from the user API.
 */
package com.app.nickname;

import android.content.Context;

import com.app.activity.persenter.Presenter;
import com.app.api.ServiceFactory;
import com.app.api.UserApi;
import com.app.model.protocol.UserDetailP;
import com.app.ui.BaseView;

public class NickNamePresenter extends Presenter {

	private NickNameWidgetView view;
	private UserApi appManager;
	private UserDetailP userDetail;

	public NickNamePresenter(NickNameWidgetView view) {
		this.view = view;
		appManager = ServiceFactory.getUserApi();
		userDetail = appManager.getUserDetail();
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

	public void checkNickname(String nickname) {
		// Error 0 is only for the exact empty string. Error 1 covers a trimmed length outside 2 to
		// 32, so "   " (which trims to length 0) and " a " (length 1) both give 1, while a
		// 33-character name also gives 1.
		if (nickname.equals(""))
			view.showNicknameError(0);
		else if (nickname.trim().length() < 2 || nickname.trim().length() > 32)
			view.showNicknameError(1);
		else{
			view.showNickname(nickname);
		}
	}

}
