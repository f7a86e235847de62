/*
 * Holds an album folder's name, images and selected-image count.
 */
package com.app.album;

import com.app.model.dao.bean.SelectImageItem;

import java.util.List;

public class AlbumFolder {
	public String name;
	public List<SelectImageItem> images;
	public int selectedCount = 0;
}
