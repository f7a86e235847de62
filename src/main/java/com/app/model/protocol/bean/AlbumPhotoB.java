/*
 * Holds one album entry from the server: its id, owner id, large and small image urls, and a video
 * url that marks a video entry.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

/**
 * 相册照片. A video entry carries video_url, which is "" for a plain photo.
 */
public class AlbumPhotoB implements Serializable {
	private String id;
	private String user_id;
	private String big_url;
	private String small_url;
	/**
	 * Starts as "" rather than null, so an object built here reads as a plain photo until a video
	 * url is set.
	 */
	public String video_url = "";

	public String getId() {
		return id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getBig_url() {
		return big_url;
	}

	public void setBig_url(String big_url) {
		this.big_url = big_url;
	}

	public String getSmall_url() {
		return small_url;
	}
}
