/*
 * Base contract for detail views that expose the current profile form.
 */
package com.app.details;

import com.app.model.state.ProfileInfo;
import com.app.ui.BaseView;

public interface BaseDetailView extends BaseView {
    public ProfileInfo getForm();
}
