/*
 * loadSettings fetches the reminder flags and keeps the reply in settings, which also marks that
 * the load succeeded. saveSettings checks that field and always ends by closing the page through
 * the widget. Only after the server accepts a save are sound and vibrate copied into the local
 * system config and saved.
 */
package com.widget.Setting.remind;

import android.content.Context;

import com.app.activity.persenter.Presenter;
import com.app.api.DataCallback;
import com.app.api.ServiceFactory;
import com.app.api.UserApi;
import com.app.model.AppManager;
import com.app.model.protocol.bean.SettingTipsB;
import com.app.ui.BaseView;

/**
 * Loads and saves the reminder settings on the server. Sound and vibration are also kept in the
 * local config, which the notifications read.
 */
public class MessageSettingPresenter extends Presenter {
	private UserSettingMessageWidget view = null;
	private UserApi service = null;
	/**
	 * Null until a load succeeds; saveSettings sends only while this is set, but it sends the
	 * changed object, not this one.
	 */
	private SettingTipsB settings = null;

	public MessageSettingPresenter(UserSettingMessageWidget view) {
		this.view = view;
		service = ServiceFactory.getUserApi();
	}

	@Override
	public void onCreate(Context context) {

	}

	@Override
	public void onDestroy() {

	}

	@Override
	public BaseView getIView() {
		return view;
	}

	public void loadSettings() {
		view.startRequestData();
		service.getNotifySetting(new DataCallback<SettingTipsB>() {
			@Override
			public void dataCallback(SettingTipsB obj) {
				view.requestDataFinish();
				if (checkCallbackData(obj, true) && obj.getError() == obj.ErrorNone) {
					settings = obj;
					view.showSettings(obj);
				}
			}
		});
	}

	/**
	 * Settings that never loaded are not sent, so the server keeps its own; the page closes either
	 * way.
	 */
	public void saveSettings(final SettingTipsB changed) {
		if (settings == null) {
			view.finishPage();
			return;
		}
		view.startRequestData();
		service.updateNotifySetting(changed, new DataCallback<SettingTipsB>() {
			@Override
			public void dataCallback(SettingTipsB obj) {
				view.requestDataFinish();
				if (checkCallbackData(obj, true) && obj.getError() == obj.ErrorNone) {
					// Only sound and vibrate go into the local config; the other flags live on the
					// server alone.
					AppManager.getInstance().getSysConfig().setSound(changed.sound);
					AppManager.getInstance().getSysConfig().setVibrate(changed.vibrate);
					AppManager.getInstance().saveSysConfig();
				} else if (obj != null) {
					view.requestDataFail(obj.getError_reason());
				}
				view.finishPage();
			}
		});
	}
}
