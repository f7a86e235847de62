/*
 * Response to sending a message, holding the resulting MChatB chat record and the user's coin
 * balance.
 */
package com.app.model.protocol;

import com.app.model.dao.bean.MChatB;

/**
 * 站内信发送返回
 */
public class SendMessageP extends BaseProtocol {
    private MChatB chat;
    /**
     * 用户金币余额
     * */
    public int money;

    public MChatB getChat() {
        return chat;
    }

    public void setChat(MChatB chat) {
        this.chat = chat;
    }
}
