/*
 * One gift the current user received: when, which gift, how many, the total cost and the sender.
 */
package com.app.model.protocol.bean;

/**
 * 收到的一次礼物和送礼的用户
 */
public class ReceiverGiftB {
	private int created_at;
	private GiftB gift;
	private int number;
	/**
	 * An int here, while GiftSendItemB keeps sender_id as a String, so the two ids cannot be
	 * compared directly.
	 */
	private int sender_id;
	private int total_amount;
	private UserSimpleB sender_user;

	public int getCreated_at() {
		return created_at;
	}

	public GiftB getGift() {
		return gift;
	}

	public int getNumber() {
		return number;
	}

	public int getSender_id() {
		return sender_id;
	}

	public int getTotal_amount() {
		return total_amount;
	}

	public UserSimpleB getSender_user() {
		return sender_user;
	}
}
