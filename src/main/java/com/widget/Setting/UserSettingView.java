/*
 * Marker type for the user settings widget's view; it adds nothing to SettingView.
 */
package com.widget.Setting;

public interface UserSettingView extends  SettingView {

}
