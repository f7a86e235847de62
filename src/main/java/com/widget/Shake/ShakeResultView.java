package com.widget.Shake;

import com.app.model.protocol.UsersP;

/**
 * Result callbacks the presenter uses: a non-empty user list, or nothing found.
 */
public interface ShakeResultView extends ShakeBaseView {
	public void showUsers(UsersP us);

	public void showNoResult();

}
