/*
 * Empty view interface that AccountPwdWidget implements, extending AccountPwdBaseView unchanged.
 */
package com.widget.Setting.showPwd;

public interface AccountPwdView extends AccountPwdBaseView {

}
