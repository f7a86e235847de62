/*
 * One callback beyond BaseView: close the reminder settings page.
 */
package com.widget.Setting.remind;

import com.app.ui.BaseView;

/**
 * Host of the reminder settings: it closes the page once the settings are saved.
 */
public interface MessageSettingView extends BaseView {

	void finishPage();
}
