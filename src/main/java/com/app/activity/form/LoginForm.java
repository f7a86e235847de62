/*
 * Carries what the login screen entered (username, password) and its two checkbox choices as an
 * ActivityParams subclass; the strings start empty and the flags false, and each accessor stores
 * or returns the value as given.
 */
package com.app.activity.form;

import com.app.model.state.ActivityParams;

public class LoginForm extends ActivityParams{
	//用户名
	private String edtTxt_username = "";
	//密码
	private String edtTxt_password = "";
	//记住密码
	private boolean chb_rememberPassword = false;
	//自动登录
	private boolean chb_autoLogin = false;
	
	public String getEdtTxt_username() {
		return edtTxt_username;
	}
	public void setEdtTxt_username(String edtTxt_username) {
		this.edtTxt_username = edtTxt_username;
	}
	public String getEdtTxt_password() {
		return edtTxt_password;
	}
	/**
	 * Stores whatever is passed, including null, replacing the empty-string default.
	 */
	public void setEdtTxt_password(String edtTxt_password) {
		this.edtTxt_password = edtTxt_password;
	}
	public boolean isChb_rememberPassword() {
		return chb_rememberPassword;
	}
	public void setChb_rememberPassword(boolean chb_rememberPassword) {
		this.chb_rememberPassword = chb_rememberPassword;
	}
	public boolean isChb_autoLogin() {
		return chb_autoLogin;
	}
	public void setChb_autoLogin(boolean chb_autoLogin) {
		this.chb_autoLogin = chb_autoLogin;
	}

}
