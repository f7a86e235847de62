/*
 * Holds the url of one remote image and is Serializable so it can be passed between screens.
 */
package com.app.selectphoto;

import java.io.Serializable;

/**
 * A remote image shown in the gallery: its url.
 */
public class ImageItem implements Serializable {
	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
