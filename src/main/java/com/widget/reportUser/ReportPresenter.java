/*
 * Drives the report screen's two network calls through UserApi: loading complaint reasons by type
 * and submitting a report. Each call brackets its request with startRequestData on the view and
 * requestDataFinish in the callback. The result or the error text then goes back to the same
 * ReasonListView.
 */
package com.widget.reportUser;

import android.content.Context;

import com.app.activity.persenter.Presenter;
import com.app.api.DataCallback;
import com.app.api.ServiceFactory;
import com.app.api.UserApi;
import com.app.model.protocol.GeneralResultP;
import com.app.ui.BaseView;

/**
 * 举报
 */
public class ReportPresenter extends Presenter {

	private ReasonListView view = null;
	private UserApi reportService = null;

	public ReportPresenter(ReasonListView view) {
		this.view = view;
		// The API service is fetched once here and reused by both requests.
		reportService = ServiceFactory.getUserApi();
	}

	@Override
	public void onCreate(Context context) {
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public BaseView getIView() {
		return view;
	}

	private DataCallback<GeneralResultP> submitCallback = null;

	/** 提交举报 */
	public void submitReport(String userId, String reasonIds, String remark) {
		view.startRequestData();
		// A new callback replaces the stored one on every submit, so the field keeps only the
		// latest.
		submitCallback = new DataCallback() {
			@Override
			public void dataCallback(Object object) {
				GeneralResultP response = (GeneralResultP) object;
				super.dataCallback(response);
				view.requestDataFinish();
				// The response is acted on only when checkCallbackData(response, false) returns
				// true. Then the error reason is shown, and onReportSuccess follows only when the
				// error code equals ErrorNone.
				if (checkCallbackData(response, false)) {
					view.showError(response.getError_reason());
					if (response.ErrorNone == response.getError_code()) {
						view.onReportSuccess();
					}
				}
			}
		};
		reportService.reportUser(userId, reasonIds, remark,
				submitCallback);

	}

	/** 获取举报原因 */
	private DataCallback<GeneralResultP> reasonsCallback = null;

	public void loadReasons(int reasonType) {
		view.startRequestData();

		reasonsCallback = new DataCallback() {
			@Override
			public void dataCallback(Object object) {
				GeneralResultP response = (GeneralResultP) object;
				super.dataCallback(response);
				view.requestDataFinish();
				if (checkCallbackData(response, false)) {
					// This path compares getError(), not getError_code(), against ErrorNone. On a
					// match the reason list goes to the view; otherwise the error reason is shown.
					if (response.getError() == response.ErrorNone) {
						view.setReasons(response.getReasons());
					} else {
						view.showError(response.getError_reason());
					}
				}
			}
		};
		reportService.getComplainReasons(reasonsCallback,
				reasonType + "");
	}

}
