/*
 * One in-app notice: a title and body, the texts for its two buttons, a link, an optional question
 * or payment type, and an expiry time.
 */
package com.app.model.protocol.bean;

/**
 * 站内通知：滚动提示、问题或支付失败提示的文字、链接和过期时间（秒）
 */
public class NotifiesItemB {
	private String title;
	private String desc;
	private String ok;
	private String cancel;
	private String url;
	private String question;
	private String payment_type;
	/**
	 * An epoch time held as a long, compared against the current time to drop a stale notice.
	 */
	private long expire_at;

	public String getTitle() {
		return title;
	}

	public String getDesc() {
		return desc;
	}

	public String getOk() {
		return ok;
	}

	public String getCancel() {
		return cancel;
	}

	public String getUrl() {
		return url;
	}

	public String getQuestion() {
		return question;
	}

	public String getPayment_type() {
		return payment_type;
	}

	public long getExpire_at() {
		return expire_at;
	}

	/**
	 * Lets a caller replace the server's expiry once the notice has been received.
	 */
	public void setExpire_at(long expire_at) {
		this.expire_at = expire_at;
	}
}
