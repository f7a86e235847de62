/*
 * Stand-in for the Facebook Android SDK (core + login), which is not to be had here. Sign-in is
 * plain: a login reports cancel unless a test has handed LoginManager an account first.
 */
package com.facebook;

public class AccessToken {

	private static AccessToken current = null;

	private final String token;
	private final String applicationId;
	private final String userId;

	public AccessToken(String token, String applicationId, String userId) {
		this.token = token;
		this.applicationId = applicationId;
		this.userId = userId;
	}

	public static AccessToken getCurrentAccessToken() {
		return current;
	}

	/**
	 * This stub only stores the token. The SDK also saves it and notifies AccessTokenTracker
	 * instances of the change.
	 */
	public static void setCurrentAccessToken(AccessToken accessToken) {
		current = accessToken;
	}

	public String getToken() {
		return token;
	}

	public String getApplicationId() {
		return applicationId;
	}

	public String getUserId() {
		return userId;
	}
}
