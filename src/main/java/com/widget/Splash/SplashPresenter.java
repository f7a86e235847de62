/*
 * Decides whether the splash shows an ad and what tapping it does. loadAd parses the JSON cached
 * under the "splash_ad" preference with Gson, then either hands the ad to the view or asks the
 * view to close after a delay. handleAdAction builds the ad's target URL and opens it according to
 * the action type.
 */
package com.widget.Splash;

import android.content.Context;
import android.text.TextUtils;

import com.app.activity.persenter.Presenter;
import com.app.api.ServiceFactory;
import com.app.api.UserApi;
import com.app.model.AppManager;
import com.app.model.protocol.bean.AdvertisingsB;
import com.app.ui.BaseView;
import com.app.util.Prefs;
import com.google.gson.Gson;

public class SplashPresenter extends Presenter {
  UserApi store;
  private SplashWidgetView view;

  public SplashPresenter(SplashWidgetView view) {
    this.view = view;
    store = ServiceFactory.getUserApi();
  }

  @Override
  public void onCreate(Context c) {
  }

  @Override
  public void onDestroy() {

  }

  @Override
  public BaseView getIView() {
    return view;
  }

  public void loadAd() {
    String cacheJson = Prefs.getInstance().getString("splash_ad");
    Gson gson = new Gson();
    // With no cached ad, or with a parsed ad lacking an image below, there is nothing to show, so
    // the splash just closes after the view's delay.
    if (TextUtils.isEmpty(cacheJson) || cacheJson.equals("")) {
      view.closeAfterDelay();
    } else {
      AdvertisingsB ad = gson.fromJson(cacheJson, AdvertisingsB.class);
      if (ad == null || TextUtils.isEmpty(ad.image)) {
        view.closeAfterDelay();
      } else {
        view.showAd(ad);
      }
    }
  }

  public void handleAdAction(AdvertisingsB ad) {
    int actionType = ad.action_type;
    String showUrl = ad.getShow_url();
    // A resolved URL U becomes U?sid=<current user's session id>.
    showUrl = AppManager.getInstance().resolveUrl(showUrl) + "?sid=" + AppManager.getInstance().getUser().getSid();
    if (ad == null || TextUtils.isEmpty(Integer.toString(actionType))) {
    } else {
      // Type 1 closes the splash before opening the URL through the chat service's navigator.
      // Types 2 and 3 open it through the app controller's navigator without closing the splash.
      // Any other value does nothing.
      switch (actionType) {
        case 1:
          view.closeSplash();
          ServiceFactory.getChatService().getNavigator().openWebUrl(showUrl);
          break;
        case 2:
          getAppController().getNavigator().openWebUrl(showUrl);
          break;
        case 3:
          getAppController().getNavigator().openWebUrl(showUrl);
          break;
        default:
          break;
      }
    }
  }
}
