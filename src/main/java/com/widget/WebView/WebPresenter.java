/*
 * Hands the web widget the app controller's navigator, which handles its URLs, downloads and
 * script calls, and sets a result code on the current activity before the screen closes.
 */
package com.widget.WebView;

import android.content.Context;

import com.app.activity.persenter.Presenter;
import com.app.api.ChatController;
import com.app.ui.BaseView;

public class WebPresenter extends Presenter {
	@Override
	public void onCreate(Context contxt) {

	}

	@Override
	public void onDestroy() {

	}

	@Override
	public BaseView getIView() {
		return null;
	}

	public ChatController getUrlHandler() {
		return getAppController().getNavigator();
	}

	public void finishWithResult() {
		getAppController().getCurrentActivity().setResult(100);
	}
}
