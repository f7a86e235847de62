/*
 * Registration form data in private fields. Only nickname, sex and birthday have setters here; the
 * other fields are read through getters.
 */
package com.app.model.bean;

/**
 * Register form; sex is 1 for a man and 0 for a woman.
 */
public class RegisterB1 {
	private String login_name;
	private String nickname;
	/**
	 * An int rather than a boolean, and it defaults to 0, so a form whose sex was never set reads
	 * as a woman.
	 */
	private int sex;
	private String password;
	private String avatar;
	/**
	 * Kept as a plain string; its format is left to whoever sets it.
	 */
	private String birthday;

	public String getLogin_name() {
		return login_name;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getPassword() {
		return password;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
}
