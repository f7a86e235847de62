/*
 * Avatar upload screen built on CameraActivity. The widget asks for a picture through takePhoto or
 * selectPhoto. Each first requests a permission, then starts the album or the camera with
 * CropActivity for cropping, and delivers the outcome through the given DataCallback. Afterwards
 * onLoggedIn goes to MainActivity and onNotLoggedIn goes to BatchGreetActivity. The screen is
 * full-screen translucent and registers with AppStateManager when its widget is built.
 */
package com.brarorel.main.activity;

import android.Manifest;
import android.os.Bundle;
import android.view.KeyEvent;

import com.app.activity.CameraActivity;
import com.app.activity.CropActivity;
import com.app.activity.YFBaseActivity;
import com.app.api.DataCallback;
import com.app.model.AppStateManager;
import com.app.ui.BaseWidget;
import com.app.util.CommonUtils2;
import com.brarorel.main.R;
import com.widget.UploadAvatar.UploadAvatarView;
import com.widget.UploadAvatar.UploadavatarWidget;

public class UploadavatarActivity extends CameraActivity implements
		UploadAvatarView {
	private UploadavatarWidget	uploadavatarWidget;

	@Override
	protected BaseWidget onCreateWidget() {
		// Registration happens before the widget is created, so this activity is already known to
		// AppStateManager when the widget initialises.
		AppStateManager.getInstance().register(this);
		uploadavatarWidget = (UploadavatarWidget) findViewById(R.id.widget_uploadavatar);
		uploadavatarWidget.setWidgetView(this);
		uploadavatarWidget.initWidget();
		return uploadavatarWidget;
	}

	@Override
	protected void onAfterCreate(Bundle savedInstanceState) {
		super.onAfterCreate(savedInstanceState);
		setTitle(R.string.uploadavatar);
	}
	
	@Override
	protected void setStatusBarMain() {
		super.setFullScreenTranslate();
	}

	@Override
	public void takePhoto(final DataCallback<String> callback) {
		// Going by the code, this opens the album, guarded by the external storage read
		// permission. A denial shows the no-permission toast.
		performCodeWithPermission(CommonUtils2.getAppLabel(UploadavatarActivity.this)+this.getResources().getString(R.string.txt_permissions_albumtips), new YFBaseActivity.PermissionCallback() {
			@Override
			public void hasPermission() {
				selectAlbum(callback, CropActivity.class);
			}

			@Override
			public void noPermission() {
				showToast(R.string.txt_nopermissions_tips);
			}
		}, Manifest.permission.READ_EXTERNAL_STORAGE);
	}

	@Override
	public void selectPhoto(final DataCallback<String> callback) {
		// Opens the camera under the CAMERA permission, cropping with CropActivity just like the
		// album path.
		performCodeWithPermission(CommonUtils2.getAppLabel(UploadavatarActivity.this)+this.getResources().getString(R.string.txt_permissions_cameratips), new YFBaseActivity.PermissionCallback() {
			@Override
			public void hasPermission() {
				camera(callback, CropActivity.class);
			}

			@Override
			public void noPermission() {
				showToast(R.string.txt_nopermissions_tips);
			}
		}, Manifest.permission.CAMERA);
	}

	// keys, including back, are ignored on this page
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public void showError(String error) {
		showToast(error);
	}

	@Override
	public void onLoggedIn() {
		// Both login outcomes open the next screen with no parameter.
		goTo(MainActivity.class, null);
	}

	@Override
	public void onNotLoggedIn() {
		goTo(BatchGreetActivity.class, null);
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
	public void netUnable() {
		super.netUnable();
	}

	@Override
	public void netUnablePrompt() {
		super.netUnablePrompt();
	}

	@Override
	public void requestDataFail(String message) {
		super.requestDataFail(message);
		showToast(message);
	}
}
