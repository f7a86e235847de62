/*
 * Checks where the splash screen leads: to the login screen for a new user, past it on every start
 * after a login, and to no second screen once the splash is gone. Each start runs the real
 * activities, and nextScreen lets the splash's delays elapse until it starts something.
 */
package com.brarorel.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.brarorel.main.activity.BatchGreetActivity;
import com.brarorel.main.activity.LoginActivity;
import com.brarorel.main.activity.MainActivity;
import com.brarorel.main.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;


/** The start routes to the login screen or past it, and opens one screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {

	private Intent startFromSplash() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent next = TestSupport.nextScreen(splash);
		assertNotNull("the splash opens a screen", next);
		// Once it has routed, the splash finishes itself rather than staying behind the next
		// screen.
		assertTrue(splash.isFinishing());
		return next;
	}

	@Test
	public void aNewUserReachesTheLoginScreen() {
		assertEquals(LoginActivity.class.getName(), startFromSplash().getComponent().getClassName());
	}

	@Test
	public void afterLoggingInTheNextStartsGoPastTheLoginScreen() throws Exception {
		// The user must exist with a nickname before logging in, and the password typed below must
		// match the one given here.
		server.store.newUser("anna", "secret").profile.addProperty("nickname", "Anna");
		Intent toLogin = startFromSplash();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
		((EditText) login.findViewById(R.id.edtTxt_username)).setText("anna");
		((EditText) login.findViewById(R.id.edtTxt_password)).setText("secret");
		((Button) login.findViewById(R.id.btn_login)).performClick();
		assertNotNull("logging in opens the next screen", TestSupport.nextScreen(login));

		// Two restarts show that the saved login lasts beyond the first start after logging in.
		// Either the main screen or the daily greeting counts as past the login.
		for (int start = 0; start < 2; start++) {
			// The singletons are dropped and onCreate runs again while prefs and files stay, as in
			// a new process.
			TestSupport.restartApp(app);
			String next = startFromSplash().getComponent().getClassName();
			assertTrue(next, next.equals(MainActivity.class.getName()) || next.equals(BatchGreetActivity.class.getName()));
		}
	}

	@Test
	public void leavingTheSplashOpensNoSecondScreen() {
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
		Intent toLogin = TestSupport.nextScreen(splash.get());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
		// The splash is destroyed before its delays end. Idling three seconds afterwards gives any
		// pending start from it time to fire; no screen may start, and the login screen must stay
		// open.
		splash.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(login.isFinishing());
	}
}
