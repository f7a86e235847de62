/*
 * Paged friend list answer; users is null and both page numbers are 0 when absent from the JSON.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.FriendsB;

import java.util.List;

/**
 * 好友列表，分页
 */
public class FriendsP extends BaseProtocol {

    private List<FriendsB> users;
    private int current_page;
    private int total_page;

    public List<FriendsB> getUsers() {
        return users;
    }

    public int getCurrent_page() {
        return current_page;
    }

    public int getTotal_page() {
        return total_page;
    }
}
