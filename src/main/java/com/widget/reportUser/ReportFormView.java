package com.widget.reportUser;

import com.app.model.state.ProfileInfo;
import com.app.ui.BaseView;

/**
 * 举报视图
 */
public interface ReportFormView extends BaseView {

	/** 获取数据 */
	public ProfileInfo getForm();

	/** 没选择原因提示 */
	public void showNoSelection();

	/** 提交数据返回 */
	public void onReportSuccess();

	/** 显示错误 */
	public void showError(String message);

}
