/*
 * Nickname edit screen whose widget reads an InterestForm start parameter through getForm and
 * reports back through showError or saveNickname. saveNickname returns the new name with result
 * code 2 under the key "2" and closes. UserInfoActivity opens this screen when its showError
 * receives request code 2.
 */
package com.brarorel.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.app.activity.YFBaseActivity;
import com.app.newinterest.InterestForm;
import com.app.ui.BaseWidget;
import com.app.userinfowidget.nickname.NickNameView;
import com.app.userinfowidget.nickname.UserNickNameWidget;
import com.brarorel.main.R;

public class UserChangeNicknameActivity extends YFBaseActivity implements
		NickNameView {

	private UserNickNameWidget userNickNameWidget;

	@Override
	protected void onCreateContent(Bundle savedInstanceState) {
		super.onCreateContent(savedInstanceState);
		// The title is set once the base content has been created.
		setTitle(R.string.string_user_change_nick_name);
	}

	@Override
	protected void addViewAction() {
		super.addViewAction();
		setLeftPic(R.drawable.back_arrow, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected BaseWidget onCreateWidget() {
		userNickNameWidget = (UserNickNameWidget) findViewById(R.id.widget_user_nickname);
		userNickNameWidget.setWidgetView(this);
		userNickNameWidget.initWidget();
		return userNickNameWidget;
	}

	@Override
	public void requestDataFail(String message) {
		super.requestDataFail(message);
		showToast(message);
	}

	@Override
	public void netUnablePrompt() {
		super.netUnablePrompt();
		showToast(R.string.string_user_net_error);
	}

	@Override
	public void startRequestData() {
		super.startRequestData();
	}

	@Override
	public void requestDataFinish() {
		super.requestDataFinish();
	}

	@Override
	public void showError(int warn) {
		// A warn code of 0 shows the nickname warning; any other code shows the invalid-name
		// message.
		if (warn == 0) {
			showToast(R.string.user_nickname_warn);
		} else {
			showToast(R.string.regist_name_buhefa);
		}

	}

	@Override
	public void saveNickname(String mNickName) {
		Intent intent = new Intent();
		intent.putExtra(String.valueOf(2), mNickName);
		setResult(2, intent);
		finish();
	}

	@Override
	public InterestForm getForm() {
		InterestForm form = (InterestForm) getParam();
		// A missing form finishes the screen, but null is still returned to the widget.
		if (form == null) {
			finish();
		}
		return form;
	}
}
