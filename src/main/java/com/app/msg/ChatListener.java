/*
 * Receives chat events from MsgNotifier: one call per chat user, one per chat message.
 */
package com.app.msg;

import com.app.model.dao.bean.ChatUserB;
import com.app.model.dao.bean.MChatB;

/**
 * ClassName : ChatListener <br />
 * Function : 消息监听类
 */
public interface ChatListener {

    public void onChatUser(ChatUserB user);

    public void onChatMessage(MChatB message);
}
