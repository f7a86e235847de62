/*
 * Callback to which BaseActivity.onActivityResult forwards every activity result.
 */
package com.app.ui;

import android.content.Intent;

public interface ActivityResultListener {

	public boolean handleResult(int requestCode, int resultCode, Intent data);
	
}
