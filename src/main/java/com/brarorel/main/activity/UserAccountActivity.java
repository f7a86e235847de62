/*
 * Password change screen: the widget holds the form, and the title bar's OK text triggers its
 * changePassword. The title and both title-bar buttons are set while the widget is being created,
 * not in a later lifecycle step.
 */
package com.brarorel.main.activity;

import android.view.View;

import com.app.activity.YFBaseActivity;
import com.app.ui.BaseWidget;
import com.brarorel.main.R;
import com.widget.Setting.changePwd.ChangePwdBaseView;
import com.widget.Setting.changePwd.UserSettingAccountWidget;

public class UserAccountActivity extends YFBaseActivity implements
		ChangePwdBaseView {

	private UserSettingAccountWidget	userSettingAccountWidget;

	@Override
	protected BaseWidget onCreateWidget() {
		userSettingAccountWidget = (UserSettingAccountWidget) findViewById(R.id.user_setting_account_widget);
		userSettingAccountWidget.setWidgetView(this);
		userSettingAccountWidget.initWidget();

		setTitle(R.string.string_txt_user_setting_main_account);
		setLeftPic(R.drawable.back_arrow, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back simply closes the screen without changing the password.
				finish();
			}
		});
		setRightText(R.string.app_ok, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The screen stays open until the widget reports onChangeSuccess, which then
				// finishes it.
				userSettingAccountWidget.changePassword();
			}
		});
		return userSettingAccountWidget;
	}

	@Override
	public void requestDataFail(String message) {
		super.requestDataFail(message);
	}

	@Override
	public void requestDataFinish() {
		super.requestDataFinish();
	}

	@Override
	public void startRequestData() {
		super.startRequestData();
	}

	@Override
	public void onChangeSuccess() {
		finish();
	}

}
