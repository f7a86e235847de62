/*
 * Hosts the centre photo widget and serves as its view. Tapping upload takes a picture through
 * CameraActivity with a crop step, and the returned file path is passed to the widget to upload. A
 * finished album result opens PhotoActivity, and a failure shows its message and closes the
 * progress dialog.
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

public class UserPhotoActivity extends CameraActivity implements CenterPhotoView {
	private CenterPhotoWidget centerPhotoWidget;

	@Override
	protected BaseWidget onCreateWidget() {
		centerPhotoWidget = (CenterPhotoWidget)findViewById(R.id.widget_centerphoto);
		centerPhotoWidget.setWidgetView(this);
		centerPhotoWidget.initWidget();
		return centerPhotoWidget;
	}

	@Override
	public void requestDataFail(String message) {
		super.requestDataFail(message);
		showToast(message);
		// The progress dialog is closed here as well as in the base handler's path, because
		// requestDataFinish adds nothing of its own.
		hideProgress();
	}

	@Override
	public ProfileInfo getForm() {
		// This view supplies no profile form; the widget always receives null.
		return null;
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
	public void showPhotoResult(AlbumPhotoList formSer) {
		goTo(PhotoActivity.class, formSer);
	}

	@Override
	public void onUploadClick() {
		takePicture(new DataCallback() {
            @Override
            public void dataCallback(Object object) {
                // The callback object is cast to String, so takePicture must deliver the image
                // file path.
                String path = (String) object;
                uploadPhoto(path);
            }

            /**
             * @Description:上传照片
             */

            public void uploadPhoto(String picPath) {
				centerPhotoWidget.uploadPhoto(picPath);
			}
        }, CropActivity.class,0);
	}
}
