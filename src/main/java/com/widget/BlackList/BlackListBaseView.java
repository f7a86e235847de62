/*
 * Host contract for the blocked list widget: BaseView plus showing a text message.
 */
package com.widget.BlackList;

import com.app.ui.BaseView;

public interface BlackListBaseView extends BaseView{
	public void showMessage(String message);

}
