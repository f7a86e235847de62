/*
 * Callback for a dialog choice; it receives the dialog and the which value of the choice.
 */
package com.app.ui;

import android.app.Dialog;

public interface DialogClickListener {

	public void onClick(final Dialog dialog, int which);
	
}
