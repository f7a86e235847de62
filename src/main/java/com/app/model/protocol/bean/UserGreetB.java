/*
 * One user suggested for a batch greeting: id, nickname and avatar url.
 */
package com.app.model.protocol.bean;

/**
 * 批量打招呼推荐的用户
 */
public class UserGreetB {
	private String id;
	private String nickname;
	private String avatar_url;

	public String getId() {
		return id;
	}

	public String getNickname() {
		return nickname;
	}

	public String getAvatar_url() {
		return avatar_url;
	}
}
