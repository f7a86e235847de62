/*
 * Response body that holds the stored chat history with one user, as a list of the dao package's
 * MChatB records.
 */
package com.app.model.protocol.bean;

import com.app.model.dao.bean.MChatB;
import com.app.model.protocol.BaseProtocol;

import java.util.List;

/**
 * 与一个用户的历史聊天
 */
public class HistoryChatB extends BaseProtocol {
	private List<MChatB> chats;

	public List<MChatB> getChats() {
		return chats;
	}
}
