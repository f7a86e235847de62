/*
 * Callbacks that a settings screen's host provides so the settings widget can pass navigation and
 * messages on to it.
 */
package com.widget.Setting;

import com.app.ui.BaseView;

public interface SettingView extends BaseView {

    public void openAccount();

    public void openHelp();

    public void openMessages();

    public void openFeedback();

    public void showMessage(String error);

    public void openLanguage();

    public void openBlacklist();

}
