/*
 * One feed notification: who acted on which post and when. isLike and isComment tell the two
 * action kinds apart.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

/**
 * 动态通知：谁赞了或评论了动态. action is "feed_like" or "feed_comment".
 */
public class MFeedB implements Serializable {
	public String id;
	public String nid;
	public String action;
	public String user_id;
	public String user_avatar_url;
	public int created_at;

	/**
	 * The constant comes first in the comparison, so a null action gives false instead of
	 * throwing.
	 */
	public boolean isLike() {
		return "feed_like".equals(action);
	}

	public boolean isComment() {
		return "feed_comment".equals(action);
	}
}
