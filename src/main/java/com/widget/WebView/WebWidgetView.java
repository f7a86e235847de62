/*
 * Calls the web widget makes on its host screen for errors, titles, progress and closing.
 */
package com.widget.WebView;

import com.app.model.state.FlagsInfo;
import com.app.ui.BaseView;

public interface WebWidgetView extends BaseView {
	public void showError();
	public FlagsInfo getForm();

	public void setTitle2(String title);

	public void finish();

	public void hideProgress();
}
