/*
 * Plain form holder whose string fields start empty rather than null.
 */
package com.app.model.bean;

/**
 * Login form. userName is sent as login_name; autoLogin goes to the system config on success.
 */
public class LoginB {
	public String userName = "";
	public String password = "";
	/**
	 * The login screens never set it, so a login is remembered unless a caller turns it off.
	 */
	public boolean autoLogin = true;
}
