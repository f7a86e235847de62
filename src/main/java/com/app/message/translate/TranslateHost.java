/*
 * Contract for the screen hosting translation: supplies the profile form and closes.
 */
package com.app.message.translate;

import com.app.model.state.ProfileInfo;
import com.app.ui.BaseView;

public interface TranslateHost extends BaseView {

	public ProfileInfo getForm();

	public void close();

}
