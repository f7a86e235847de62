/*
 * Report-a-user screen. The widget reads the reported profile from the screen parameter, asks for
 * a toast when no reason is chosen or a request fails, and closes the screen once the report
 * succeeds.
 */
package com.brarorel.main.activity;

import android.view.View;

import com.app.activity.YFBaseActivity;
import com.app.model.state.ProfileInfo;
import com.app.ui.BaseWidget;
import com.brarorel.main.R;
import com.widget.reportUser.ReportFormView;
import com.widget.reportUser.UserReportWidget;

public class UserReportActivity extends YFBaseActivity implements ReportFormView{
	private UserReportWidget reportWidget = null;
	
	@Override
	protected BaseWidget onCreateWidget() {
		reportWidget = (UserReportWidget)this.findViewById(R.id.userreport_widget);
		reportWidget.setWidgetView(this);
		reportWidget.initWidget();
		return reportWidget;
	}
	
	@Override
	protected void addViewAction() {
		super.addViewAction();
		setTitle(R.string.txt_feedspw_report);
		showLeftBack(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public ProfileInfo getForm() {
		Object obj = this.getParam();
		// Returns null when no parameter was passed, because casting null yields null.
		return (ProfileInfo)obj;
	}

	@Override
	public void showNoSelection() {
		// Shown when the user submits without choosing a report option.
		this.showToast(R.string.txt_repot_tip);		
	}

	@Override
	public void showError(String message) {
		this.showToast(message);
	}

	@Override
	public void onReportSuccess() {
		finish();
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
