/*
 * View callbacks the phone-binding presenter calls after a code is sent or after binding succeeds.
 */
package com.widget.Setting.bindmoblie;

public interface BindMoblieView extends BindMoblieBaseView {
    public void startCountDown();
    public void onBindSuccess();
}
