/*
 * Declares what a presenter can ask of an activity-backed screen: messages, a second progress
 * indicator, closing, its Activity and an optional start process.
 */
package com.app.widget;

import android.app.Activity;

import com.app.model.ItemAction;
import com.app.ui.BaseView;

public interface ActivityView extends BaseView {
	/**
	 * 显示错误信息
	 */
	void showError(String error);

	void hideProgress2();

	void showProgress2();

	Activity getActivity();

	/**
	 * 如果有启动流程的话,返回启动流程
	 */
	ItemAction getStartProcess();

	/** 关闭页面* */
	public void closeView();

	void showToast(String text);

}
