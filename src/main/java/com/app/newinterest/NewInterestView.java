/*
 * Host contract for NewInterestWidget: supplies its form and opens the option selector for one
 * category.
 */
package com.app.newinterest;

import com.app.model.protocol.ItemoptionB;
import com.app.ui.BaseView;

public interface NewInterestView extends BaseView {
    InterestForm getForm();
    
    void showSelector(ItemoptionB optionB, String identy, String title, String titleDetail);
    
}
