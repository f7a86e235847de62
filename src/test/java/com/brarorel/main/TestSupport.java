package com.brarorel.main;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

/**
 * Shared by the tests: the API server, the app's process-wide singletons (a new one for each test,
 * as for a new process) and waiting on the main looper until the server has answered.
 */
public final class TestSupport {

	private static final String[] SINGLETONS = {
			"com.app.model.AppManager", "com.app.api2.AppManager", "com.app.api2.UserApiImpl",
			"com.app.api2.ChatManager", "com.app.api2.AdManager", "com.app.msg.MessageManager",
			"com.app.msg.NotifiesManager", "com.app.model.dao.DaoManagerSys", "com.app.model.dao.DaoManagerUser",
			"com.app.model.net.HTTPCaller", "com.app.model.AppStateManager", "com.app.util.LocaleManager",
			"com.app.service.ServiceMain", "com.app.widget.DialogHelper", "com.igexin.sdk.PushManager" };

	private TestSupport() {
	}

	/** Drops every singleton the app keeps, so the next use builds it anew. */
	public static void resetSingletons() throws Exception {
		for (String name : SINGLETONS) {
			Class<?> c;
			try {
				c = Class.forName(name);
			} catch (ClassNotFoundException e) {
				continue;
			}
			for (Field f : c.getDeclaredFields()) {
				if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
					f.setAccessible(true);
					f.set(null, null);
				}
			}
		}
	}

	/** The app's saved server address ("surl" in prefs "yf"), as a user's earlier start left it. */
	public static void pointAppAt(Context context, ApiServer server) {
		context.getSharedPreferences("yf", Context.MODE_PRIVATE).edit().putString("surl", server.baseUrl()).commit();
	}

	/** Runs the main looper until the condition holds; fails after 10 s. */
	public static void idleUntil(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for the app");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
