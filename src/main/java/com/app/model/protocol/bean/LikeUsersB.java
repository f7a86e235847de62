/*
 * Describes one user in a feed's like list, with profile and count fields read directly as public
 * members. It is Serializable because FeedsB holds a list of these.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

public class LikeUsersB implements Serializable {

	/** 用户编号 **/
	public String id;

	/** 用户性别 1：男 0：女 **/
	public int sex;

	/** 用户昵称 **/
	public String nickname;

	/** 用户头像URL **/
	public String avatar_url;
	public String birthday;
	public int weight;
	public int height;
	public String sex_text;
	public int fans_num;
	public String user_status_text;
	public int follow_num;
	public String created_at_text;
	public int money_num;
	public int age;
	public int last_visitor_num;
	/** 用户居住国家 **/
	public String country;
	/**
	 * A numeric id kept alongside the country string. Nothing here keeps the two in step.
	 */
	public int country_id;

	/** 点赞时间戳 **/
	public int like_at;

	/** 是否vip **/
	public boolean vip;

	/** 是否有封面图 1有 0无 **/
	public int avatar_auth;

	/**自白 */
    public String monologue;
    /**用户登录邮箱 */
    public String login_name;

}
