/*
 * Stand-in for the Getui push SDK's PushManager (the SDK and its servers are not to be had).
 * It hands out a client id, kept in the app's preferences, to the registered receiving service;
 * notices and messages reach the app through its own /api/push/sync.
 */
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class PushManager {

	private static PushManager instance;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private GTIntentService receiver;

	public static synchronized PushManager getInstance() {
		if (instance == null) {
			instance = new PushManager();
		}
		return instance;
	}

	public void initialize(Context context, Class<? extends Service> serviceClass) {
	}

	public void registerPushIntentService(final Context context, Class<? extends GTIntentService> serviceClass) {
		if (serviceClass == null) {
			return;
		}
		try {
			// The class is created with newInstance rather than started by Android, so it never
			// gets onCreate or a base context of its own. Callbacks must use the context they are
			// given.
			receiver = serviceClass.newInstance();
		} catch (Exception e) {
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				receiver.onReceiveClientId(context, getClientid(context));
			}
		});
	}

	private String getClientid(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("push_stand_in", Context.MODE_PRIVATE);
		String cid = prefs.getString("cid", null);
		if (cid == null) {
			cid = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString("cid", cid).apply();
		}
		return cid;
	}

	public boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
		// This stub always returns true and sends nothing.
		return true;
	}
}
