/*
 * The least user data a gift record needs: id, nickname and avatar url.
 */
package com.app.model.protocol.bean;

/**
 * 用户简要信息：ID、昵称、头像
 */
public class UserShortB {
	public String id;
	public String nickname;
	public String avatar_url;

	public String getNickname() {
		return nickname;
	}
}
