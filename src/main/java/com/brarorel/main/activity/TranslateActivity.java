/*
 * Hosts the translate widget, gives it the ProfileInfo passed as the start parameter, and closes
 * when the widget calls close. A failed request runs the base handling first and then shows the
 * message as a toast.
 */
package com.brarorel.main.activity;

import android.os.Bundle;

import com.app.activity.YFBaseActivity;
import com.app.message.translate.TranslateHost;
import com.app.message.translate.TranslateWidget;
import com.app.model.state.ProfileInfo;
import com.app.ui.BaseWidget;
import com.brarorel.main.R;

public class TranslateActivity extends YFBaseActivity implements TranslateHost {
	TranslateWidget	translateWidget;

	@Override
	protected void onAfterCreate(Bundle savedInstanceState) {
		super.onAfterCreate(savedInstanceState);
	}

	@Override
	public ProfileInfo getForm() {
		ProfileInfo form = (ProfileInfo) getParam();
		// With no ProfileInfo the screen finishes, but null is still returned, so callers can
		// receive null.
		if (form == null) {
			finish();
		}
		return form;
	}

	@Override
	protected BaseWidget onCreateWidget() {
		translateWidget = (TranslateWidget) findViewById(R.id.widget_translate);
		translateWidget.setWidgetView(this);
		translateWidget.initWidget();
		return translateWidget;
	}

	@Override
	public void close() {
		finish();
	}

	@Override
	public void requestDataFail(String message) {
		super.requestDataFail(message);
		showToast(message);
	}

	@Override
	public void startRequestData() {
		super.startRequestData();
	}

	@Override
	public void requestDataFinish() {
		super.requestDataFinish();
	}
}
