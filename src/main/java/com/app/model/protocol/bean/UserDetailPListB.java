/*
 * Response body that lists the recent chat partners as full UserDetailP objects.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.UserDetailP;

import java.util.List;

/**
 * 最近聊天的用户
 */
public class UserDetailPListB extends BaseProtocol {
	private List<UserDetailP> users;

	public List<UserDetailP> getUsers() {
		return users;
	}
}
