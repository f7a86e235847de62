package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

import java.io.Serializable;

/**
 * created_at is an int, so timestamps above 2147483647 cannot be held. Also the reply to posting a
 * comment, hence BaseProtocol.
 */
public class FeedCommentsB extends BaseProtocol implements Serializable {

	/** 动态评论ID **/
	public String id;

	/** 动态评论内容 **/
	public String content;

	/** 动态评论时间戳 **/
	public int created_at;

	/** 动态评论用户名 **/
	public String user_nickname;

	/** 动态评论用户头像URL **/
	public String user_avatar_url;

	public String user_id;

	/** 动态ID **/
	public String feed_id;

}
