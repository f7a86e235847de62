/*
 * Host contract the photo widget calls to open a photo, read the form, go back or upload.
 */
package com.widget.MyPhoto;

import com.app.model.state.AlbumPhotoList;
import com.app.model.state.ProfileInfo;
import com.app.ui.BaseView;

public interface CenterPhotoView extends BaseView {
	/**
	 * 显示选中照片的展示页
	 */
	public void showPhotoResult(AlbumPhotoList ablum);

	public ProfileInfo getForm();

	public void goBack();

	public void onUploadClick();
}
