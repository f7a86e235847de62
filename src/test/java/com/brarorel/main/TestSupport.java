package com.brarorel.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.app.api.ChatController;
import com.app.api.ServiceFactory;
import com.app.model.AppManager;
import com.brarorel.main.activity.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.lang.reflect.Modifier;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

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

	/** An installed app is signed; Robolectric's package has no signature until given one. */
	public static void signPackage(Context context) {
		shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).signatures =
				new Signature[] { new Signature(new byte[] { 1, 2, 3, 4 }) };
	}

	/**
	 * The app as a user has it on first opening: the real Application from the manifest, pointed at
	 * the API server through its own setting, signed, with the permissions it asks for granted.
	 */
	public static Application startApp(ApiServer server) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		if (AppManager.getInstance().getContext() != app) {
			// an earlier test's process: start this one anew
			restartApp(app);
		}
		AppManager.getInstance().setBaseUrl(server.baseUrl());
		PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
		shadowOf(app).grantPermissions(info.requestedPermissions);
		signPackage(app);
		return app;
	}

	/** A new process on the same device: the app's memory is gone, its files and settings stay. */
	public static void restartApp(Application app) throws Exception {
		resetSingletons();
		app.onCreate();
	}

	/** Lets the screen run (delays included) until it opens another one; returns that intent or null. */
	public static Intent nextScreen(Activity activity) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		return null;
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

	/** The text of the latest toast, the app's own toast layout (ToastManager) included. */
	public static String latestToast() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast == null || toast.getView() == null) {
			return ShadowToast.getTextOfLatestToast();
		}
		return ((TextView) toast.getView().findViewById(R.id.txt_toast_message)).getText().toString();
	}

	/** Opens the screen the intent names, as the app started it. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Intent intent) {
		try {
			Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Runs one of the app's router calls from the current screen; returns the intent it starts. */
	public static Intent route(Consumer<ChatController> call) {
		Activity current = AppManager.getInstance().getActivity();
		call.accept(ServiceFactory.getChatService().getNavigator());
		return shadowOf(current).getNextStartedActivity();
	}

	/** A returning user logs in on the login screen (the account is made on the server first). */
	public static apiserver.Store.User logIn(ApiServer server, String name, String password) {
		apiserver.Store.User user = server.store.newUser(name, password);
		user.profile.addProperty("nickname", name);
		Activity login = open(nextScreen(Robolectric.buildActivity(SplashActivity.class).setup().get()));
		((android.widget.EditText) login.findViewById(R.id.edtTxt_username)).setText(name);
		((android.widget.EditText) login.findViewById(R.id.edtTxt_password)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		if (nextScreen(login) == null) {
			throw new AssertionError("the login screen opened no screen");
		}
		return user;
	}
}
