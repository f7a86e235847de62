/*
 * Declares the callbacks a host screen gives the private-message list: opening a chat, refreshing,
 * toasts and its Activity.
 */
package com.app.message.sixinlist;

import android.app.Activity;

import com.app.model.dao.bean.ChatUserB;
import com.app.ui.BaseView;

public interface PrivateMessageBaseView extends BaseView {

    public void openChat(ChatUserB chatUser);

    public void refreshList();

    public Activity getActivity();

    public void showToast(String tip);

}
