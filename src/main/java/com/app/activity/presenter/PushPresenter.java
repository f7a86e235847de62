/*
 * Shows incoming push messages as system notifications and keeps the launcher icon badge in line
 * with the unread count. The NotificationHelper is built lazily on the first push. appBack and
 * appFore track background and foreground and set the online status. Coming to the foreground also
 * clears notifications and resets the badge to 0.
 */
package com.app.activity.presenter;

import android.content.Context;

import com.app.activity.persenter.Presenter;
import com.app.model.AppBadgeUpdater;
import com.app.model.dao.DaoManagerUser;
import com.app.model.protocol.MsgP;
import com.app.ui.BaseView;
import com.app.util.Logger;
import com.app.util.Prefs;
import com.app.widget.NotificationHelper;

public class PushPresenter extends Presenter {
	private Context ctx = null;
	private NotificationHelper notification = null;
	private AppBadgeUpdater appBadge = null;
	/**
	 * Starts at 0, so whichever of appBack or appFore comes first acts; a repeated call with the
	 * same state does nothing.
	 */
	private int backState = 0;
	private final int BACK = 1, FORE = 2;

	public PushPresenter() {
		ctx = getAppController().getContext();
	}

	private void initNotification() {
		if (notification == null) {
			int area = getAppController().getAppConfig().notificationArea;
			// Area values below 1 are raised to 1.
			area = area >= 1 ? area : 1;
			notification = new NotificationHelper(ctx, area, getAppController()
					.getAppConfig().notificationIcon);
		}
	}

	public void push(MsgP p) {
		initNotification();
		notification.showPushMsg(p);

		// Only chat messages refresh the badge, using the stored unread count.
		if (p.isModelChat()) {
			setICONBadgeNumber(DaoManagerUser.Instance().getUnreadCount());
			Logger.info("DaoManagerUser.Instance().getUnreadCount() == " + DaoManagerUser.Instance().getUnreadCount());	
		}	
	}

	public void setUnReadMsgCount(int count) {
		getAppController().setUnreadCount(count);
		setICONBadgeNumber(count);
		getAppController().sendTabChange(0);
	}

	public void setICONBadgeNumber(int count) {
		// While the logout pref is set, the badge is forced to 0.
		if (Prefs.getInstance().getBoolean("logout")) {
			count = 0;
		}
		if (appBadge == null) {
			appBadge = new AppBadgeUpdater();
		}
		appBadge.updateBadge(ctx, getAppController().getAppConfig().activityClass, count);
	}

	private void clearNotification() {
		if (notification != null) {
			notification.cancelAllPush();
		}
		this.setICONBadgeNumber(0);
	}

	public void appBack() {
		if (backState != BACK) {
			backState = BACK;
			getAppController().setOnlineStatus(false);
			if (Logger.enabled) {
				Logger.error("push", "back");
			}
			this.setICONBadgeNumber(DaoManagerUser.Instance().getUnreadCount());
		}
	}

	public void appFore() {
		if (backState != FORE) {
			backState = FORE;
			clearNotification();
			getAppController().setOnlineStatus(true);
			if (Logger.enabled) {
				Logger.error("push", "fore");
			}
		}
	}

	public BaseView getIView() {
		return null;
	}

	public void onCreate(Context c) {
		
	}

	public void onDestroy() {

	}

}
