/*
 * Shows the splash widget and, when the splash is closed, asks for phone-state and fine-location
 * permissions before starting the app's startup check. The started flag makes closeSplash act on
 * its first call only, and getActivity hands this screen to the widget. Creating the widget also
 * stores true under "isPassSpashWidet" in Prefs.
 */
package com.brarorel.main.activity;

import android.Manifest;
import android.app.Activity;
import android.view.KeyEvent;

import com.app.activity.YFBaseActivity;
import com.app.api.ServiceFactory;
import com.app.model.ItemAction;
import com.app.ui.BaseWidget;
import com.app.util.CommonUtils2;
import com.app.util.Prefs;
import com.brarorel.main.R;
import com.brarorel.main.action.StartupChecker;
import com.widget.Splash.SplashPageView;
import com.widget.Splash.SplashWidget;

public class SplashActivity extends YFBaseActivity implements SplashPageView {
	SplashWidget	splashWidget;
	boolean			started	= false;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// any key skips the splash
		closeSplash();
		// The widget's splash is cancelled after closeSplash has already set started, so any later
		// close request from the widget returns at once.
		splashWidget.cancelSplash();
		return true;
	}

	@Override
	protected BaseWidget onCreateWidget() {
		splashWidget = (SplashWidget) findViewById(R.id.widget_splash);
		splashWidget.setWidgetView(this);
		splashWidget.initWidget();
		Prefs.getInstance().putBoolean("isPassSpashWidet", true);
		return splashWidget;
	}

	@Override
	protected void setStatusBarMain() {
		super.setFullScreenTranslate();
	}

	@Override
	public void closeSplash() {
		// The delay, the skip button, a key and the widget's onStop all close the splash: once.
		if (started) {
			return;
		}
		started = true;
		performCodeWithPermission(CommonUtils2.getAppLabel(SplashActivity.this)+this.getResources().getString(R.string.txt_nopermissions_tips), new PermissionCallback() {
			@Override
			public void hasPermission() {
				// The checker is handed to the chat service before isReady is called on it.
				ItemAction startupChecker = new StartupChecker();
				ServiceFactory.getChatService().setStartProcess(startupChecker);
				startupChecker.isReady();
			}

			@Override
			public void noPermission() {

			}
		},Manifest.permission.READ_PHONE_STATE,Manifest.permission.ACCESS_FINE_LOCATION);
	}

	@Override
	public Activity getActivity() {
		return this;
	}
}
