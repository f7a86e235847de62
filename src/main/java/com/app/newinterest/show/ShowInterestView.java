/*
 * Host contract for ShowInterestWidget: supplies its form and receives the submitted selection.
 */
package com.app.newinterest.show;

import com.app.newinterest.InterestForm;
import com.app.ui.BaseView;

public interface ShowInterestView extends BaseView {
    InterestForm getForm();

    void submitResult(String[] result);
}
