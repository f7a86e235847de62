/*
 * Contract for the host that the details widget hands its profile form, loading state, errors and
 * title to.
 */
package com.app.momentdetails;

import com.app.model.state.ProfileInfo;
import com.app.ui.BaseView;

public interface DetailsHostView extends BaseView {
	ProfileInfo getForm();
	void setTopTitle(String title);
}
