/*
 * Host contract: supplies the profile form and receives the joined tags with the form id.
 */
package com.app.customtag;

import com.app.model.state.ProfileInfo;
import com.app.ui.BaseView;

public interface TagFormView extends BaseView {

    public void saveTags(int formId, String tags);

    public ProfileInfo getForm();
}
