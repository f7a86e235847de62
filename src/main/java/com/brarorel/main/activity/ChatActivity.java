/*
 * Hosts the chat screen by binding the layout's ChatWidget to this activity as its ChatView2. The
 * widget then calls back here to open other screens, ask for permissions, pick photos and close
 * the screen. addViewAction reads chatWidget, so it relies on onCreateWidget having filled that
 * field first. Key presses and activity results go to the base class first and then to the widget.
 * Two flags keep the latest microphone and camera/storage permission outcomes between requests.
 */
package com.brarorel.main.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.app.activity.CameraActivity;
import com.app.activity.YFBaseActivity;
import com.app.api.DataCallback;
import com.app.message.chat.ChatWidget;
import com.app.message.chat.ChatView2;
import com.app.model.dao.bean.ChatUserB;
import com.app.model.ItemAction;
import com.app.model.state.ProfileInfo;
import com.app.ui.BaseWidget;
import com.app.util.CommonUtils2;
import com.brarorel.main.R;
import com.brarorel.main.action.ExitAction;

public class ChatActivity extends CameraActivity implements ChatView2 {
	/**
	 * Looked up in the layout only once; later onCreateWidget calls reuse it and just rebind and
	 * re-init it.
	 */
	private ChatWidget chatWidget = null;
	/**
	 * Created on first request by getMaleGuideProcess and then reused for the life of the
	 * activity.
	 */
	private ItemAction guideProcess = null;
	/**
	 * Last outcome of the microphone request, written only by the callbacks in isLoading.
	 */
	boolean isGrantedVioce = false;
	/**
	 * Last outcome of the camera plus storage request, written only by the callbacks in hasMore.
	 */
	boolean isGranted = false;

	@Override
	protected void addViewAction() {
		super.addViewAction();
		// The title is the nickname of the ChatUserB passed in as this screen's parameter.
		setTitle(getParamForm().nickname);
		showLeftBack(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The back control only releases the widget's presenter; this listener does not
				// call finish itself.
				chatWidget.releasePresenter();
			}
		});

		// Guests get no right-hand menu icon.
		if (!chatWidget.isGuest()) {
			setRightPic(R.drawable.ic_menu_detials, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tapped icon is handed to the widget as the anchor view.
					chatWidget.setAnchorView(v);
				}
			});
		}
	}

	@Override
	protected BaseWidget onCreateWidget() {
		if (chatWidget == null) {
			chatWidget = (ChatWidget) findViewById(R.id.widget_chat);
		}
		chatWidget.setWidgetView(this);
		chatWidget.initWidget();
		return chatWidget;
	}

	@Override
	protected void netisAvailable() {
		super.netisAvailable();
        // Hides the network error view once the network is back; if it is already hidden, nothing
        // changes.
        View view = findViewById(R.id.network_error);
        if(view.getVisibility() == View.VISIBLE){
            view.setVisibility(View.GONE);
        }
	}


	@Override
	public ChatUserB getParamForm() {
		// A parameter of any other type makes this cast throw ClassCastException.
		return (ChatUserB) getParam();
	}


	@Override
	public ItemAction getMaleGuideProcess() {
		if (guideProcess == null) {
			guideProcess = new ExitAction();
		}
		return guideProcess;
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	public void showTip(String obj) {
        // The text travels in the bio field of a fresh ProfileInfo, which DetailsActivity reads
        // back through getForm.
        ProfileInfo profileInfo = new ProfileInfo();
        profileInfo.setBio(obj);
        goTo(DetailsActivity.class, profileInfo);
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The event goes to both the base class and the widget, and true is returned for every
		// key, so the system never sees a key as unhandled.
		super.onKeyDown(keyCode, event);
		chatWidget.onKeyDown(keyCode, event);
		return true;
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
	public void refresh() {
		finish();
	}

	@Override
	public void requestPhotoList(DataCallback<String> renderView) {
		// The album picker from CameraActivity delivers its result to renderView; requestMaleGuide
		// below uses the camera in the same way.
		selectAlbum(renderView, null);
	}

    @Override
    public void requestMaleGuide(DataCallback<String> callback) {
        camera(callback,null);
    }

    @Override
	public void sendGift(String url, int ID) {
        // Passes the image url under "img" and the int under "path" to AvatarActivity.
        Intent intent = new Intent(this, AvatarActivity.class);
        intent.putExtra("img",url);
        intent.putExtra("path",ID);
        startActivity(intent);
	}

	@Override
	public boolean isLoading() {
		// The prompt is the app label followed by the voice-permission text; the return value is
		// whatever the callbacks of this or an earlier request left in isGrantedVioce.
		performCodeWithPermission(CommonUtils2.getAppLabel(this) + getResources().getString(R.string.txt_permissions_voicetips), new YFBaseActivity.PermissionCallback()
		{
			@Override
			public void hasPermission() {
				isGrantedVioce =true;
			}

			@Override
			public void noPermission() {
				isGrantedVioce =false;
				showToast(R.string.txt_nopermissions_tips);
			}
		}, Manifest.permission.RECORD_AUDIO);
		return isGrantedVioce;
	}

	@Override
	public boolean hasMore() {
		// Same pattern as isLoading, but for CAMERA and READ_EXTERNAL_STORAGE together, with the
		// result kept in isGranted.
		performCodeWithPermission(CommonUtils2.getAppLabel(this) + getResources().getString(R.string.txt_permissions_cameratips), new YFBaseActivity.PermissionCallback()
		{
			@Override
			public void hasPermission() {
				isGranted =true;
			}

			@Override
			public void noPermission() {
				isGranted =false;
				showToast(R.string.txt_nopermissions_tips);
			}
		},Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE);
		return isGranted;
	}

	@Override
	public void setUserId(String obj) {
        // Same bio-carrying pattern as showTip, but the target is TranslateActivity.
        ProfileInfo profileInfo = new ProfileInfo();
        profileInfo.setBio(obj);
        goTo(TranslateActivity.class, profileInfo);
	}

	@Override
	public void requestDataFail(String message) {
		super.requestDataFail(message);
		showToast(message);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After the base class, the widget also gets every result, so results from the pickers
		// started above reach it.
		chatWidget.onActivityResult(requestCode, resultCode, data);
	}
}
