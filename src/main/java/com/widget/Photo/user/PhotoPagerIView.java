/*
 * Contract for a photo pager view that shows page position and supplies the photo form.
 */
package com.widget.Photo.user;

import com.app.model.state.AlbumPhotoList;
import com.app.ui.BaseView;

/**
 * 图片分页视图接口
 */
public interface PhotoPagerIView extends BaseView {
	
	/**
	 * 展示分页
	 */
	public void showPage(int index , int count) ;
	
	
	public AlbumPhotoList getPhotoForm();
	
}
