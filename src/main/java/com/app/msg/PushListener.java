package com.app.msg;

import com.app.model.protocol.MsgP;

/**
 * 消息监听类
 */
public interface PushListener {

    /**
     * 获取个推 ClientId
     */
    public void cid(String clientId);

    /**
     * 接收推送服务器消息
     */
    public void push(MsgP msg);
}
