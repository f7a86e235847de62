/*
 * Registration view contract that adds moving to the next page.
 */
package com.app.register;

import com.app.model.ItemAction;

/**
 * 注册信息的接口
 */
interface RegisterView extends RegisterBaseView {

	public void navigateToNextPage();	// 前往下一页
	public ItemAction getStartProcess();	// 获取初始化流程和任务接口
}
