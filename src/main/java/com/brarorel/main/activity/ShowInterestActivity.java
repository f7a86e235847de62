/*
 * Shows a selection screen built from an InterestForm passed as the start parameter, and returns
 * the chosen items to the caller. The widget reads the form through getForm, and the confirm
 * button asks it to submit. submitResult packs a non-empty selection into the result. Results from
 * screens the widget starts are forwarded back to it.
 */
package com.brarorel.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.app.activity.YFBaseActivity;
import com.app.newinterest.InterestForm;
import com.app.newinterest.show.ShowInterestView;
import com.app.newinterest.show.ShowInterestWidget;
import com.app.ui.BaseWidget;
import com.brarorel.main.R;

public class ShowInterestActivity extends YFBaseActivity implements
		ShowInterestView {

	private ShowInterestWidget	showInterestWidget;

	@Override
	protected void onAfterCreate(Bundle savedInstanceState) {
		super.onAfterCreate(savedInstanceState);
		setTitle(showInterestWidget.getTitle());
		showLeftBack(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setRightText(R.string.dialog_selector_sure,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showInterestWidget.submit();
						finish();
					}
				});
	}

	@Override
	protected BaseWidget onCreateWidget() {
		// The widget is looked up only the first time, so later calls reuse the same instance.
		if (showInterestWidget == null) {
			showInterestWidget = (ShowInterestWidget) findViewById(R.id.widget_showinterest);
		}
		showInterestWidget.setWidgetView(this);
		showInterestWidget.initWidget();
		return showInterestWidget;
	}

	@Override
	public InterestForm getForm() {
		// When no form was passed, the screen is asked to finish, but null is still returned to
		// the caller.
		InterestForm form = (InterestForm) getParam();
		if (form == null) {
			finish();
		}
		return form;
	}

	@Override
	public void requestDataFail(String message) {
		showToast(message);
	}

	@Override
	public void submitResult(String[] inters) {
		if (inters != null && inters.length > 0) {
			Intent intent = new Intent();
			// The result uses code 4, with the array stored under the key "4". A null or empty
			// array leaves the result unset before the screen finishes.
			intent.putExtra(String.valueOf(4), inters);
			setResult(4, intent);
		}
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		showInterestWidget.onActivityResult(requestCode, resultCode, intent);
	}
}
