package com.widget.Photo.user;

/**
 * 图片集View
 */
public interface PhotoPagerView extends PhotoPagerIView {
	
}
