/*
 * Hosts the shake widget as this screen's content and shows its error messages as toasts.
 * onCreateWidget finds, wires and initialises the widget. The pause and destroy callbacks are
 * passed on to it so its work can stop and be freed along with the screen's lifecycle.
 */
package com.brarorel.main.activity;

import android.os.Bundle;
import android.view.View;

import com.app.activity.YFBaseActivity;
import com.app.ui.BaseWidget;
import com.brarorel.main.R;
import com.widget.Shake.ShakeBaseView;
import com.widget.Shake.ShakeWidget;

public class ShakeActivity extends YFBaseActivity implements
		ShakeBaseView {
	
	private ShakeWidget	shakeWidget	=null;
	@Override
	protected BaseWidget onCreateWidget() {
		setTitle(getResString(R.string.shake_title));
		shakeWidget = (ShakeWidget) findViewById(R.id.widget_shake);
		shakeWidget.setWidgetView(this);
		shakeWidget.initWidget();
		return shakeWidget;
	}

	@Override
	protected void onAfterCreate(Bundle savedInstanceState) {
		super.onAfterCreate(savedInstanceState);
		showLeftBack(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	@Override
	public void showError(String message) {
		showToast(message);
	}

	@Override
	protected void onPause() {
		super.onPause();
		shakeWidget.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The widget is released only after the base teardown has run, once the screen is going
		// away for good.
		shakeWidget.release();
	}
	
}
