/*
 * Shows the logged-in account's login name, password and bound mobile number, and lets the user
 * open the bind-mobile screen. initViews inflates the layout and hides the mobile row for channels
 * that CommonUtils.isSpecialChannel flags. initListeners wires that same row to the navigator
 * reached through the presenter. Each onResume passes AppManager's cached user to showUserInfo,
 * which fills the three text views. getPresenter creates the presenter lazily, and setWidgetView
 * stores the host view.
 */
package com.widget.Setting.showPwd;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.app.activity.persenter.Presenter;
import com.app.commonwidget.R;
import com.app.model.AppManager;
import com.app.model.protocol.UserDetailP;
import com.app.ui.BaseView;
import com.app.ui.BaseWidget;
import com.app.util.CommonUtils;

public class AccountPwdWidget extends BaseWidget implements AccountPwdView {
	private AccountPwdPresenter presenter;
	private AccountPwdBaseView view;
	private TextView accountText; // 账号.
	private TextView pwdText; // 用户密码.
	private TextView bindMsgText; // 手机号码.
	private View mobileLayout;

	public AccountPwdWidget(Context context) {
		super(context);
	}

	public AccountPwdWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AccountPwdWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void initViews() {
		inflateLayout(R.layout.widget_show_pwd);
		accountText = (TextView) findViewById(R.id.txt_user_account);
		pwdText = (TextView) findViewById(R.id.txt_user_pwd);
		bindMsgText = (TextView) findViewById(R.id.txt_bind_msg);
		mobileLayout = findViewById(R.id.layout_set_moblie);
		String channel = AppManager.getInstance().getChannel();
		mobileLayout.setVisibility(CommonUtils.isSpecialChannel(channel) ? GONE
				: VISIBLE);
	}

	@Override
	public void setWidgetView(BaseView baseView) {
		view = (AccountPwdBaseView) baseView;
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initListeners() {
		findViewById(R.id.layout_set_moblie).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Uses the presenter field, which is only set once getPresenter has run.
						presenter.getAppController().getNavigator().openBindMobile();
					}
				});

	}

	@Override
	public Presenter getPresenter() {
		// Created once and then reused, so every caller gets the same presenter instance.
		if (presenter == null) {
			presenter = new AccountPwdPresenter(this);
		}
		return presenter;
	}

	@Override
	public void netUnable() {

	}

	@Override
	public void netUnablePrompt() {

	}

	@Override
	public void startRequestData() {

	}

	@Override
	public void requestDataFinish() {

	}

	@Override
	public void requestDataFail(String errorMsg) {

	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshes from AppManager's cached user each time the widget resumes.
		if (AppManager.getInstance().getUser() != null) {
			showUserInfo(AppManager.getInstance().getUser());
		}
	}

	/**
	 * 展示用户信息.
	 */
	public void showUserInfo(UserDetailP user) {
		if (user != null) {
			// A null login_name sets empty text rather than keeping the previous value.
			accountText.setText(user.login_name != null ? user.login_name : "");
			// A null or empty password leaves pwdText with whatever text it already held.
			if (user.getPwd() != null && !user.getPwd().equals("")) {
				pwdText.setText(user.getPwd() + "");
			}
		}
		// Only a mobile value of exactly 11 characters is shown. A null, empty or other-length
		// value shows the txt_moblie_auth prompt instead; for example, a 10-character number gets
		// the prompt.
		if ((user.getMobile() != null) && !user.getMobile().equals("")
				&& (user.getMobile().length()) == 11) {
			bindMsgText.setText(user.getMobile());
		} else {
			bindMsgText.setText(getContext().getString(R.string.txt_moblie_auth));
		}
	}
}
