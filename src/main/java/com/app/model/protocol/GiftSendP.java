/*
 * Paged answer of sent gifts; user_gifts holds only the current page.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.GiftSendItemB;

import java.util.List;

/**
 * 送出的礼物，分页
 */
public class GiftSendP extends BaseProtocol {

    private List<GiftSendItemB> user_gifts;
    // 送出礼物总数
    private int send_total_number;
    private int current_page;
    private int total_page;

    public List<GiftSendItemB> getUser_gifts() {
        return user_gifts;
    }

    /**
     * Counts all sent gifts, not just the entries of this page.
     */
    public int getSend_total_number() {
        return send_total_number;
    }

    public int getCurrent_page() {
        return current_page;
    }

    public int getTotal_page() {
        return total_page;
    }
}
