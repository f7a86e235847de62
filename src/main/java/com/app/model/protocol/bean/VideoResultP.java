/*
 * Reply to a video upload: the stored video URL, its thumbnail URL, and an int video_auth.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

public class VideoResultP extends BaseProtocol {
	public String video_url;
	public String video_image_url;
	public int video_auth;

}
