/*
 * Stand-in for the Facebook Android SDK (core + login), which is not to be had here. Sign-in is
 * plain: a login reports cancel unless a test has handed LoginManager an account first.
 */
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

	boolean onActivityResult(int requestCode, int resultCode, Intent data);

	class Factory {
		public static CallbackManager create() {
			return new CallbackManager() {
				@Override
				public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
					// Always false in this stub. The SDK's manager passes the results on to the
					// registered callbacks.
					return false;
				}
			};
		}
	}
}
