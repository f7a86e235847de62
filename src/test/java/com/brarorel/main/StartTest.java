package com.brarorel.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.brarorel.main.activity.BatchGreetActivity;
import com.brarorel.main.activity.LoginActivity;
import com.brarorel.main.activity.MainActivity;
import com.brarorel.main.activity.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private ApiServer server;
	private Application app;

	@Before
	public void setUp() throws Exception {
		server = ApiServer.start();
		app = TestSupport.startApp(server);
	}

	@After
	public void tearDown() throws Exception {
		server.stop();
		TestSupport.resetSingletons();
	}

	private Intent startFromSplash() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent next = TestSupport.nextScreen(splash);
		assertNotNull("the splash opens a screen", next);
		assertTrue(splash.isFinishing());
		return next;
	}

	@Test
	public void aNewUserReachesTheLoginScreen() {
		assertEquals(LoginActivity.class.getName(), startFromSplash().getComponent().getClassName());
	}

	@Test
	public void afterLoggingInTheNextStartGoesPastTheLoginScreen() throws Exception {
		server.store.newUser("anna", "secret").profile.addProperty("nickname", "Anna");
		Intent toLogin = startFromSplash();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
		((EditText) login.findViewById(R.id.edtTxt_username)).setText("anna");
		((EditText) login.findViewById(R.id.edtTxt_password)).setText("secret");
		((Button) login.findViewById(R.id.btn_login)).performClick();
		assertNotNull("logging in opens the next screen", TestSupport.nextScreen(login));

		TestSupport.restartApp(app);
		String next = startFromSplash().getComponent().getClassName();
		assertTrue(next, next.equals(MainActivity.class.getName()) || next.equals(BatchGreetActivity.class.getName()));
	}
}
