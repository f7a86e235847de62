/*
 * View contract that adds access to the start-process ItemAction.
 */
package com.app.register;

import com.app.model.ItemAction;
import com.app.ui.BaseView;

public interface RegisterBaseView extends BaseView {

	public ItemAction getStartProcess();	// 获取初始化流程和任务

}
