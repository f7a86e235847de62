/*
 * User profile model that serves both as a BaseProtocol response and as an ORMLite row, where only
 * the fields marked @DatabaseField are stored, keyed by id. All other fields carry profile,
 * permission and social data from the response only. The session id is kept in two places, the
 * inherited sid and the stored db_sid, and getSid and setSid keep the two in step so that a record
 * loaded from the database still reports its session id. Most other methods are plain accessors.
 */
package com.app.model.protocol;

import android.text.TextUtils;

import com.app.model.protocol.bean.AlbumPhotoB;
import com.app.model.protocol.bean.FollowerB;
import com.app.model.protocol.bean.GiftB;
import com.j256.ormlite.field.DatabaseField;

import java.util.List;

/**
 * User基本信息
 */
public class UserDetailP extends BaseProtocol {
    // 自己的id
    @DatabaseField(id = true, unique = true)
    public String id = "";
    /**
     * Persisted copy of the session id that getSid and setSid read and write; it starts empty, so
     * getSid falls back to the inherited value until a sid is known.
     */
    @DatabaseField
    public String db_sid = "";
    @DatabaseField
    public String login_name = "";

    /**
     * nickname and avatar_url are among the few fields stored in the row; values such as age or
     * sex exist only in the response object.
     */
    @DatabaseField
    public String nickname = ""; 
    @DatabaseField
    public String avatar_url = "";
    @DatabaseField
    public long lastBatchGreetTime = 0;

    // 基本信息===============================================
    // 生日
    public String birthday = "";
    // 星座
    public String constellation;
    // 性别
    public int sex = 0;
    // 性别文本
    public String sex_text;
    // 年龄
    public int age = 0;
    // 头像状态
    // 0等待修改 1通过获取2未通过-1未上传
    public int avatar_auth = -1;

    // 基本详情信息================================================
    // 身高
    public int height = 0;
    // 体重
    public int weight = 0;
    // 国家id
    public int countyr_id;
    // 国家
    public String country = "";
    // 省份
    public String region = "";
    // 最常出入地
    public String often_regions;
    // 独白
    public String monologue = "";
    // 擅长语言
    public String speaking = "";
    // 性取向
    public String sexual_orientation = "";
    // 目的
    public String purpose = "";
    // 兴趣
    public String interests = "";
    // 婚姻
    public String marriage = "";
    // 自定义字段
    public String custom_foods;
    public String custom_footprints;
    public String custom_movies;
    public String custom_books;
    public String custom_characters;
    public String custom_sports;
    public String custom_musics;
    public String custom_opposites;
    public String custom_tags;
    public String custom_interests;
    public int mobile_auth;
    public boolean paid;
    public String payment_type;
    public int vip_end_at;
    public String vip_end_at_text;
    public String user_status_text;
    //创建时间文本
    public String created_at_text;

    //语言类型
    public String language;
    //最后交流语言类型
    @DatabaseField
    public int last_lang;

    // 图片
    public List<AlbumPhotoB> albums;
    // 相册总数
    public int album_num = 0;
    // 是否vip
    public boolean vip = false;

    // 个人主页信息===================================================
    // 是否有电话
    public boolean ringed = false;
    // 是否已关注
    public boolean followed = false;
    // 粉丝数量
    public int fans_num = 0;
    // 关注数
    public int follow_num = 0;
    // 来访数
    public int last_visitor_num = 0;
    // 是否可以发起聊天
    public boolean can_chat;
    // 足迹================================================================
    public String footprints;
    // 喜欢的电影
    public String movies;
    // 喜欢的书籍
    public String books;
    // 喜欢的食物
    public String foods;
    // 喜欢的音乐
    public String musics;
    // 性格
    public String characters;
    public String opposites;
    /**
     * 粉丝访问权限
     */
    public boolean can_view_fans;
    /**
     * 点亮照片权限
     */
    public boolean can_view_interest;
    /**
     * 翻译权限
     */
    public boolean can_view_translate;
    /**
     * 来访权限
     */
    public boolean can_view_visitor;
    /**
     * 清晰头像权限
     */
    public boolean can_view_profile_icon;
    /**
     * vip折扣权限
     */
    public boolean can_view_vip_discount;

