/*
 * Activity parameter holder for a profile's avatar, nickname, bio, level and enabled flag. avatar
 * and nickname start null, level starts at 0 and enabled starts false; count is a public field
 * with no accessors and starts at 0.
 */
package com.app.model.state;

public class ProfileInfo extends ActivityParams {
	
	private String avatar;
	private String nickname ;
	private boolean enabled = false;
	private String bio = "";//档案   简介
	private int level ;
	public int count = 0;
	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	public String getBio() {
		return bio;
	}

	public void setBio(String bio) {
		this.bio = bio;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}
}
