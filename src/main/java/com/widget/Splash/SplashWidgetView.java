/*
 * Splash host contract, extended with the ad display and delayed-close calls SplashPresenter
 * makes.
 */
package com.widget.Splash;

import com.app.model.protocol.bean.AdvertisingsB;

public interface SplashWidgetView extends SplashPageView{
  void showAd(AdvertisingsB ad);
  @Override
  void closeSplash();
  void closeAfterDelay();
}
