/*
 * Span whose tap compares its user id with the current user held by AppManager and calls one of
 * two hooks that subclasses supply.
 */
package com.app.utils;

import android.text.style.ClickableSpan;
import android.view.View;

import com.app.model.AppManager;
import com.app.model.protocol.UserDetailP;

/**
 * A clickable user name in a comment. A tap on another user's name goes to onUserIdClick, a tap on
 * the current user's own name to onSecondaryClick.
 */
public abstract class UserClickSpan extends ClickableSpan {

	private final String userId;

	public UserClickSpan(String userId) {
		this.userId = userId;
	}

	@Override
	public void onClick(View widget) {
		UserDetailP me = AppManager.getInstance().getUser();
		// A missing current user or a null id always goes to onUserIdClick.
		if (me != null && userId != null && userId.equals(me.getUid())) {
			onSecondaryClick(userId);
		} else {
			onUserIdClick(userId);
		}
	}

	protected abstract void onUserIdClick(String userId);

	public abstract void onSecondaryClick(String userId);
}
