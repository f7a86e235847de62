/*
 * Detailed view of one feed post, with the poster, content, media, likes and a paged comment list.
 * The count and page fields are Strings, so parse them before doing arithmetic. It is also usable
 * as a whole response through BaseProtocol.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

import java.util.ArrayList;

public class UserFeedsDetaileB extends BaseProtocol {
    /** 动态ID **/
    public String id;
    // 用户ID
    public String user_id;

    /**
     * Has no separate nickname field, unlike FeedsB, so the poster's name comes only from here.
     */
    public String user_nickname;

    // 用户头像URL
    public String user_avatar_url;

    // 用户性别 1：男 0：女
    public String user_sex;

    // 内容简介
    public String content;

    // 图片URL
    public ArrayList<AlbumPhotoB> feed_images;

    // 视频上传成功后的URL
    public String video_url;

    // 视频上传成功后的图片缩略图URL
    public String video_image_url;

    // 点赞用户总人数
    public String like_users_num;

    // 点赞用户信息
    public ArrayList<LikeUsersB> like_users;

    // 评论信息
    public ArrayList<FeedCommentsB> feed_comments;

    // 评论用户总人数
    public String feed_comments_num;

    // 评论总页数
    public String feed_comments_total_page;

    // 评论当前页
    public String feed_comments_current_page;

    /** 时间戳 **/
    public int created_at;

    /** 喜欢？ **/
    public boolean is_like;
    /**
     * 当前用户是否是VIP
     */
    public boolean user_vip;
    // 最初始的国家
    public String location = "";
}
