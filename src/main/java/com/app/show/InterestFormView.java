/*
 * Supplies the InterestForm that the interest widget reads.
 */
package com.app.show;

import com.app.newinterest.InterestForm;
import com.app.ui.BaseView;

public interface InterestFormView extends BaseView{
    public InterestForm getForm();

}
