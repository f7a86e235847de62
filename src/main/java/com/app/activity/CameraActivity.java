/*
 * Abstract base activity that gets a picture from the camera or the album for a subclass and
 * passes the outcome to a DataCallback. Each public entry point first creates one CameraPresenter
 * if needed and registers it through setActivityResult. It then stores the callback and class on
 * that presenter before any picker action runs. takePicture lets the user choose through either a
 * full-screen popup menu or an alert dialog, whose click handlers call the presenter. selectAlbum
 * and camera skip the choice and call the presenter directly. The popup is kept in a field and
 * rebuilt on every show.
 */
package com.app.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.app.activity.iview.ICameraPresenterView;
import com.app.activity.presenter.CameraPresenter;
import com.app.api.DataCallback;
import com.app.baseproduct.R;
import com.app.ui.BaseWidget;
import com.app.util.Logger;

/**
 * 功能描述：实现拍照、相册选择功能。
 * 使用方法：1）继承 2）调用takePicture或者selectAlbum
 */
public abstract class CameraActivity extends YFBaseActivity implements ICameraPresenterView {

	/**
	 * Style value for takePicture that shows the bottom popup menu; CAMERA_STYLE_DIALOG shows a
	 * list dialog instead.
	 */
	protected final int CAMERA_STYLE_MENU = 0;
	
	protected final int CAMERA_STYLE_DIALOG = 1;
	
	/**
	 * Created in initPresenter on first use and then reused; it stays null until an entry point
	 * runs, and the click handlers depend on it.
	 */
	private CameraPresenter cameraPresenter = null;

	/**
	 * Current popup, dismissed and replaced each time the menu is shown.
	 */
	PopupWindow popWindow = null;

	@Override
	protected BaseWidget onCreateWidget() {
		return null;
	}

	/**
	 * 初始化CameraPresenter并且注册为ActivityResult的处理者
	 */
	private void initPresenter(){
		// The null check makes repeated calls reuse one presenter and register it with
		// setActivityResult only once.
		if (cameraPresenter == null) {
			cameraPresenter = new CameraPresenter(this, this);
			setActivityResult(cameraPresenter);
		}
	}
	
	/**
	 * 拍照，并指定调用的类、回调函数 
	 * @param cb
	 * @param cls 回调函数类
	 * @param CAMERA_STYLE 弹出方式：CAMERA_STYLE_MENU 或 CAMERA_STYLE_DIALOG
	 */
	public void takePicture(DataCallback<String> cb, Class<?> cls,int CAMERA_STYLE) {
		initPresenter();
		// The callback is stored before any menu appears, so the presenter holds it whichever
		// option the user picks.
		cameraPresenter.setCallback(cb, cls);
		// A style other than the two constants shows nothing, although the callback is still
		// stored.
		if (CAMERA_STYLE == CAMERA_STYLE_DIALOG) {
			showTakePictureDialog();
		} else if (CAMERA_STYLE == CAMERA_STYLE_MENU) {
			showTakePictureMenu();
		}
	}

	/**
	 * 选择相册，获取图片后，并指定调用的类、回调函数
	 * @param cb
	 * @param cls 回调函数类
	 */
	public void selectAlbum(DataCallback<String> cb, Class<?> cls) {
		initPresenter();
		cameraPresenter.setCallback(cb, cls);
		cameraPresenter.getPicFromAlbum();
	}
	
	/**
	 *相机拍摄 
	 */
	public void camera(DataCallback<String> cb, Class<?> cls){
	    initPresenter();
	    cameraPresenter.setCallback(cb, cls);
	    cameraPresenter.getPicFromCamera();
	}

	@Override
	public void showTakePictureMenu() {
        
		// Dismissing the earlier popup here means the null check below always passes, so the menu
		// is built afresh on every call.
		if(popWindow != null){
		    popWindow.dismiss();
		    popWindow = null;
		}
		if (popWindow == null) {
			// The first child of the content frame serves only as the anchor view for
			// showAtLocation.
			View parent = ((ViewGroup) this
					.findViewById(android.R.id.content)).getChildAt(0);
			View view = View.inflate(this, R.layout.camera_pop_menu, null);
			final Button btnCamera = (Button) view
					.findViewById(R.id.btn_camera_pop_camera);
			final Button btnAlbum = (Button) view
					.findViewById(R.id.btn_camera_pop_album);
			final Button btnCancel = (Button) view
					.findViewById(R.id.btn_camera_pop_cancel);
			final View layout_camera_view = view
					.findViewById(R.id.layout_camera_view);

			// The popup is sized to the full display, so layout_camera_view can act as a backdrop
			// that closes the menu on tap.
			int fillHeight = getResources().getDisplayMetrics().heightPixels;
			int fillWidth = getResources().getDisplayMetrics().widthPixels;

			popWindow = new PopupWindow(view, fillWidth, fillHeight);
			popWindow.setAnimationStyle(R.style.myDialogTheme);
			popWindow.setFocusable(true);
			popWindow.setOutsideTouchable(false);

			View.OnClickListener onclick = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Views are matched by identity; cancel and backdrop taps do nothing beyond
					// the shared dismiss below.
					if (v == btnCamera) {
						cameraPresenter.getPicFromCamera();
					} else if (v == btnAlbum) {
						cameraPresenter.getPicFromAlbum();
					} else if (v == btnCancel) {

					} else if(v == layout_camera_view){
					}
					popWindow.dismiss();
				}

			};
			btnCamera.setOnClickListener(onclick);
			btnAlbum.setOnClickListener(onclick);
			btnCancel.setOnClickListener(onclick);
			layout_camera_view.setOnClickListener(onclick);
			// ARGB 0x90000000 is a partly transparent black scrim behind the menu.
			ColorDrawable dw = new ColorDrawable(0x90000000);
			popWindow.setBackgroundDrawable(dw);
			Logger.info("wzc----", "00000");
			popWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

		}

	}

	/**
	 * 拍照，选择相册或者相机的弹出菜单
	 */
	public void showTakePictureDialog() {

		// The array order must match the switch below: 0 camera, 1 album, 2 cancel.
		final String[] items = getResources().getStringArray(R.array.array_takepic);
		
		// setCancelable(false) stops the back key from closing the dialog, so the user has to pick
		// an item.
		AlertDialog dialog = new AlertDialog.Builder(CameraActivity.this).setItems(items, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					cameraPresenter.getPicFromCamera();
					break;
				case 1:
					cameraPresenter.getPicFromAlbum();
					break;
				case 2:

					dialog.cancel();
					break;
				}
			}
		}).setCancelable(false).show();
	}
    
}
