/*
 * Shows the account info widget, with a title and back arrow added in addViewAction. When the
 * widget calls bindView with its MetricsInfo, this screen opens UserWithdrawalsActivity with that
 * MetricsInfo as the start parameter.
 */
package com.brarorel.main.activity;

import android.view.View;

import com.app.activity.YFBaseActivity;
import com.app.model.state.MetricsInfo;
import com.app.ui.BaseWidget;
import com.brarorel.main.R;
import com.widget.AccountInfo.infoTable.AccountInfoBaseView;
import com.widget.AccountInfo.infoTable.UserAccountsInfoWidget;

public class UserAccountsInfoActivity extends YFBaseActivity implements
		AccountInfoBaseView {

	private UserAccountsInfoWidget	userAccountsInfoWidget	= null;

	@Override
	protected BaseWidget onCreateWidget() {
		userAccountsInfoWidget = (UserAccountsInfoWidget) findViewById(R.id.useraccountinfowidget);
		userAccountsInfoWidget.setWidgetView(this);
		userAccountsInfoWidget.initWidget();
		return userAccountsInfoWidget;
	}

	@Override
	protected void addViewAction() {
		// The base view actions run first, then the title and back arrow are set on top of them.
		super.addViewAction();
		setTitle(R.string.txt_myshouyi_useraccount);
		setLeftPic(R.drawable.back_arrow, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void bindView(MetricsInfo metricsInfo) {
		goTo(UserWithdrawalsActivity.class, metricsInfo);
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
