/*
 * Stand-in for the Facebook Android SDK (core + login), which is not to be had here. Sign-in is
 * plain: a login reports cancel unless a test has handed LoginManager an account first.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

	/**
	 * This stub does nothing here. The SDK starts itself up in this call.
	 */
	public static void sdkInitialize(Context applicationContext) {
	}
}
