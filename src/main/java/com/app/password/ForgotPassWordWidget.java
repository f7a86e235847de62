/*
 * Collects an email address and asks the presenter to send a password reset for it. A click on the
 * submit button with text in the field calls requestPasswordReset; an empty field shows a prompt
 * through the host view instead. The presenter reports back through this widget, which implements
 * ForgotPasswordScreen, and the widget forwards loading, success and error calls to the host view
 * set in setWidgetView. The presenter field is assigned only in getPresenter, so a click relies on
 * getPresenter having run first. After a success message is forwarded, the onSubmitSucceeded hook
 * runs.
 */
package com.app.password;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.app.activity.persenter.Presenter;
import com.app.login.R;
import com.app.ui.BaseView;
import com.app.ui.BaseWidget;

public class ForgotPassWordWidget extends BaseWidget implements ForgotPasswordScreen {

    /**
     * Assigned only by getPresenter; the submit click calls it directly.
     */
    ForgotPasswordPresenter presenter;
    /**
     * Host screen that receives the forwarded loading, tip, success and error calls.
     */
    ForgotPasswordView view;

    private Button submitButton;
    private EditText emailInput;

    public ForgotPassWordWidget(Context context, AttributeSet attrs,
                                int defStyle) {
        super(context, attrs, defStyle);
    }

    public ForgotPassWordWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ForgotPassWordWidget(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        inflateLayout(R.layout.find_password_widget);
    }

    @Override
    public void setWidgetView(BaseView view) {
        // The host must implement ForgotPasswordView, or this cast throws ClassCastException.
        this.view = (ForgotPasswordView) view;
    }

    @Override
    protected void initData() {
        submitButton = (Button) findViewById(R.id.btn_password_submit);
        emailInput = (EditText) findViewById(R.id.et_input_email);
    }

    @Override
    protected void initListeners() {

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // TextUtils.isEmpty only tests for zero length, so whitespace-only input still
                // counts as filled in and is sent.
                if (!TextUtils.isEmpty(emailInput.getText().toString())) {
                    presenter.requestPasswordReset(emailInput.getText().toString());
                } else {
                    view.showTip(getContext().getString(R.string.txt_input_moblie_number));
                }
            }

        });
    }

    @Override
    public void showTip(String msg) {
    }

    @Override
    public void netUnable() {

    }

    @Override
    public void netUnablePrompt() {

    }

    @Override
    public void requestDataFail(String error) {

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
    public void showSuccess(String msg) {
        view.showSuccess(msg);
        // Runs after the host has shown the message, so an override sees the success already
        // reported.
        onSubmitSucceeded();
    }

    @Override
    public void showError(String error) {
        view.showError(error);
    }

    /**
     * Empty hook that runs after a successful reset request; subclasses override it to react.
     */
    public void onSubmitSucceeded(){}

    @Override
    public Presenter getPresenter() {
        // Builds a new presenter on every call and replaces the stored one, so clicks go to the
        // most recently returned instance.
        presenter = new ForgotPasswordPresenter(this);
        return presenter;
    }
}
