/*
 * Blacklist screen hosting the blacklist widget, with a back arrow that finishes it. Messages from
 * the widget are not shown as text here: showMessage wraps the text as the bio of a new
 * ProfileInfo and opens DetailsActivity with it. The remaining overrides only defer to the base
 * class.
 */
package com.brarorel.main.activity;

import android.os.Bundle;
import android.view.View;

import com.app.activity.YFBaseActivity;
import com.app.model.state.ProfileInfo;
import com.app.ui.BaseWidget;
import com.brarorel.main.R;
import com.widget.BlackList.BlackListBaseView;
import com.widget.BlackList.BlackListWidget;

public class BlackListActivity extends YFBaseActivity implements
		BlackListBaseView {
	public BlackListWidget widget;

	@Override
	protected void onAfterCreate(Bundle savedInstanceState) {
		super.onAfterCreate(savedInstanceState);
		setLeftPic(R.drawable.back_arrow, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setTitle(getResources().getString(R.string.txt_top_black_list));
	}

	@Override
	protected BaseWidget onCreateWidget() {
		widget = (BlackListWidget) findViewById(R.id.blacklist_widget);
		widget.setWidgetView(this);
		widget.initWidget();
		return widget;
	}

	@Override
	public void showMessage(String msg) {
		// Only the bio is set; every other field keeps what the ProfileInfo constructor gives it.
		ProfileInfo f = new ProfileInfo();
		f.setBio(msg);
		goTo(DetailsActivity.class, f);
	}

	@Override
	public void showToast(String msg) {
		super.showToast(msg);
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
	public void requestDataFail(String error) {
		super.requestDataFail(error);
	}
}
