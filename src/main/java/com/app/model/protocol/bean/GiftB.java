/*
 * One gift that can be sent: id, name, price, three image urls, and status, status text,
 * description and rank. It is Serializable so it can travel inside an Intent or Bundle. Image urls
 * come in a big and a small static form plus a dynamic one.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

/**
 * 礼物. amount is its price in coins.
 */
public class GiftB implements Serializable {
	private int id;
	private String name;
	/** 价格（金币） **/
	private int amount;
	/**
	 * The big image url has only a setter, so no code outside this class can read it back through
	 * an accessor.
	 */
	private String static_image_big_url;
	private String static_image_small_url;
	private String dynamic_image_url;
	/**
	 * status, status_text, description and rank have setters and no getters, so they are filled in
	 * but never read back through this class.
	 */
	private int status;
	private String status_text;
	private String description;
	private String rank;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public void setStatic_image_big_url(String static_image_big_url) {
		this.static_image_big_url = static_image_big_url;
	}

	public String getStatic_image_small_url() {
		return static_image_small_url;
	}

	public void setStatic_image_small_url(String static_image_small_url) {
		this.static_image_small_url = static_image_small_url;
	}

	public String getDynamic_image_url() {
		return dynamic_image_url;
	}

	public void setDynamic_image_url(String dynamic_image_url) {
		this.dynamic_image_url = dynamic_image_url;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setStatus_text(String status_text) {
		this.status_text = status_text;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}
}
