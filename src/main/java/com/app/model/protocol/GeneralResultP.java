/*
 * Result holder on top of BaseProtocol that gathers several unrelated response values (a follow
 * flag, a reason list, a type code, a show flag, counts, a URL and four CouponInfoB prompts) in
 * one object. The prompts are public fields, while the rest are private and go through getters and
 * setters.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.ComplainReasonsB;

import java.util.ArrayList;

/**
 * 返回的结果
 */
public class GeneralResultP extends BaseProtocol {

    /**
     * Read and written through isFollowed and setFollowed, so the accessor names do not match this
     * field's name.
     */
    private boolean can_follow;
    /**
     * Stays null until set; getReasons returns this same list, so a caller that edits it edits
     * this object's list.
     */
    private ArrayList<ComplainReasonsB> reasons;
    /**
     * 举报截图类型
     */
    private int type;
    /**
     * 是否显示
     */
    private boolean is_show;
    /**
     * 粉丝数量
     */
    private int user_fans_num;
    /**
     * 评价URL
     */
    private String evaluate_url;
    /**
     * 关注数量
     */
    private int follow_num;
    /**
     * 喜欢提示
     * */
    public CouponInfoB interest_info;
    /**
     * 送金币
     * */
    public CouponInfoB give_golds_info;
    /**
     * 好评提示
     * */
    public CouponInfoB comment_info;

    /**
     * VIP折扣提示
     * */
    public CouponInfoB vip_discount_info;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isIs_show() {
        return is_show;
    }

    public void setIs_show(boolean is_show) {
        this.is_show = is_show;
    }

    public boolean isFollowed() {
        return can_follow;
    }

    public void setFollowed(boolean followed) {
        can_follow = followed;
    }

    public ArrayList<ComplainReasonsB> getReasons() {
        return reasons;
    }

    public void setReasons(ArrayList<ComplainReasonsB> reasons) {
        this.reasons = reasons;
    }

    public int getUser_fans_num() {
        return user_fans_num;
    }

    public String getEvaluate_url() {
        return evaluate_url;
    }

    public void setEvaluate_url(String evaluate_url) {
        this.evaluate_url = evaluate_url;
    }
    public void setUser_fans_num(int user_fans_num) {
        this.user_fans_num = user_fans_num;
    }

    public int getFollow_num() {
        return follow_num;
    }

    public void setFollow_num(int follow_num) {
        this.follow_num = follow_num;
    }
}
