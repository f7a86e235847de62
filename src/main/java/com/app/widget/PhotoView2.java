/*
 * Contract for a screen that pages through album photos and reports its page count.
 */
package com.app.widget;

import com.app.model.state.AlbumPhotoList;
import com.app.ui.BaseView;

public interface PhotoView2 extends BaseView {
	public void showPhotoCount(int currentPageNum, int totalPage);

	public AlbumPhotoList getPhotoForm();
}
