/*
 * Phone-binding widget with a number input, a code input, a send-code button and a submit button.
 * Clicks check the input lengths locally and then hand off to BindMobliePresenter, which calls
 * back startCountDown or onBindSuccess. Loading and error calls are forwarded to the host view set
 * through setWidgetView. A CodeCountDownTimer locks the send button after a code is sent and is
 * cancelled on success or on release.
 */
package com.widget.Setting.bindmoblie;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.app.activity.persenter.Presenter;
import com.app.commonwidget.R;
import com.app.ui.BaseView;
import com.app.ui.BaseWidget;

public class BindMoblieWidget extends BaseWidget implements BindMoblieView {

    private BindMoblieBaseView view;

    private BindMobliePresenter presenter;

    private Button sendCodeButton;

    private Button submitButton;

    private EditText mobileInput;

    private EditText codeInput;

    private CodeCountDownTimer countDownTimer;

    public BindMoblieWidget(Context context) {
        super(context);
    }

    public BindMoblieWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BindMoblieWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initViews() {
        inflateLayout(R.layout.widget_bind_moblie);
        sendCodeButton = (Button) findViewById(R.id.btn_given_code);
        submitButton = (Button) findViewById(R.id.btn_submit_moblie);
        mobileInput = (EditText) findViewById(R.id.edit_input_moblie);
        codeInput = (EditText) findViewById(R.id.edit_input_code);
        // The timer runs for 60 * 1000 ms with a 1000 ms interval, so the button counts down for
        // about 60 seconds with one label update per second.
        countDownTimer = new CodeCountDownTimer(getContext(), 60 * 1000, 1000, sendCodeButton);
    }


    @Override
    public void setWidgetView(BaseView baseView) {
        view = (BindMoblieBaseView) baseView;
    }

    @Override
    protected void initData() {

    }


    @Override
    protected void initListeners() {
        sendCodeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobile = mobileInput.getText().toString().trim();
                // Only input of exactly 11 characters after trimming is sent; for example, "
                // 13800000000 " trims to 11 characters. Any other input shows the
                // txt_input_moblie_number prompt through the host.
                if (mobile != null && mobile.length() == 11) {
                    presenter.sendCode(mobile);
                } else {
                    requestDataFail(getContext().getString(R.string.txt_input_moblie_number));
                }
            }
        });
        submitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobile = mobileInput.getText().toString().trim();
                String code = codeInput.getText().toString().trim();
                // Submitting needs an 11-character number and a 4-character code. Otherwise the
                // click does nothing and shows no message.
                if (mobile != null && code != null && mobile.length() == 11 && code.length() == 4) {
                    presenter.bindMobile(mobile, code);
                }
            }
        });

    }


    @Override
    public Presenter getPresenter() {
        // The presenter is created on first call, and both click listeners use it, so this method
        // must run before the first click.
        if (presenter == null)
            presenter = new BindMobliePresenter(this);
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
        view.startRequestData();
    }

    @Override
    public void requestDataFinish() {
        view.requestDataFinish();
    }

    @Override
    public void requestDataFail(String error) {
        view.requestDataFail(error);
    }

    @Override
    public void release() {
        super.release();
        // Cancelling here stops onTick and onFinish from touching the button after the widget is
        // released.
        cancelCountDown();
    }

    @Override
    public void startCountDown() {
        if (countDownTimer != null) {
            countDownTimer.start();
        }
    }

    public void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBindSuccess() {
        // CountDownTimer.cancel does not run onFinish, so the send button keeps the state its last
        // tick set. The host's loading state is then ended.
        cancelCountDown();
        this.requestDataFinish();
    }
}
