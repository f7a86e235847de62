/*
 * Exercises DatingService as Android would start it: tests let the app ask for starts, then
 * runStartedServices drives every requested intent into one shared ServiceController, which is
 * destroyed after each test. The first test checks that a higher server version brings up the
 * update dialog and that the service reports anna's online state as the app leaves the foreground
 * and returns. The second logs in through the screens, waits until the push client id is
 * registered, taps the notification for bob's message to open his chat and waits until the app
 * confirms the push.
 */
package com.brarorel.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.app.model.dao.bean.ChatUserB;
import com.brarorel.main.activity.ChatActivity;
import com.brarorel.main.activity.LoginActivity;
import com.brarorel.main.activity.MainActivity;
import com.brarorel.main.activity.SplashActivity;
import com.brarorel.main.activity.YuanFenActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import apiserver.Store;
import apiserver.SystemRoutes;

/** The background service, pushes and their notifications. */
@RunWith(RobolectricTestRunner.class)
public class ServiceJobsTest extends AppTest {

	/**
	 * Created by the first start request and kept so later intents reach the same service; null
	 * until then, which stopService checks.
	 */
	private ServiceController<DatingService> service;

	@After
	public void stopService() {
		if (service != null) {
			service.destroy();
		}
	}

	/** Android runs the app's service for each start the app asked for. */
	private void runStartedServices() {
		// Waits until at least one start has been asked for, then drains all of them so none is
		// left over for the next call.
		TestSupport.idleUntil(() -> shadowOf(app).peekNextStartedService() != null);
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			if (service == null) {
				// The service is created once; later intents only add start commands.
				service = Robolectric.buildService(DatingService.class, intent).create();
			}
			// Each pass delivers the intent with flags 0 and start id 1.
			service.withIntent(intent).startCommand(0, 1);
		}
	}

	/** The device tells the app whether it is seen (the user left it with the home key, or came back). */
	private void appSeen(boolean seen) {
		// The test replaces the device's process list with one entry for this package, whose
		// importance says whether the app is seen.
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
		process.importance = seen ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
				: ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
	}

	@Test
	public void theServiceReportsTheClientStatusAndChecksForANewVersion() {
		SystemRoutes system = server.part(SystemRoutes.class);
		// A latest code of 99 makes the service find a new version "2.0", which the dialog title
		// names.
		system.latestCode = 99;
		system.latestVersion = "2.0";
		TestSupport.logIn(server, "anna");
		Store.User anna = server.store.userByLogin("anna");
		runStartedServices();
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, TestSupport.route(n -> n.openMain())).setup();
		ActivityController<YuanFenActivity> firstTab = Robolectric.buildActivity(YuanFenActivity.class).setup();
		// Opening the main screen and first tab asks for another start, which is driven here
		// before waiting for the update dialog.
		runStartedServices();
		TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.txt_update_tip_title) != null);
		assertEquals(main.get().getString(R.string.update_title, "2.0"),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_update_tip_title)).getText().toString());

		// Background state is set before the tab stops, so the service sees the app as unseen when
		// it is started again.
		appSeen(false);
		firstTab.pause().stop();
		runStartedServices();
		// The server marks anna offline only after the service reports the background state.
		TestSupport.idleUntil(() -> !anna.online);
		appSeen(true);
		firstTab.restart().start().resume();
		runStartedServices();
		TestSupport.idleUntil(() -> anna.online);
	}

	@Test
	public void pushesRegisterTheClientIdArriveAsNoticesAndATapOpensTheChat() throws Exception {
		Store.User anna = server.store.newUser("anna", "secret");
		Store.User bob = server.store.newUser("bob", "secret");
		bob.profile.addProperty("nickname", "Bob");
		// bob's message already waits on the server, so it arrives as a push after anna logs in.
		server.store.chat(bob, anna, "text/plain", "Hi Anna", 0);

		LoginActivity login = TestSupport.open(TestSupport.nextScreen(Robolectric.buildActivity(SplashActivity.class).setup().get()));
		runStartedServices();
		((TextView) login.findViewById(R.id.edtTxt_username)).setText("anna");
		((TextView) login.findViewById(R.id.edtTxt_password)).setText("secret");
		// The app is in the background when logging in, so the incoming message becomes a
		// notification.
		appSeen(false);
		login.findViewById(R.id.btn_login).performClick();
		// The client id saved under "cid" must equal the token the server holds for anna.
		String cid = app.getSharedPreferences("push_stand_in", Context.MODE_PRIVATE).getString("cid", null);
		TestSupport.idleUntil(() -> cid != null && cid.equals(server.part(SystemRoutes.class).pushTokens.get(anna.id)));

		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		TestSupport.idleUntil(() -> !shadowOf(manager).getAllNotifications().isEmpty());
		Notification notice = shadowOf(manager).getAllNotifications().get(0);
		// bob must be in the local chat user table before the tap, so the test waits for it.
		TestSupport.idleUntil(() -> com.app.model.dao.DaoManagerUser.Instance().getChatUserB(bob.id) != null);
		// This result is dropped; only the call after the tap is checked.
		TestSupport.started();
		// Sending the notification's PendingIntent stands for the tap; idling the looper lets the
		// start go through.
		notice.contentIntent.send();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Intent chat = TestSupport.started();
		assertNotNull("the tap opens a screen", chat);
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		// The chat opens with bob's ChatUserB as the "param" extra.
		assertEquals(bob.id, ((ChatUserB) chat.getSerializableExtra("param")).user_id);

		// Polls for up to 15 seconds, idling the looper and sleeping 100 ms between checks, until
		// the server's list of unconfirmed pushes for anna is empty.
		long end = System.currentTimeMillis() + 15000;
		while (!anna.pushes.isEmpty() && System.currentTimeMillis() < end) {
			shadowOf(android.os.Looper.getMainLooper()).idle();
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		assertTrue("the app confirmed the push it got", anna.pushes.isEmpty());
	}
}
