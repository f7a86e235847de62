/*
 * Nickname-editing widget that fills its text field from the host form's extra value. When the
 * save button is tapped, it sends the typed text to NickNamePresenter. Every view callback,
 * including the presenter's results, is passed on to the host view given through setWidgetView.
 * The host must be set before initViews runs, and getPresenter must have created the presenter
 * before the button is tapped.
 */
package com.app.nickname;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.app.activity.persenter.Presenter;
import com.app.newinterest.InterestForm;
import com.app.ui.BaseView;
import com.app.ui.BaseWidget;
import com.app.userinfowidget.R;

public class UserNickNameWidget extends BaseWidget implements
		TextWatcher, View.OnClickListener, NickNameWidgetView {

	private NickNamePresenter presenter;
	private EditText nicknameEdit;
	private Button saveButton;
	private String nickname;
	/**
	 * Host that receives all delegated callbacks; nothing here checks it for null, so every
	 * forwarding method needs it set first.
	 */
	private NickNameView view;

	public UserNickNameWidget(Context context) {
		super(context);
	}

	public UserNickNameWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UserNickNameWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void netUnable() {
		view.netUnable();
	}

	@Override
	public void netUnablePrompt() {
		view.netUnablePrompt();
	}

	@Override
	public void requestDataFail(String content) {
		view.requestDataFail(content);
	}

	@Override
	public void requestDataFinish() {
		view.requestDataFinish();
	}

	@Override
	public void startRequestData() {
		view.startRequestData();
	}

	@Override
	protected void initViews() {
		inflateLayout(R.layout.user_center_info_nickname);
		nicknameEdit = (EditText) findViewById(R.id.edittxt_user_info_new_nickname);
		saveButton = (Button) findViewById(R.id.btn_user_center_info_nickname);
		// The starting nickname comes from the host's form, read through getForm, so setWidgetView
		// must already have run.
		nickname = getForm().getExtra();
	}

	@Override
	protected void initData() {
		String name = nickname != null ? nickname : null;
		nicknameEdit.setText(name);
	}

	@Override
	protected void initListeners() {
		saveButton.setOnClickListener(this);
	}

	@Override
	public Presenter getPresenter() {
		if (null == presenter) {
			// Created lazily on the first call; onClick reads the field directly, so this call
			// must happen before any click.
			presenter = new NickNamePresenter(this);
		}
		return presenter;
	}

	@Override
	public void setWidgetView(BaseView view) {
		this.view = (NickNameView) view;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_user_center_info_nickname) {
			String _nickname = nicknameEdit.getText().toString();
			// The presenter answers synchronously through showNicknameError or showNickname, which
			// this widget forwards to the host.
			presenter.checkNickname(_nickname);
		}
	}

	@Override
	public void showNicknameError(int error) {
		view.showNicknameError(error);
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void showNickname(String nickname) {
		view.showNickname(nickname);
	}

	@Override
	public InterestForm getForm() {
		return view.getForm();
	}

}
