/*
 * Shows the details widget, which gets its data from the ProfileInfo passed as this screen's
 * parameter through getForm.
 */
package com.brarorel.main.activity;

import com.app.activity.YFBaseActivity;
import com.app.details.BaseDetailView;
import com.app.details.DetailsWidget;
import com.app.model.state.ProfileInfo;
import com.app.ui.BaseWidget;
import com.brarorel.main.R;

public class DetailsActivity extends YFBaseActivity implements BaseDetailView{
	private DetailsWidget detailsWidget=null;
	/**
	 * 得到参数化表单
	 */
	@Override
	public ProfileInfo getForm() {
		return (ProfileInfo) getParam();
	}

	@Override
	protected BaseWidget onCreateWidget() {
		detailsWidget = (DetailsWidget) findViewById(R.id.widget_details);
		detailsWidget.setWidgetView(this);
		detailsWidget.initWidget();
		return detailsWidget;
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
		// Failure only shows a toast; the base requestDataFail is not called here.
		showToast(message);
	}


}
