/*
 * Host contract a splash widget uses to close the splash and to reach its Activity.
 */
package com.widget.Splash;

import android.app.Activity;

import com.app.ui.BaseView;

public interface SplashPageView extends BaseView{
  void closeSplash();
  Activity getActivity();
}
