/*
 * Each item is a MsgP, the same type used for single pushes and stored rows.
 */
package com.app.model.protocol;

import java.util.List;

/**
 * 同步未收到的推送消息
 */
public class SyncChatMessageListP extends BaseProtocol {

    private List<MsgP> pushes;

    public List<MsgP> getPushes() {
        return pushes;
    }
}
