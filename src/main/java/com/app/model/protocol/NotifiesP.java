/*
 * Notice answer; message_groups is null when the answer omits it.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.NotifiesItemB;

import java.util.List;

/**
 * 站内通知
 */
public class NotifiesP extends BaseProtocol {

    private List<NotifiesItemB> message_groups;

    public List<NotifiesItemB> getMessage_groups() {
        return message_groups;
    }
}
