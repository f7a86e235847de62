/*
 * View contract that adds getFrom, the UserFrom whose type selects which follower list is shown.
 */
package com.widget.MixThree;

import com.app.activity.form.UserFrom;
import com.app.ui.BaseView;

public interface MixThreeBaseView extends BaseView {

    UserFrom getFrom();
}
