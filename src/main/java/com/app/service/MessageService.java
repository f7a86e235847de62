/*
 * Android service that hands its lifecycle to the ServiceMain singleton: onCreate gets and
 * initializes it, every start command is forwarded to it, onDestroy tears it down, and binding is
 * refused.
 */
package com.app.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class MessageService extends Service {

	private ServiceMain main = null;

	@Override
	public int onStartCommand(final Intent intent, int flags, int startId) {
		main.onStartCommand(intent);
		// With START_STICKY the system recreates the service after killing it and may call this
		// with a null intent, which ServiceMain.onStartCommand treats as a push-service restart.
		return START_STICKY;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		main = ServiceMain.Instance();
		main.init(getApplicationContext());

	}

	@Override
	public void onDestroy() {
		main.onDestroy();
		super.onDestroy();
	}

	/**
	 * Service 默认设置
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
