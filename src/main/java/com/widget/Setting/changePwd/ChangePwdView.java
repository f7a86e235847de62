/*
 * Type the account widget implements to act as the password presenter's view.
 */
package com.widget.Setting.changePwd;

public interface ChangePwdView extends ChangePwdBaseView{
}
