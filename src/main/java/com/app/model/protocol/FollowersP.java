/*
 * Paged answer listing users; current_page and total_page are 0 if the server omits them.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.FollowerB;

import java.util.List;

/**
 * 关注/喜欢/访客用户列表，分页
 */
public class FollowersP extends BaseProtocol {

    private List<FollowerB> users;
    private int current_page;
    private int total_page;

    public List<FollowerB> getUsers() {
        return users;
    }

    public int getCurrent_page() {
        return current_page;
    }

    public int getTotal_page() {
        return total_page;
    }
}
