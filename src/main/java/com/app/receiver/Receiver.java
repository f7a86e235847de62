/*
 * Shared broadcast entry point: connectivity changes go to ServiceMain, and the package-scoped
 * notification action goes to NotificationHelper. Every broadcast it receives then starts the
 * configured service. Subclasses only supply the activity classes used when a notification is
 * opened.
 */
package com.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.app.model.AppManager;
import com.app.service.ServiceMain;
import com.app.util.CommonUtils2;

public abstract class Receiver extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, final Intent intent) {

		if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			boolean isNetworkConnected = CommonUtils2
					.isNetworkAvailable(context);
			ServiceMain.Instance().networkAvailable(isNetworkConnected);

		} else if (intent.getAction().equals(
				context.getPackageName() + ".action.notification")) {

			NotificationHelper.handleNotification(context, intent, this);
		}
		NotificationHelper.startService2(context, AppManager.getInstance().getConfig().serviceClass);
	}

	/** 子类重写此方法，返回自己的页面 */
	public abstract Class<?> getChatActivity();

	/** 子类重写此方法，返回自己的页面 */
	public abstract Class<?> getUserActivity();

}
