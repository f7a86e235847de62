/*
 * Declares what a chat screen must offer on top of BaseView: sending a gift, showing tips, paging
 * state, a user id setter, and male-guide and photo-list requests that report back through a
 * DataCallback.
 */
package com.app.message.chat;

import android.app.Activity;

import com.app.api.DataCallback;
import com.app.model.ItemAction;
import com.app.model.dao.bean.ChatUserB;
import com.app.ui.BaseView;

public interface ChatView2 extends BaseView {
	public void sendGift(String goodsId, int expenses);

	public Activity getActivity();

	public void showTip(String tip);

	public ChatUserB getParamForm();

	public ItemAction getMaleGuideProcess();

	public void requestMaleGuide(DataCallback<String> callback);

	public void requestPhotoList(DataCallback<String> callback);

	public void refresh();

	public boolean hasMore();

	public boolean isLoading();

	public void setUserId(String userId);

}
