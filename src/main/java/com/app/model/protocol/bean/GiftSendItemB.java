/*
 * One gift the current user sent: when it was sent, the gift, how many, the sender id, the total
 * cost and the receiving user.
 */
package com.app.model.protocol.bean;

/**
 * 送出的一次礼物; user is the receiver.
 */
public class GiftSendItemB {
	private int created_at;
	private GiftB gift;
	private int number;
	private String sender_id;
	/**
	 * The cost of the whole send, held apart from gift.amount and number.
	 */
	private int total_amount;
	private UserShortB user;

	public int getCreated_at() {
		return created_at;
	}

	public GiftB getGift() {
		return gift;
	}

	public int getNumber() {
		return number;
	}

	public String getSender_id() {
		return sender_id;
	}

	public int getTotal_amount() {
		return total_amount;
	}

	public UserShortB getUser() {
		return user;
	}
}
