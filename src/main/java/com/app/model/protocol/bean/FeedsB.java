/*
 * Describes one entry in a feed list, which may be a user's post or an advertisement slot, as
 * marked by infotype. Ad entries use url, image, show_url, position_index and duration. Post
 * entries carry the poster's details, content, media and nested lists of likes and comments. It is
 * also usable as a whole response through BaseProtocol, and it is Serializable, so the nested
 * AlbumPhotoB, LikeUsersB and FeedCommentsB lists must be serializable too.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

import java.io.Serializable;
import java.util.ArrayList;

public class FeedsB extends BaseProtocol implements Serializable {
	/** 动态ID **/
	public String id;
	/** int类型: 1:群发消息、2:图片、3:视频、4:系统消息 **/
	public int action_type;
	/** 跳转的地址 **/
	public String url;
	/** 广告图片 **/
	public String image;
	public String show_url;
	public int position_index;

	/**
	 * duration is private and reached only through this pair, unlike the public fields around it.
	 */
	public void setDuration(int duration) {
		this.duration = duration;
	}

	public int getDuration() {
		return duration;
	}

	private int duration;

	public String getShow_url() {
		return show_url;
	}

	public void setShow_url(String show_url) {
		this.show_url = show_url;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getAction_type() {
		return action_type;
	}

	public void setAction_type(int action_type) {
		this.action_type = action_type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	/** 动态类型:Normal 普通 、Adv 广告 **/
	public enum FeedsInfoType {
		Normal, Adv
	}

	/**
	 * Paired with setFeedsInfoType. The getter and setter names differ, but both act on infotype.
	 */
	public FeedsInfoType getInfoType() {
		return infotype;
	}

	public void setFeedsInfoType(FeedsInfoType infoType) {
		this.infotype = infoType;
	}

	public int getPosition_index() {
		return position_index;
	}

	public void setPosition_index(int position_index) {
		this.position_index = position_index;
	}

	/**
	 * Defaults to Normal, so an entry built without a call to setFeedsInfoType is treated as a
	 * post, not an ad.
	 */
	public FeedsInfoType infotype = FeedsInfoType.Normal;

	public boolean isShow = false;

	/** 用户ID **/
	public String user_id = "";

	/**
	 * A separate field from the plain nickname further down. Nothing here copies one into the
	 * other.
	 */
	public String user_nickname;

	/** 用户头像URL **/
	public String user_avatar_url;

	/** 用户性别 1：男 0：女 **/
	public String user_sex;

	/** 用户性别 1：男 0：女 **/
	public int sex;
	/** 用户国家 **/
	public String country;
	/** 用户年龄 **/
	public int user_age;

	// 最初始的国家
	public String location = "";

	/** 内容简介 **/
	public String content;

	/** 图片URL **/
	public ArrayList<AlbumPhotoB> feed_images;

	/** 视频上传成功后的URL **/
	public String video_url;

	/** 视频上传成功后的图片缩略图URL **/
	public String video_image_url;

	/** 点赞用户总人数 **/
	public String like_users_num;

	/** 点赞用户信息 **/
	public ArrayList<LikeUsersB> like_users;

	/** 评论信息 **/
	public ArrayList<FeedCommentsB> feed_comments;

	/** 评论用户总人数 **/
	public String feed_comments_num;

	/** 评论总页数 **/
	public String feed_comments_total_page;

	/** 评论当前页 **/
	public String feed_comments_current_page;
	/** 是否已点赞 **/
	public boolean is_like;

	/** 时间戳 **/
	public int created_at;
	public boolean is_follow;
	public boolean is_ring;

	/**
	 * vip and user_vip are two independent flags. Neither is set from the other.
	 */
	public boolean vip;
	public boolean user_vip;
	// 是否可以私聊
	public boolean can_chat;
	// 是否可以赠送会员
	public boolean can_give_vip;
	public int height;
	public int album_num;
	public String nickname;
	/**
	 * Null until assigned, like feed_images, so check it before iterating.
	 */
	public ArrayList<AlbumPhotoB> albums;
}
