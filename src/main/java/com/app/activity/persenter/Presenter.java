/*
 * Abstract base for presenters: subclasses supply lifecycle hooks and a view, while the base
 * lazily fetches a shared AppController from ServiceFactory. That controller backs the network
 * checks and the handling of server replies in checkCallbackData, which reports errors to the view
 * or sends special error codes to the navigator.
 */
package com.app.activity.persenter;

import android.content.Context;
import android.content.Intent;

import com.app.api.AppController;
import com.app.api.ServiceFactory;
import com.app.model.protocol.BaseProtocol;
import com.app.ui.BaseView;

public abstract class Presenter {

	private AppController appController = null;

	public abstract void onCreate(Context context);

	public abstract void onDestroy();

	public abstract BaseView getIView();



	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	// 打开网络
	public void openNetwork() {
		getAppController().openNetwork();
	}

	public boolean isNetAvailable() {
		 // getAppController is called first to fill the field; reading appController directly
		 // before that would fail on first use.
		 getAppController(); return appController.isNetworkConnected();
	}

	public AppController getAppController() {
		if (appController == null) {
			appController = ServiceFactory.getChatService();
		}
		return appController;
	}

	/**
	 * 网络请求回调数据基本处理
	 */
	/**
	 * 
	 * @param protocol
	 * @param uniform
	 *            是否统一处理 如果是 相同的错误无需每个Activity 都去获取然后显示
	 *            指是： boolean、isNetWorkConnected 指否：prompt
	 */
	protected boolean checkCallbackData(BaseProtocol protocol,
			boolean uniform) {
		// Ends true only when protocol is non-null and its error matches none of the four special
		// codes; e.g. ErrorAccountLock calls onAccountLocked and returns false.
		boolean isEmptyData = false;
		if (protocol == null) {
			// A null reply with the network up counts as a server failure with an empty message;
			// with the network down, uniform chooses netUnable over netUnablePrompt.
			if (isNetAvailable()) {
				getIView().requestDataFail("");// 服务器异常
			} else {
				if (uniform) {
					getIView().netUnable();
				} else {
					getIView().netUnablePrompt();
				}
			}
		} else {
			// Codes are checked in this order, and the first match sends navigation and leaves the
			// result false.
			if (protocol.getError() == protocol.ErrorNeedLogin) {
				getAppController().getNavigator().onLogout(protocol.getSid(),
						protocol.getError_reason());
			} else if (protocol.getError() == protocol.ErrorAccountLock) {
				getAppController().getNavigator().onAccountLocked();
			} else if (protocol.getError() == protocol.ErrorDeviceLock) {
				getAppController().getNavigator().onDeviceLocked();
			} else if (protocol.getError() == protocol.ErrorFeeGuide) {
				getAppController().getNavigator().openWebUrl(protocol.getError_url());
			} else {
				isEmptyData = true;
			}
		}
		return isEmptyData;
	}

}
