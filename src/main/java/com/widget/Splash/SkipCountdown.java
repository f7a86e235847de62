/*
 * Drives the splash screen's skip button countdown. Each tick rewrites the button text as the
 * resource label plus the whole seconds left in brackets. When time runs out, it asks the given
 * SplashWidgetView to close the splash. start() begins the countdown, and cancel() stops it before
 * onFinish can fire.
 */
package com.widget.Splash;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.Button;

import com.app.commonwidget.R;

/**
 * 启动页跳过按钮计时器
 */
public class SkipCountdown extends CountDownTimer {
  private Button button;
  private SplashWidgetView listener;
  private Context context;

  /**
   * @param millisInFuture    The number of millis in the future from the call to {@link #start()}
   *                          until the countdown is done and {@link #onFinish()} is called.
   * @param countDownInterval The interval along the way to receive {@link #onTick(long)} callbacks.
   * @param button            跳过按钮
   * @param listener          回调接口
   * @param context           上下文
   */
  public SkipCountdown(long millisInFuture, long countDownInterval, Button button,
                       SplashWidgetView listener, Context context) {
    super(millisInFuture, countDownInterval);
    this.button = button;
    this.listener = listener;
    this.context = context;
  }

  @Override
  public void onTick(long millisUntilFinished) {
    // Integer division drops the fraction, so 3999 ms left shows (3).
    button.setText(context.getResources().getString(R.string
        .tiaoguo_txt) + "(" + millisUntilFinished / 1000 + ")");
  }

  @Override
  public void onFinish() {
    listener.closeSplash();
  }
}
