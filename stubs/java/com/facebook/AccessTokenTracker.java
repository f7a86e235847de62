/*
 * Stand-in for the Facebook Android SDK (core + login), which is not to be had here. Sign-in is
 * plain: a login reports cancel unless a test has handed LoginManager an account first.
 */
package com.facebook;

public abstract class AccessTokenTracker {

	/**
	 * This stub never calls it. The SDK calls it whenever the current token changes.
	 */
	protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);

	public void stopTracking() {
	}
}
