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
import android.os.SystemClock;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.api.ChatController;
import com.app.api.ServiceFactory;
import com.app.message.chat.ChatWidget;
import com.app.model.AppManager;
import com.app.model.dao.DatabaseHelperChat;
import com.app.model.state.FlagsInfo;
import com.app.msg.MessageManager;
import com.app.util.Flags;
import com.brarorel.main.activity.LoginActivity;
import com.brarorel.main.activity.SplashActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.lang.reflect.Modifier;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import apiserver.ApiServer;
import apiserver.Store;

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
		AppManager.lastBatchGreetTime = 0;
		// the old process's message worker thread ends with it
		Field messages = MessageManager.class.getDeclaredField("instance");
		messages.setAccessible(true);
		if (messages.get(null) != null) {
			Field started = MessageManager.class.getDeclaredField("started");
			started.setAccessible(true);
			started.set(messages.get(null), false);
		}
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
		// a new process is seen as coming from the background
		com.app.ui.BaseActivity.isBack = true;
		// other statics, as a new process has them
		DatabaseHelperChat.DATABASE_NAME = "";
		Flags.enabled = false;
		ChatWidget.recording = false;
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

	/**
	 * A user the server knows, logged in through the splash and login screens as on a first start;
	 * returns the screen the app opens next (the main screen or the daily greeting).
	 */
	public static Intent logIn(ApiServer server, String name) {
		if (server.store.userByLogin(name) == null) {
			server.store.newUser(name, "secret").profile.addProperty("nickname", name);
		}
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, nextScreen(splash)).setup().get();
		((EditText) login.findViewById(R.id.edtTxt_username)).setText(name);
		((EditText) login.findViewById(R.id.edtTxt_password)).setText("secret");
		login.findViewById(R.id.btn_login).performClick();
		return nextScreen(login);
	}

	/** Another user of the server (0 female, 1 male), online now. */
	public static Store.User otherUser(ApiServer server, String name, int sex) {
		Store.User u = server.store.newUser(name, "secret");
		u.profile.addProperty("nickname", name);
		u.profile.addProperty("sex", sex);
		u.online = true;
		return u;
	}

	/** What another user's device asks of the server: path with name, value, ... as that user. */
	public static JsonObject call(ApiServer server, Store.User as, String path, String... params) throws Exception {
		StringBuilder url = new StringBuilder(server.baseUrl() + path + "?sid=" + server.store.login(as, null));
		for (int i = 0; i < params.length; i += 2) {
			url.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
		}
		try (InputStream in = new URL(url.toString()).openStream()) {
			return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
		}
	}

	/** The texts the user sees under root. */
	public static List<String> texts(View root) {
		List<String> found = new ArrayList<>();
		if (root.getVisibility() == View.VISIBLE) {
			if (root instanceof TextView) {
				found.add(((TextView) root).getText().toString());
			}
			if (root instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
					found.addAll(texts(((ViewGroup) root).getChildAt(i)));
				}
			}
		}
		return found;
	}

	/** The text of the last toast, a plain one or one with the app's own view (null: none yet). */
	public static String toast() {
		Toast t = ShadowToast.getLatestToast();
		if (t == null || t.getView() == null) {
			return ShadowToast.getTextOfLatestToast();
		}
		return String.join("", texts(t.getView()));
	}

	/** Does what the user does, waits for the toast it brings and returns its text. */
	public static String toastAfter(Runnable action) {
		ShadowToast.reset();
		action.run();
		idleUntil(() -> ShadowToast.getLatestToast() != null);
		return toast();
	}

	/** The screen the app opens next (from any activity), or null. */
	public static Intent started() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** The screen the app opens next, once it opens one (the server's answer may come first). */
	public static Intent waitStarted() {
		idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return started();
	}

	/** The address of the web page the app opens next (WebActivity), once it opens it. */
	public static String openedPage() {
		return ((FlagsInfo) waitStarted().getSerializableExtra("param")).getName();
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
		call.accept(ServiceFactory.getChatService().getNavigator());
		return started();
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

	/** As idleUntil, with the looper's clock moving on, so that delayed steps run too. */
	public static void passUntil(BooleanSupplier done) {
		idleUntil(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			return done.getAsBoolean();
		});
	}

	/** How many items the list shows (its adapter's, headers and footers not counted). */
	public static int rows(ListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	/** The row the list shows for that item of its adapter (headers not counted), scrolled into view. */
	public static View row(ListView list, int position) {
		int index = position + list.getHeaderViewsCount();
		list.setSelection(index);
		passUntil(() -> !list.isLayoutRequested() && index >= list.getFirstVisiblePosition()
				&& index <= list.getLastVisiblePosition());
		return list.getChildAt(index - list.getFirstVisiblePosition());
	}

	/** Taps the row of that item, as a finger does. */
	public static void tapRow(ListView list, int position) {
		View row = row(list, position);
		list.performItemClick(row, position + list.getHeaderViewsCount(), 0);
	}

	/** Drags the list up from its last row, as a finger does for the next page. */
	public static void pullUp(PullToRefreshListView pull) {
		row(pull.getRefreshableView(), rows(pull.getRefreshableView()) - 1);
		long t = SystemClock.uptimeMillis();
		float x = pull.getWidth() / 2f;
		float y = pull.getHeight() - 5;
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 40, 0));
		}
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y - 400, 0));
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
