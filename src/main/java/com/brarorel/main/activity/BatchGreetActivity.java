/*
 * Batch greeting screen that hosts the greet widget in its nine-cell layout and forwards the
 * widget's view callbacks to base-class helpers. Skip asks the presenter to mark greeting done and
 * finishes the screen. When the presenter calls finishPage, the user is sent to MainActivity and
 * this screen closes.
 */
package com.brarorel.main.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.app.activity.YFBaseActivity;
import com.app.ui.BaseWidget;
import com.brarorel.main.R;
import com.widget.BatchGreet.BatchGreetPresenter;
import com.widget.BatchGreet.BatchGreetWidget;
import com.widget.BatchGreet.GreetBaseView;

public class BatchGreetActivity extends YFBaseActivity implements
		GreetBaseView {
	private BatchGreetWidget widget;
	private BatchGreetPresenter presenter;

	@Override
	protected void onAfterCreate(Bundle savedInstanceState) {
		super.onAfterCreate(savedInstanceState);
		setTitle(getResources().getString(R.string.txt_batch_greet_tuijian));
		setRightText(R.string.skip, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				skipGreeting();
				// The screen finishes right after the presenter call, without waiting for it to
				// report back through finishPage.
				finish();
			}
		});
	}

	@Override
	protected BaseWidget onCreateWidget() {
		widget = (BatchGreetWidget) findViewById(R.id.widget_batch_greet);
		widget.setWidgetView(this);
		// The presenter is taken from the widget and switched to the nine layout before initWidget
		// runs.
		presenter = (BatchGreetPresenter) widget.getPresenter();
		presenter.setNineLayout(true);
		widget.initWidget();
		return widget;
	}

	protected void skipGreeting() {
		presenter.markGreetedAndFinish();
	}

	@Override
	public void showMessage(String msg) {
		showToast(msg);
	}

	@Override
	public void startRequestData() {
		super.startRequestData();
	}

	@Override
	public void requestDataFinish() {
		super.requestDataFinish();
	}

	@Override
	public void finishPage() {
		goTo(MainActivity.class, null);
		finish();
	}

	@Override
	public void onGreetSent() {
		showGreetToast();
	}

	@Override
	public Activity getActivity() {
		return BatchGreetActivity.this;
	}
}
