/*
 * Carries one page of a user listing: paging numbers, an expiry value, an online-search flag, two
 * user lists and advertising entries, all held in plain fields with pass-through accessors.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.AdvertisingsB;
import com.app.model.protocol.bean.UserSimpleB;

import java.util.List;

/**
 * 用户列表协议
 */
public class UsersP extends BaseProtocol {
    /**
     * The paging ints read as 0 when unset, and nothing here checks that current_page stays within
     * total_page.
     */
    private int current_page;
    private int per_page;
    private int total_page;
    private int total_entries;
    private int expire_at;
    private boolean can_search_online;
    /**
     * users and list are two separate lists of the same element type. getUsers and getList read
     * different fields, so filling one leaves the other null.
     */
    private List<UserSimpleB> users;

    public List<AdvertisingsB> getAdvertisings() {
        return advertisings;
    }

    public void setAdvertisings(List<AdvertisingsB> advertisings) {
        this.advertisings = advertisings;
    }

    private List<AdvertisingsB> advertisings;

    public List<UserSimpleB> getUsers() {
        return users;
    }

    public void setUsers(List<UserSimpleB> users) {
        this.users = users;
    }

    public int getTotal_page() {
        return total_page;
    }

    public void setTotal_page(int total_page) {
        this.total_page = total_page;
    }

    public int getExpire_at() {
        return expire_at;
    }

    public void setExpire_at(int expire_at) {
        this.expire_at = expire_at;
    }

    public boolean isCan_search_online() {
        return can_search_online;
    }

    public void setCan_search_online(boolean can_search_online) {
        this.can_search_online = can_search_online;
    }

    public int getTotal_entries() {
        return total_entries;
    }

    public void setTotal_entries(int total_entries) {
        this.total_entries = total_entries;
    }

    public int getCurrent_page() {
        return current_page;
    }

    public void setCurrent_page(int current_page) {
        this.current_page = current_page;
    }

    public int getPer_page() {
        return per_page;
    }

    public void setPer_page(int per_page) {
        this.per_page = per_page;
    }

    public List<UserSimpleB> getList() {
        return list;
    }
    private List<UserSimpleB> list;

    public void setList(List<UserSimpleB> list) {
        this.list = list;
    }

    /**
     * getExpires_at and setExpires_at use the same expire_at field as getExpire_at and
     * setExpire_at, so either name pair reaches one value. For example, calling setExpires_at(5)
     * makes getExpire_at() return 5.
     */
    public int getExpires_at() {
        return expire_at;
    }

    public void setExpires_at(int expires_at) {
        this.expire_at = expires_at;
    }

}
