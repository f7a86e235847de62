/*
 * Photo centre screen built on the camera activity base, hosting the photo widget and taking its
 * form from the launch parameter. Upload runs takePicture with CropActivity and passes the
 * resulting image path to the widget for upload. A photo list result opens PhotoActivity, and a
 * failed request shows the error and hides the progress indicator.
 */
package com.brarorel.main.activity;

import com.app.activity.CameraActivity;
import com.app.activity.CropActivity;
import com.app.api.DataCallback;
import com.app.model.state.AlbumPhotoList;
import com.app.model.state.ProfileInfo;
import com.app.ui.BaseWidget;
import com.brarorel.main.R;
import com.widget.MyPhoto.CenterPhotoView;
import com.widget.MyPhoto.CenterPhotoWidget;

public class CenterPhotoActivity extends CameraActivity implements
		CenterPhotoView {

	private CenterPhotoWidget widget;

	 @Override
	 protected BaseWidget onCreateWidget() {
		 widget = (CenterPhotoWidget) findViewById(R.id.widget_centerphoto);
		 widget.setWidgetView(this);
		 widget.initWidget();
		 return widget;
	 }

	@Override
	public void requestDataFail(String error) {
		super.requestDataFail(error);
		showToast(error);
		hideProgress();
	}

	@Override
	 public void startRequestData() {
		 super.startRequestData();
	 }
	@Override
	public void requestDataFinish() {
		super.requestDataFinish();
	}

	@Override
	public void goBack() {
		finish();
	}

	@Override
	public void showPhotoResult(AlbumPhotoList list) {
		goTo(PhotoActivity.class, list);
	}

	@Override
	public void onUploadClick() {
		takePicture(new DataCallback() {
			@Override
			public void dataCallback(Object result) {
				String imgPath = (String) result;
				onPictureTaken(imgPath);
			}

			public void onPictureTaken(String imgPath) {
				widget.uploadPhoto(imgPath);
			}
		},CropActivity.class,0);
	}

	@Override
	public ProfileInfo getForm() {
		// Casts the launch parameter, so a non-null parameter of any other type throws
		// ClassCastException.
		return (ProfileInfo) getParam();
	}

}
