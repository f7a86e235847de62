/*
 * The two urls of a video message: the video itself and its cover image. It is Serializable so it
 * can be passed between screens.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

/**
 * 视频消息：视频和封面地址
 */
public class VideoInfoB implements Serializable {
	private String video_url;
	private String video_image_url;

	public String getVideo_url() {
		return video_url;
	}

	public void setVideo_url(String video_url) {
		this.video_url = video_url;
	}

	public String getVideo_image_url() {
		return video_image_url;
	}

	public void setVideo_image_url(String video_image_url) {
		this.video_image_url = video_image_url;
	}
}
