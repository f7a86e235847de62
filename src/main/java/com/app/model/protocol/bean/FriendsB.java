/*
 * One friend in the friends list: id, profile basics, whether they are online now, and when they
 * were last active.
 */
package com.app.model.protocol.bean;

/**
 * 好友; last_active_at is the last active time in seconds.
 */
public class FriendsB {
	private int id;
	private String nickname;
	private String avatar_url;
	/** 用户性别1，男 0，女 **/
	private int sex;
	private int age;
	private String country;
	private boolean is_online;
	/**
	 * Epoch seconds held in an int, so multiply as a long before turning it into milliseconds.
	 */
	private int last_active_at;

	public int getId() {
		return id;
	}

	public String getNickname() {
		return nickname;
	}

	public String getAvatar_url() {
		return avatar_url;
	}

	public int getSex() {
		return sex;
	}

	public int getAge() {
		return age;
	}

	public String getCountry() {
		return country;
	}

	public boolean isIs_online() {
		return is_online;
	}

	public int getLast_active_at() {
		return last_active_at;
	}
}
