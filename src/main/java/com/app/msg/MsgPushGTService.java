/*
 * A started service that asks to be kept alive and refuses to be bound.
 */
package com.app.msg;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The push SDK's own service, handed to PushManager.initialize; it keeps the push connection, so it
 * binds nothing for the app.
 */
public class MsgPushGTService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY makes the system recreate the service after killing it. The intent it
		// receives then may be null.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means no client can bind to the service.
		return null;
	}
}
