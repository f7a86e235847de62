/*
 * Adds to CenterPhotoView the callbacks CenterPhotoPresenter uses for loaded content, failures,
 * selected delete ids and the end-of-list state.
 */
package com.widget.MyPhoto;

import com.app.model.state.AlbumPhotoList;
import com.app.model.state.ProfileInfo;

public interface PhotoListView extends CenterPhotoView {

	@Override
	public void showPhotoResult(AlbumPhotoList ablum);

	/**
	 * 填充照片
	 * 
	 * @param show
	 *            false 显示空图UI；true 填充照片列表
	 */
	public void showContent(boolean show);

	public void showFailure(String message);

	public void setDeleteIds(String selectedIds);

	public void showNoData();

	@Override
	public ProfileInfo getForm();

}
