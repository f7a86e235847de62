/*
 * Lists user feeds through the feed widget, with a title bar publish icon that opens
 * UserWriteFeedsActivity. The title view is found and made visible after creation, and its text is
 * set again on every resume. The empty overrides of setStatusBarMain, netUnable and
 * netUnablePrompt replace the base behaviour with nothing, so failed requests are the only ones
 * that surface, as toasts.
 */
package com.brarorel.main.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.activity.YFBaseActivity;
import com.app.feed.FeedHostView;
import com.app.feed.UserFeedWidget;
import com.app.ui.BaseWidget;
import com.brarorel.main.R;

public class UserFeedActivity extends YFBaseActivity implements FeedHostView {
	private UserFeedWidget	userFeedWidget;
	TextView				titleView;

	@Override
	protected BaseWidget onCreateWidget() {
		userFeedWidget = (UserFeedWidget) findViewById(R.id.widget_user_feed);
		userFeedWidget.setWidgetView(this);
		userFeedWidget.initWidget();
		return userFeedWidget;
	}

	@Override
	protected void setStatusBarMain() {
	}

	@Override
	protected void onAfterCreate(Bundle savedInstanceState) {
		super.onAfterCreate(savedInstanceState);
		setRightPic(R.drawable.publish_feeds_main, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goTo(UserWriteFeedsActivity.class, null);
			}
		});

		titleView = (TextView) findViewById(R.id.txt_top_center);
		titleView.setVisibility(View.VISIBLE);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Uses the titleView found in onAfterCreate, so that step must have run before this one.
		titleView.setText(R.string.txt_usersfeeds_title);
	}

	@Override
	public void netUnable() {
	}

	@Override
	public void netUnablePrompt() {
	}

	@Override
	public void requestDataFail(String message) {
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
