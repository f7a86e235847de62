/*
 * Host-screen callbacks for the monologue widget: form data, saving an edited field, and toasts.
 */
package com.app.monologue;

import com.app.newinterest.InterestForm;
import com.app.ui.BaseView;

public interface MonologueView extends BaseView {
    public InterestForm getInterestForm();

    public void updateUserInfo(int form, String param);

    public void showToast(String tst);
}
