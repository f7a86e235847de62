/*
 * User main page built on CameraActivity: the widget drives the content and calls back for sharing
 * and for picking an avatar. share sends a plain-text link through the system chooser.
 * setAvatarPickCallback asks for camera and storage read permissions before starting takePicture
 * with CropActivity. The title and two header views are looked up after creation, and
 * setStatusBarMain is left empty so the base status bar setup is skipped.
 */
package com.brarorel.main.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.app.activity.CameraActivity;
import com.app.activity.CropActivity;
import com.app.activity.YFBaseActivity;
import com.app.api.DataCallback;
import com.app.ui.BaseWidget;
import com.app.usermain.UserMainActionView;
import com.app.usermain.UserMainWidget;
import com.app.util.CommonUtils2;
import com.app.util.Logger;
import com.brarorel.main.R;

public class UserMainActivity extends CameraActivity implements
		UserMainActionView {

	private UserMainWidget	userMainWidget	= null;
	private RelativeLayout	categoryHeader	= null;
	private View	notifTipView;

	@Override
	protected void onAfterCreate(Bundle savedInstanceState) {
		super.onAfterCreate(savedInstanceState);
		categoryHeader = (RelativeLayout) findViewById(R.id.category_header);
		notifTipView = findViewById(R.id.view_notif_tip);
		setTitle(R.string.string_user_set_title_main);

	}

	@Override
	protected void addViewAction() {
		super.addViewAction();
	}

	@Override
	protected BaseWidget onCreateWidget() {
		userMainWidget = (UserMainWidget) findViewById(R.id.user_widget_view);
		userMainWidget.setWidgetView(this);
		userMainWidget.initWidget();
		return userMainWidget;
	}

	@Override
	public void netUnablePrompt() {
		super.netUnablePrompt();
		showToast(R.string.string_user_net_error);
	}

	@Override
	public void requestDataFinish() {
		super.requestDataFinish();
	}

	@Override
	protected void setStatusBarMain() {

	}

	@Override
	public void startRequestData() {
		super.startRequestData();
	}

	@Override
	public void share(String url, String uId) {
		// Nothing is shared when uId is null or empty. The text is url followed directly by uId,
		// so "abc/" and "42" give "abc/42"; url must already end where the id belongs.
		if (uId != null && !uId.equals("")) {
			StringBuffer sb = new StringBuffer();
			sb.append(url).append(uId);
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_SEND);
			intent.putExtra(Intent.EXTRA_TEXT, sb.toString());
			intent.setType("text/plain");
			// Wrapping the intent in a chooser lets the user pick the target app each time.
			startActivity(Intent.createChooser(intent,
					getResString(R.string.usermain_share_title)));
		}

	}

	@Override
	public void setAvatarPickCallback(final DataCallback<String> callback) {
		performCodeWithPermission(
				CommonUtils2.getAppLabel(UserMainActivity.this) + this
						.getResources()
						.getString(R.string.txt_permissions_cameratips),
				new YFBaseActivity.PermissionCallback() {
					@Override
					public void hasPermission() {
						Logger.info("dev----","----");
						// This runs only after both permissions are granted; a denial does
						// nothing.
						takePicture(callback, CropActivity.class, 0);
					}

					@Override
					public void noPermission() {

					}
				}, Manifest.permission.CAMERA,
			Manifest.permission.READ_EXTERNAL_STORAGE);
	}
}
