/*
 * ORMLite row holding one conversation summary for the chat list, which can also be passed as
 * screen parameters because it extends ActivityParams. The stored fields carry the partner's
 * profile, the last message and the unread count. last_time_txt and readed have no @DatabaseField
 * and must be rebuilt in memory after a row is read. last_time is indexed, so ordering
 * conversations by recency is cheap.
 */
package com.app.model.dao.bean;

import com.app.model.state.ActivityParams;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One row per chat partner (user_id) of the local user (receiver_id), with the last message and
 * the unread count. Also handed to the chat screen as its ActivityParams.
 */
@DatabaseTable(tableName = "ChatUserB")
public class ChatUserB extends ActivityParams {

	/**
	 * Assigned by the database on insert; both constructors leave it at 0.
	 */
	@DatabaseField(generatedId = true)
	public int cid = 0;
	@DatabaseField(index = true)
	public String user_id = "";
	@DatabaseField(index = true)
	public String receiver_id = "";
	@DatabaseField
	public String nickname = "";
	@DatabaseField
	public String avatar_url = "";
	@DatabaseField
	public String last_content = "";
	// 最后一条消息的时间戳（秒）
	@DatabaseField(index = true)
	public int last_time = 0;
	// 未读数
	@DatabaseField
	public int count = 0;
	// 最后一条消息的类型，如 text/plain
	@DatabaseField
	public String type = "";
	// 上次同步资料的时间（毫秒）
	@DatabaseField
	public long last_sync_time = 0;

	/**
	 * Not stored: the formatted last_time and whether the last message is read.
	 */
	public String last_time_txt = "";
	public boolean readed = false;

	/**
	 * No-argument constructor that ORMLite needs to build the rows it reads.
	 */
	public ChatUserB() {
	}

	/**
	 * Builds an in-memory summary. count and last_sync_time stay 0, and cid is left for the
	 * database to assign.
	 */
	public ChatUserB(String user_id, String nickname, String last_content, int last_time,
			boolean readed, String avatar_url, String type, String receiver_id) {
		this.user_id = user_id;
		this.nickname = nickname;
		this.last_content = last_content;
		this.last_time = last_time;
		this.readed = readed;
		this.avatar_url = avatar_url;
		this.type = type;
		this.receiver_id = receiver_id;
	}
}
