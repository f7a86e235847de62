/*
 * Paged gift catalogue answer that also reports the coin balance, so one answer gives both the
 * page of gifts and the balance.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.GiftB;

import java.util.List;

/**
 * 礼物列表，分页，附带用户金币余额
 */
public class GiftP extends BaseProtocol {

    private List<GiftB> gifts;
    private int current_page;
    private int total_page;
    // 用户金币余额
    private int user_money;

    public List<GiftB> getGifts() {
        return gifts;
    }

    public int getCurrent_page() {
        return current_page;
    }

    public int getTotal_page() {
        return total_page;
    }

    /**
     * 0 if the server leaves user_money out.
     */
    public int getUser_money() {
        return user_money;
    }
}
