/*
 * Describes one user in a follower or visitor list, along with that user's follow and ring state
 * toward the viewer and the time data in both raw and display forms. Every field is a primitive or
 * a String, so Java serialization of the whole object works as-is.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

public class FollowerB implements Serializable {
	/** 用户ID **/
	private int id; 
	/** 用户昵称 **/
	private String nickname; 
	/** 用户头像URL **/
	private String avatar_url; 
	/** 资料图片总数 **/
	public int album_num; 
	/** 用户性别1，男 0，女 **/
	private int sex; 
	/** 用户年龄 **/
	private int age; 
	/** 用户日常 **/
	public String monologue; 
	/** 用户身高 **/
	public int height; 
	/** 用户性别(男，女) **/
	private String sex_text;
	/** 用户国家 **/
	private String country;
	/** 是否铃铛 **/
	private boolean ringed = false;
	/** 是否关注 **/
	private boolean followed = false;
	/** 是否VIP **/
	private boolean vip; 
	
	/** 关注时间戳  **/
	private int followed_at;
	/** 转化时间 **/
	private String followed_at_text;
	
	/** 上次访问时间 **/
	private int visited_at;

	/** 上次访问时间 字符串 类似 2天前,刚刚...**/
	private String visited_at_text;
	
	/**
	 * followed defaults to false, so an object whose value is never set reports not followed.
	 */
	public void setFollowed(boolean followed) {
		this.followed = followed;
	}

	public boolean isFollowed() {
		return followed;
	}

	/**
	 * Writes has_ring, which is a separate field from ringed. Setting one does not change the
	 * other.
	 */
	public void setHas_ring(boolean hasRing) {
		this.has_ring = hasRing;
	}

	public boolean isHas_ring() {
		return has_ring;
	}

	/** 是否拥有铃铛 **/
	private boolean has_ring = false;

	/**
	 * The id here is an int, while LikeUsersB and FeedsB use String ids. Convert before comparing
	 * them.
	 */
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAvatar_url() {
		return avatar_url;
	}

	public void setAvatar_url(String avatar_url) {
		this.avatar_url = avatar_url;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public String getSex_text() {
		return sex_text;
	}

	public void setSex_text(String sex_text) {
		this.sex_text = sex_text;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	/**
	 * Reads ringed, not has_ring, so the two getters can disagree.
	 */
	public boolean isRinged() {
		return ringed;
	}

	public void setRinged(boolean ringed) {
		this.ringed = ringed;
	}

	public boolean isVip() {
		return vip;
	}

	public void setVip(boolean vip) {
		this.vip = vip;
	}

	public int getFollowed_at() {
		return followed_at;
	}

	/**
	 * followed_at is an int, so values above 2147483647 cannot be stored.
	 */
	public void setFollowed_at(int followed_at) {
		this.followed_at = followed_at;
	}

	/**
	 * A display string held apart from followed_at. Setting the timestamp does not refresh this
	 * text.
	 */
	public String getFollowed_at_text() {
		return followed_at_text;
	}

	public void setFollowed_at_text(String followed_at_text) {
		this.followed_at_text = followed_at_text;
	}

}
