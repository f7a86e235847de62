/*
 * Shows a single feed item through its widget, with a back button, a fixed title and a more icon
 * that opens the widget's report menu for the tapped view. getForm gives the widget the nickname
 * from the ProfileInfo passed as the start parameter. Failed requests are shown as toasts.
 */
package com.brarorel.main.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.app.activity.YFBaseActivity;
import com.app.model.state.ProfileInfo;
import com.app.singleFeed.FeedFormView;
import com.app.singleFeed.SingleFeedWidget;
import com.app.ui.BaseWidget;
import com.brarorel.main.R;

public class SingleFeedActivity extends YFBaseActivity implements FeedFormView {
	private SingleFeedWidget singleFeedWidget;

	@Override
	protected void onAfterCreate(Bundle savedInstanceState) {
		super.onAfterCreate(savedInstanceState);
		showLeftBack(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setTitle(this.getResString(R.string.txt_feedsdetailes_title));
		setRightPic(R.drawable.iv_more_right, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				singleFeedWidget.showReportMenu(v);
			}
		});
	}

	@Override
	public String getForm() {
		ProfileInfo profileInfo = (ProfileInfo) getParam();
		// A null or empty nickname becomes "", so the widget receives an empty string rather than
		// null.
		String nickname = (!TextUtils.isEmpty(profileInfo.getNickname())) ? profileInfo.getNickname() : "";
		return nickname;
	}

	@Override
	protected BaseWidget onCreateWidget() {
		singleFeedWidget = (SingleFeedWidget) findViewById(R.id.widget_single_feed);
		singleFeedWidget.setWidgetView(this);
		singleFeedWidget.initWidget();
		return singleFeedWidget;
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
	public void requestDataFail(String message) {
		showToast(message);
	}
}