    /**
     * These three timestamps are stored with the row and start at 0; nothing in this class reads
     * or updates them.
     */
    @DatabaseField
    public long lastEditProfileTime = 0;
    @DatabaseField
    public long lastEditNickNameTime = 0;
    @DatabaseField
    public long lastUploadAvatarTime = 0;

    public  List<GiftB> gifts;
    /**
     *魅力分
     * */
    public int money_num;

    /**
     * Named values for avatar_auth, which starts at AVATAR_NONE; isHasAvatar is true only for
     * AVATAR_SUCCESS, so a waiting or failed avatar counts as having none.
     */
    public static final int AVATAR_NONE = -1;
    public static final int AVATAR_WAIT = 0;
    public static final int AVATAR_SUCCESS = 1;
    public static final int AVATAR_FAIL = 2;

    public boolean is_display_cost;

    public String sports;
    /**
     * 职业
     * */
    public String industry;

    /**
     * Unlike most fields here, mobile and pwd are private and reached through accessors; of the
     * two, only pwd is persisted, and it starts as an empty string.
     */
    private String mobile;

    @DatabaseField
    private String pwd = "";

    public String video_url;

    public String video_image_url;

    public List<FollowerB> visitors;
    public List<FollowerB> bylikes;
    /**
     * 分享链接
     */
    public String share_url;
    /**
     * 分享的内容
     */
    public String share_content;

    /**
     * 是否有赠送VIP的资格
     */
    public boolean can_give_vip;
    /**
     * VIP的折扣信息
     * **/
    public CouponInfoB vip_discount_info;

    public String getMobile() {
        return mobile;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public boolean isCan_give_vip() {
        return can_give_vip;
    }

    public void setCan_give_vip(boolean can_give_vip) {
        this.can_give_vip = can_give_vip;
    }

    public String getCustom_interests() {
        return custom_interests;
    }

    public void setCustom_interests(String custom_interests) {
        this.custom_interests = custom_interests;
    }

    public String getOften_regions() {
        return often_regions;
    }

    public void setOften_regions(String often_regions) {
        this.often_regions = often_regions;
    }

    public String getShare_content() {
        return share_content;
    }

    public void setShare_content(String share_content) {
        this.share_content = share_content;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public int getSex() {
        return sex;
    }

    @Override
    public String getSid() {
        // A non-empty stored db_sid overwrites the inherited sid, so a row loaded from the
        // database brings its session back; otherwise a non-empty inherited sid is copied into
        // db_sid. Example: db_sid "" and an inherited "abc" leave db_sid "abc" and return "abc".
        if (!TextUtils.isEmpty(db_sid)) {
            super.setSid(db_sid);
        } else if (!TextUtils.isEmpty(super.getSid())) {
            db_sid = super.getSid();
        }
        // When both values are empty nothing is copied, and the inherited value is returned
        // unchanged.
        return super.getSid();
    }

    @Override
    public void setSid(String sid) {
        // Writing both copies keeps the inherited sid and db_sid equal after a set; a null or
        // empty sid is stored in both, the same as any other value.
        super.setSid(sid);
        db_sid = sid;
    }

    /**
     * The user id is the id field, which is also the row's database key.
     */
    public String getUid() {
        return id;
    }

    public boolean isHasAvatar() {
        return avatar_auth == AVATAR_SUCCESS;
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

    /**
     * The list getters and setters hand over the list itself, not a copy, and the getters return
     * null until a list is set.
     */
    public List<FollowerB> getVisitors() {
        return visitors;
    }

    public void setVisitors(List<FollowerB> visitors) {
        this.visitors = visitors;
    }

    public List<FollowerB> getBylikes() {
        return bylikes;
    }

    public void setBylikes(List<FollowerB> bylikes) {
        this.bylikes = bylikes;
    }

    public List<GiftB> getGifts() {
        return gifts;
    }

    public void setGifts(List<GiftB> gifts) {
        this.gifts = gifts;
    }

    /**
     * region, share_url and the other fields that have accessors are public too, so direct access
     * and the accessors reach the same value.
     */
    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }
}
