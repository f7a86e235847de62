/*
 * Holds the permission flags returned for the current user, plus fee_url, on top of whatever
 * BaseProtocol carries. Each flag is a plain boolean that is false until it is filled, and each
 * has its own is/set pair. Nothing here derives one flag from another, so code that gates a
 * feature must check the flag for that feature itself and not infer it from is_vip.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

public class AbilitiesP extends BaseProtocol {

    //是否是 Vip
    private boolean is_vip;
    //	**是否可以看访客 *
    private boolean can_view_visitor;
    //**是否可以看粉丝*
    private boolean can_view_fans;
    //是否可以看翻译
    private boolean can_view_translate;
    //**是否可以看兴趣备注*
    private boolean can_view_interest;

    /**
     * Reads only is_vip. A true value here does not switch on can_chat, can_give_vip or any other
     * flag.
     */
    public boolean isIs_vip() {
        return is_vip;
    }

    public void setIs_vip(boolean is_vip) {
        this.is_vip = is_vip;
    }

    public boolean isCan_view_visitor() {
        return can_view_visitor;
    }

    public void setCan_view_visitor(boolean can_view_visitor) {
        this.can_view_visitor = can_view_visitor;
    }

    public boolean isCan_view_fans() {
        return can_view_fans;
    }

    public void setCan_view_fans(boolean can_view_fans) {
        this.can_view_fans = can_view_fans;
    }

    public boolean isCan_view_translate() {
        return can_view_translate;
    }

    public void setCan_view_translate(boolean can_view_translate) {
        this.can_view_translate = can_view_translate;
    }

    public boolean isCan_view_interest() {
        return can_view_interest;
    }

    public void setCan_view_interest(boolean can_view_interest) {
        this.can_view_interest = can_view_interest;
    }

    /**
     * Kept apart from can_view_interest_icon and from can_view_profile_icon's non-icon
     * counterparts, so each icon can be shown or hidden on its own.
     */
    private boolean can_view_profile_icon;

    public boolean isCan_view_profile_icon() {
        return can_view_profile_icon;
    }

    public void setCan_view_profile_icon(boolean can_view_profile_icon) {
        this.can_view_profile_icon = can_view_profile_icon;
    }

    /**
     * Returns the icon flag, which is separate from can_view_interest. One can be true while the
     * other is false.
     */
    public boolean isCan_view_interest_icon() {
        return can_view_interest_icon;
    }

    public void setCan_view_interest_icon(boolean can_view_interest_icon) {
        this.can_view_interest_icon = can_view_interest_icon;
    }

    // **是否显示兴趣备注 图标*
    private boolean can_view_interest_icon;
    // **是否显示vip相关的discount *
    private boolean can_view_vip_discount;
    //是否显示照片
    private boolean can_show_items;

    public boolean isCan_view_vip_discount() {
        return can_view_vip_discount;
    }

    public void setCan_view_vip_discount(boolean can_view_vip_discount) {
        this.can_view_vip_discount = can_view_vip_discount;
    }

    public boolean isCan_show_items() {
        return can_show_items;
    }

    public void setCan_show_items(boolean can_show_items) {
        this.can_show_items = can_show_items;
    }

    //是否可以私聊
    private boolean can_chat;

    /**
     * Gates private chat only. It stays false unless the response sets it, whatever the VIP state.
     */
    public boolean isCan_chat() {
        return can_chat;
    }

    public void setCan_chat(boolean can_chat) {
        this.can_chat = can_chat;
    }

    //是否可以送VIP
    private boolean can_give_vip;

    public boolean isCan_give_vip() {
        return can_give_vip;
    }

    public void setCan_give_vip(boolean can_give_vip) {
        this.can_give_vip = can_give_vip;
    }

    // **VIP的开通、充值地址*
    public String fee_url;


}
