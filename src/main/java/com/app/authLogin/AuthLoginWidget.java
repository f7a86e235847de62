/*
 * A login form view. It inflates its layout and finds the username and password fields. On the
 * login button it checks that both are non-empty, then passes a LoginB to AuthLoginPresenter.
 * Every AuthLoginView method forwards to the host set through setWidgetView, which shows progress
 * and errors and supplies the pending start action. onResume refills the fields from the stored
 * user.
 */
package com.app.authLogin;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.app.activity.persenter.Presenter;
import com.app.login.R;
import com.app.model.ItemAction;
import com.app.model.bean.LoginB;
import com.app.model.protocol.UserDetailP;
import com.app.ui.BaseView;
import com.app.ui.BaseWidget;
import com.app.util.Prefs;

public class AuthLoginWidget extends BaseWidget implements View.OnClickListener, AuthLoginView {

	private EditText usernameEdit;
	private EditText passwordEdit;
	private Button loginButton;
	private TextView registerText = null;
	private TextView forgotPasswordText;
	/**
	 * Must be set before any click or presenter reply, because the forwarding methods call it
	 * directly.
	 */
	private AuthLoginBaseView callback;
	private AuthLoginPresenter presenter;

	public AuthLoginWidget(Context context) {
		super(context);
	}

	public AuthLoginWidget(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public AuthLoginWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void initViews() {
		inflateLayout(R.layout.layout_auth_login);
	}

	@Override
	public void setWidgetView(BaseView iView) {
		// A host that does not implement AuthLoginBaseView throws ClassCastException here.
		callback = (AuthLoginBaseView) iView;
	}

	@Override
	protected void initData() {
		usernameEdit = (EditText) findViewById(R.id.edtTxt_username);
		passwordEdit = (EditText) findViewById(R.id.edtTxt_password);
		loginButton = (Button) findViewById(R.id.btn_login);
		forgotPasswordText = (TextView) findViewById(R.id.txt_login_forgotpassword);
		registerText = (TextView) findViewById(R.id.txt_login_regist);
	}

	@Override
	protected void initListeners() {
		loginButton.setOnClickListener(this);
	}

	@Override
	public Presenter getPresenter() {
		// Created on first call and reused. onClick uses presenter directly, so this must have
		// run before any click.
		if (presenter == null)
			presenter = new AuthLoginPresenter(this);
		return presenter;
	}

	@Override
	public void netUnable() {
	}

	@Override
	public void netUnablePrompt() {
	}

	@Override
	public void onResume() {
		super.onResume();
		UserDetailP users =  com.app.model.AppManager.getInstance().getUser();
		if (null != users) {
			if (Prefs.getInstance().getString("third_auth") != null){
				// The username is refilled only when the last login stored an empty third_auth;
				// the cursor then moves to the end of the text.
				if(Prefs.getInstance().getString("third_auth").equals("")) {
					usernameEdit.setText(users.login_name);
					if (users.login_name != null && usernameEdit.getText().toString().trim() != null) {
						usernameEdit.setSelection(usernameEdit.getText().length());
					}
				}
			}
			// The password field is refilled whatever third_auth holds, with empty text when no
			// password is stored.
			passwordEdit.setText(users.getPwd() != null ? users.getPwd()
					: "");
		}
	}

	@Override
	public void onClick(View v) {
		int vid = v.getId();
		if (vid == R.id.btn_login) {

			// The username is checked first, so with both fields empty only its message shows;
			// isEmpty does not trim, so spaces pass.
			if (TextUtils.isEmpty(usernameEdit.getText().toString())) {
				callback.requestDataFail(getContext().getString(
						R.string.login_input_username));
				return;
			} else if (TextUtils.isEmpty(passwordEdit.getText().toString())) {
				callback.requestDataFail(getContext().getString(
						R.string.login_err_pwd));
				return;
			}

			LoginB loginDatum = new LoginB();

			loginDatum.userName = usernameEdit.getText().toString();
			loginDatum.password = passwordEdit.getText().toString();

			presenter.login(loginDatum);

		} else if (vid == R.id.txt_login_regist) {
			// Register and forgot-password both go through the navigator of the presenter's app
			// controller.
			presenter.getAppController().getNavigator().openRegister();

		} else if (vid == R.id.txt_login_forgotpassword) {
			presenter.getAppController().getNavigator().openForgotPassword();
		}

	}

	@Override
	public void startRequestData() {
		callback.startRequestData();
	}

	@Override
	public void requestDataFinish() {
		callback.requestDataFinish();
	}

	@Override
	public void requestDataFail(String failMessage) {
		callback.requestDataFail(failMessage);
	}

	@Override
	public ItemAction getStartProcess() {
		// Read by AuthLoginPresenter.finishProcess after a successful login.
		return callback.getStartProcess();
	}

}
