/*
 * Host-side view contract for shake screens: BaseView plus an error display.
 */
package com.widget.Shake;

import com.app.ui.BaseView;

public interface ShakeBaseView extends BaseView {
	/**
	 * 请求失败显示
	 */
	public void showError(String message);
}
