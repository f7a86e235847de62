/*
 * Response body that carries the users offered for a batch greeting, as UserGreetB items.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

import java.util.List;

/**
 * 推荐批量打招呼的用户
 */
public class BatchGreetB extends BaseProtocol {
	private List<UserGreetB> users;

	public List<UserGreetB> getUsers() {
		return users;
	}
}
