/*
 * One blacklisted user as the list shows it: id, nickname, avatar url, sex, age and country.
 */
package com.app.model.protocol.bean;

/**
 * 黑名单用户; sex is a string here, "0" for a woman.
 */
public class BlackUserB {
	private String id;
	private String nickname;
	private String avatar_url;
	/**
	 * Kept as a String, unlike the int sex in FriendsB, so it must be compared as text.
	 */
	private String sex;
	private int age;
	private String country;

	public String getId() {
		return id;
	}

	public String getNickname() {
		return nickname;
	}

	public String getAvatar_url() {
		return avatar_url;
	}

	public String getSex() {
		return sex;
	}

	public int getAge() {
		return age;
	}

	public String getCountry() {
		return country;
	}
}
