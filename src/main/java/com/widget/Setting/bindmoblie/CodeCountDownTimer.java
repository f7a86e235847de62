/*
 * An Android CountDownTimer that turns a send-code button into a countdown. On each tick the
 * button is disabled, greyed and labelled with the whole seconds left. On finish it is enabled
 * again with its normal background, white text and send-code label.
 */
package com.widget.Setting.bindmoblie;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.widget.Button;

import com.app.commonwidget.R;

public class CodeCountDownTimer extends CountDownTimer{

	private Button button;
	
	private Context context;

	public CodeCountDownTimer(Context context, int millisInFuture, int countDownInterval, Button button) {
		super(millisInFuture, countDownInterval);
		this.button = button;
        this.context=context;

	}

	@Override
	public void onFinish() {
		button.setClickable(true);
		button.setEnabled(true);
		button.setTextColor(context.getResources().getColor(R.color.white));
		button.setBackgroundResource(R.drawable.btn_code_bg);
		button.setText(context.getString(R.string.txt_given_verification_code));
	}

	@Override
	public void onTick(long millisUntilFinished) {
		button.setClickable(false);
		button.setEnabled(false);
		button.setTextColor(Color.BLACK);
		button.setBackgroundResource(R.drawable.btn_gray_shape);
		// Integer division drops the fraction, so 59500 ms left shows "59".
		button.setText(millisUntilFinished / 1000 + "");
	}

}
