/*
 * Ad data with public fields parsed from JSON. Only action_type, show_url and duration have
 * getters, and image alone has a setter.
 */
package com.app.model.protocol.bean;

/**
 * 广告：图片、点击动作和展示统计地址. position_index places it in a list of users or feeds;
 * duration is the splash time in seconds. After caching, image may hold a local file path.
 */
public class AdvertisingsB {
	public String id;
	/** 点击动作类型 **/
	public int action_type;
	/** 点击打开的地址 **/
	public String url;
	/** 广告图片 **/
	public String image;
	/** 展示统计地址 **/
	public String show_url;
	/** 插入列表的位置 **/
	public int position_index;
	/** 开屏显示秒数 **/
	public int duration;

	public int getAction_type() {
		return action_type;
	}

	public String getShow_url() {
		return show_url;
	}

	/**
	 * In seconds, so a value of 3 means 3000 milliseconds.
	 */
	public int getDuration() {
		return duration;
	}

	/**
	 * Overwrites the remote address, so after this call the original image URL is no longer kept.
	 */
	public void setImage(String image) {
		this.image = image;
	}
}
