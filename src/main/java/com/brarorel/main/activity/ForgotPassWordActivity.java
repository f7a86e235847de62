/*
 * Hosts the password-recovery widget and turns its callbacks into toasts. The title and the back
 * arrow, which finishes the screen, are set in onCreateWidget before the widget is initialised.
 */
package com.brarorel.main.activity;

import android.text.TextUtils;
import android.view.View;

import com.app.activity.YFBaseActivity;
import com.app.password.ForgotPassWordWidget;
import com.app.password.ForgotPasswordScreen;
import com.app.ui.BaseWidget;
import com.brarorel.main.R;

public class ForgotPassWordActivity extends YFBaseActivity implements ForgotPasswordScreen {
	private ForgotPassWordWidget forgotWidget = null;

	@Override
	protected BaseWidget onCreateWidget() {
		setTitle(getResString(R.string.forgot_title));
		forgotWidget = (ForgotPassWordWidget) findViewById(R.id.widget_forgot_password);
		setLeftPic(R.drawable.back_arrow, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		forgotWidget.setWidgetView(this);
		forgotWidget.initWidget();
		return forgotWidget;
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
	public void showSuccess(String obj) {
		// Null or empty success text shows nothing, and showError does the same; showTip below
		// shows its text without this check.
		if (!TextUtils.isEmpty(obj)) {
			showToast(obj);
		}

	}

	@Override
	public void showError(String errorTip) {
		if (!TextUtils.isEmpty(errorTip))
			showToast(errorTip);

	}

	@Override
	public void showTip(String tip) {
		showToast(tip);
	}

}
