/*
 * Stand-in for the Facebook Android SDK (core + login), which is not to be had here. Sign-in is
 * plain: a login reports cancel unless a test has handed LoginManager an account first.
 */
package com.facebook.login;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {

	private static LoginManager instance = null;

	private FacebookCallback<LoginResult> callback = null;
	private AccessToken pendingAccount = null;

	public static synchronized LoginManager getInstance() {
		if (instance == null) {
			instance = new LoginManager();
		}
		return instance;
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
		this.callback = callback;
	}

	/** Only a test calls this: the next login signs this account in (once). */
	public void setPendingAccount(AccessToken account) {
		pendingAccount = account;
	}

	public void logOut() {
		AccessToken.setCurrentAccessToken(null);
	}

	/**
	 * This stub answers at once, synchronously, inside this call. The SDK opens a login screen and
	 * reports the result later through the CallbackManager.
	 */
	public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
		AccessToken account = pendingAccount;
		pendingAccount = null;
		if (callback == null) {
			return;
		}
		if (account == null) {
			callback.onCancel();
		} else {
			AccessToken.setCurrentAccessToken(account);
			callback.onSuccess(new LoginResult(account));
		}
	}
}
