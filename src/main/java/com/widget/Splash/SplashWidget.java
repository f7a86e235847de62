/*
 * Shows the splash screen. initData has the presenter load the cached ad, and the presenter calls
 * back with either showAd, which displays the ad with a countdown skip button, or closeAfterDelay.
 * Every close goes through closeSplash to the host SplashPageView set by setWidgetView, whether it
 * comes from the skip button, the countdown ending, the delay, onStop or cancelSplash. The
 * presenter exists only once getPresenter has run, and initData and the ad tap depend on it.
 */
package com.widget.Splash;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.app.activity.persenter.ImagePresenter;
import com.app.activity.persenter.Presenter;
import com.app.commonwidget.R;
import com.app.model.protocol.bean.AdvertisingsB;
import com.app.ui.BaseView;
import com.app.ui.BaseWidget;
import com.app.util.Prefs;

import java.io.File;

public class SplashWidget extends BaseWidget implements SplashWidgetView {

  private SplashPageView widgetView;

  /**
   * 广告图片
   */
  private ImageView adImage;
  /**
   * 跳过广告按钮
   */
  private Button skipButton;
  SkipCountdown countdown;
  private Dialog dialog = null;
  View logoView;

  private SplashPresenter presenter;

  /**
   * Bound to the Looper of the thread that constructs the widget; used only for the delayed close.
   */
  private Handler handler = new Handler();

  public SplashWidget(Context context) {
    super(context);
  }

  public SplashWidget(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public SplashWidget(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  protected void initViews() {
    inflateLayout(R.layout.widget_splash);
    adImage = (ImageView) findViewById(R.id.iv_splash_ad);
    skipButton = (Button) findViewById(R.id.btn_splash_skip);
    logoView = findViewById(R.id.layout_logo_view);
  }

  @Override
  public void setWidgetView(BaseView view) {
    widgetView = (SplashPageView) view;
  }

  @Override
  protected void initData() {
    presenter.loadAd();
  }

  @Override
  protected void initListeners() {
    skipButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Cancelling keeps the countdown's onFinish from closing the host a second time.
        widgetView.closeSplash();
        if (countdown != null) {
          countdown.cancel();
        }
      }
    });
  }

  @Override
  public Presenter getPresenter() {
    if (presenter == null) {
      presenter = new SplashPresenter(this);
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
  public void requestDataFail(String error) {

  }

  @Override
  public void closeSplash() {
    widgetView.closeSplash();
  }

  @Override
  public void showAd(final AdvertisingsB ad) {
    // Images starting with http go to ImagePresenter; anything else is read as a local file path
    // through a file Uri.
    if (ad.image.startsWith("http") || ad.image.startsWith("https")) {
      new ImagePresenter(-1).displayImageWithCacheable(ad.image, adImage);
    } else {
      Uri uri = Uri.fromFile(new File(ad.image));
      adImage.setImageURI(uri);
    }

    adImage.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        presenter.handleAdAction(ad);
        // Cancelling the countdown stops its onFinish from closing the splash after the tap,
        // leaving closing to the ad action.
        skipButton.setVisibility(GONE);
        countdown.cancel();
      }
    });
    logoView.setVisibility(VISIBLE);
    // Duration is in seconds, plus one extra second; for example, duration 3 runs 4000 ms with a
    // tick each 1000 ms.
    countdown = new SkipCountdown(ad.getDuration() * 1000 + 1000, 1000, skipButton, this,
        getContext());
    skipButton.setVisibility(VISIBLE);
    countdown.start();
    // Clearing the cache makes each stored ad show only once; the next loadAd finds it empty and
    // closes after the delay.
    Prefs.getInstance().putString("splash_ad", "");
  }

  @Override
  public void closeAfterDelay() {
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        closeSplash();
      }
    }, 1500);
  }

  @Override
  public Activity getActivity() {
    return widgetView.getActivity();
  }

  @Override
  public void onStop() {
    super.onStop();
    closeSplash();
  }

  /**
   * Does nothing unless showAd has created a countdown.
   */
  public void cancelSplash() {
    if (countdown != null) {
      countdown.cancel();
      closeSplash();
    }
  }
}
