/*
 * Settings widget for changing the password: it inflates three password fields, checks them
 * locally, and hands valid input to a ChangePwdPresenter. getPresenter has to create the presenter
 * before initData or changePassword run, because both use the field directly. Every BaseView and
 * ChangePwdBaseView callback the presenter makes on this widget is passed on to the outer view
 * given through setWidgetView. The validation toasts also go to that outer view, so setWidgetView
 * must have been called before changePassword runs.
 */
package com.widget.Setting.changePwd;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import com.app.activity.persenter.Presenter;
import com.app.commonwidget.R;
import com.app.ui.BaseView;
import com.app.ui.BaseWidget;

/**
 * 类描述：账号设置界面
 * 
 * 
 */
public class UserSettingAccountWidget extends BaseWidget implements TextWatcher, View.OnClickListener, ChangePwdView {

    private EditText oldPwdEdit = null;
    private EditText newPwdEdit = null;
    private EditText confirmPwdEdit = null;
    private ChangePwdPresenter presenter;
    /**
     * Outer view that receives every forwarded callback and toast; it stays null until
     * setWidgetView assigns it.
     */
    private ChangePwdBaseView view;

    public UserSettingAccountWidget(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    public UserSettingAccountWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserSettingAccountWidget(Context context) {
        super(context);
    }

    @Override
    protected void initListeners() {

    }

    /**
     * Creates the presenter lazily. initData and changePassword read the field directly, so this
     * must have run before either is called.
     */
    @Override
    public Presenter getPresenter() {
        if (presenter == null) {
            presenter = new ChangePwdPresenter(this);
        }
        return presenter;
    }

    @Override
    protected void initData() {
        presenter.loadUserDetail();

    }

    @Override
    protected void initViews() {
        this.inflateLayout(R.layout.widget_setting_account);
       
        oldPwdEdit = (EditText) findViewById(R.id.usercenter_settingaccount_yuanpw);
        newPwdEdit = (EditText) findViewById(R.id.usercenter_settingaccount_xinpw);
        confirmPwdEdit = (EditText) findViewById(R.id.usercenter_settingaccount_confirm);
    }

    /**
     * Checks run in a fixed order and stop at the first failure, each showing its own toast: old
     * password empty, new password empty, new password length, confirmation empty, confirmation
     * mismatch.
     */
    public void changePassword() {
        if (oldPwdEdit.getText().toString().trim().equals("")) {
            view.showToast(getResources().getString(
                    R.string.toast_user_account_oldpass_null));
            return;
        }
        if (newPwdEdit.getText().toString().trim().equals("")) {
            view.showToast(getResources().getString(
                    R.string.toast_user_account_newpass_null));
            return;
        }
        // Length is counted after trimming, so 4 to 32 characters pass; for example "  abc " trims
        // to 3 characters and is rejected.
        if (newPwdEdit.getText().toString().trim().length() < 4
                || newPwdEdit.getText().toString().trim().length() > 32) {
            view.showToast(getResources().getString(R.string.txt_password_tip));
            return;
        }

        if (confirmPwdEdit.getText().toString().trim().equals("")) {
            view.showToast(getResources().getString(
                    R.string.toast_user_account_confirm_null));
            return;
        }

        // Both fields are trimmed before comparing, so "abcd" and "abcd " count as a match.
        if (!confirmPwdEdit.getText().toString().trim()
                .equals(newPwdEdit.getText().toString().trim())) {
            view.showToast(getResources().getString(
                    R.string.toast_user_account_tip_no));
            return;
        }
        // The checks above use trimmed text, but the untrimmed field text is what gets sent, so
        // any surrounding spaces are part of the passwords passed on.
        presenter.changePassword(oldPwdEdit.getText().toString(), newPwdEdit
                .getText().toString());

    }

    @Override
    public void setWidgetView(BaseView view) {
        this.view = (ChangePwdBaseView) view;

    }

    /**
     * This callback and the four below it are forwarded unchanged to the outer view.
     */
    @Override
    public void netUnable() {
        this.view.netUnable();

    }

    @Override
    public void netUnablePrompt() {
        this.view.netUnablePrompt();

    }

    @Override
    public void requestDataFail(String error) {
        this.view.requestDataFail(error);

    }

    @Override
    public void requestDataFinish() {
        this.view.requestDataFinish();

    }

    @Override
    public void startRequestData() {
        this.view.startRequestData();

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void afterTextChanged(Editable s) {

        // Only the last character is tested. Deleting from s inside afterTextChanged makes Android
        // call this method again, so trailing invalid characters are removed one at a time: "1AB"
        // becomes "1A" and then "1". Invalid characters that come before a valid last one are
        // kept, so "A1" stays as it is.
        if (s.length() > 0) {
            String str = s.toString();
            str.toLowerCase();
            final char c = str.charAt(s.length() - 1);

            // only digits and lowercase letters are accepted
            if (!isValidChar(c)) {
                s.delete(s.length() - 1, s.length());
                return;
            }

        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    private boolean isValidChar(char mChar) {
        // ASCII 48 to 57 are '0' to '9', and 97 to 122 are 'a' to 'z'. Uppercase letters and
        // symbols fall outside both ranges.
        return ((mChar > 47) && (mChar < 58)) || ((mChar > 96) && (mChar < 123));
    }

	@Override
	public void showToast(String text) {
		view.showToast(text);
		
	}

	@Override
	public void onChangeSuccess() {
		view.onChangeSuccess();
		
	}
}
