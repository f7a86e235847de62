/*
 * Outgoing message payload filled only through setters. gift_id and gift_num stay 0 unless a
 * caller sets them.
 */
package com.app.model.bean;

/**
 * A message to send: receiver uid, content and its type ("text/plain", "goods/gift", ...).
 */
public class SendMessageB {
	private String uid;
	private String content;
	private String content_type;
	/**
	 * Defaults to 0, as does gift_num, for any message where no gift is set.
	 */
	private int gift_id;
	private int gift_num;

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setContent_type(String content_type) {
		this.content_type = content_type;
	}

	public void setGift_id(int gift_id) {
		this.gift_id = gift_id;
	}

	public void setGift_num(int gift_num) {
		this.gift_num = gift_num;
	}
}
