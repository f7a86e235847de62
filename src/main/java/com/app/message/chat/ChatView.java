/*
 * Declares the chat screen's view operations on top of ChatView2, for showing gifts, complaint
 * reasons, dialogs, emoji and the follow banner, appending messages and refreshing or resetting
 * the message list; ChatWidget implements them and hands itself to ChatPresenter.
 */
package com.app.message.chat;

import com.ant.liao.GifView;
import com.app.model.dao.bean.MChatB;
import com.app.model.protocol.GiftP;
import com.app.model.protocol.bean.ComplainReasonsB;

import java.util.List;

public interface ChatView extends ChatView2 {
    void showGift(GiftP gift);

    void showComplainReasons(List<ComplainReasonsB> reasons);

    void appendMessage(MChatB msg);

    void showVideoPayDialog(String video_id);

    void showEmoji(String iconName, GifView view);

    void onSendExtra(String extId1, String extId2);

    void onLoadFinished(boolean firstLoad);

    void refreshList(boolean scrollToBottom);

    void showRechargeDialog();

    void refreshAdapter();

    void showFollowBanner();

    void hideFollowBanner();

    void resetChat();
}
