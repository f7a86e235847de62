/*
 * Makes a run of text clickable, drawn in the paint's link color with no underline. A span built
 * with isSelf true opens the user info screen on click; one built with text, user id and extra
 * passes those three values to the app controller's handleAction.
 */
package com.app.ui;

import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.app.api.ServiceFactory;

public class LinkSpan extends ClickableSpan {
	private String text="";
    private int userId;
    private int extra;
    private boolean isSelf;
    
    public LinkSpan(String text, int userId, int extra) {
    	this.text=text;
        this.userId = userId;
        this.extra = extra;
    }
    
	public LinkSpan(boolean isSelf) {
		this.isSelf=isSelf;
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		super.updateDrawState(ds);
		ds.setColor(ds.linkColor);
		ds.setUnderlineText(false);
	}

	@Override
	public void onClick(View v) {
		if(isSelf){
			ServiceFactory.getChatService().getNavigator().openUserInfo();
		}else{
			if (!TextUtils.isEmpty(String.valueOf(userId)))
				ServiceFactory.getAppController().handleAction(text,userId, extra);

		}

	}

}
