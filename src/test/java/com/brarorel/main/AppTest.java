/*
 * Gives each test a fresh API server and an app started against it, and tracks the screens opened
 * through openScreen so teardown can close them. Setup starts the server before the app because
 * TestSupport.startApp is given that server. Teardown closes every tracked screen, then stops the
 * server and resets the singletons, so no state carries over into the next test.
 */
package com.brarorel.main;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import apiserver.ApiServer;

/** A test of the app against its API server: a new server and a newly started app for each test. */
public abstract class AppTest {

	protected ApiServer server;
	protected Application app;
	/**
	 * Controllers from openScreen, in the order they were opened; only these are closed when the
	 * test ends.
	 */
	private final List<ActivityController<?>> opened = new ArrayList<>();

	@Before
	public void startServerAndApp() throws Exception {
		server = ApiServer.start();
		app = TestSupport.startApp(server);
	}

	@After
	public void stopServerAndApp() throws Exception {
		for (ActivityController<?> screen : opened) {
			// Each controller goes through pause, stop and destroy, the order in which the
			// platform ends a resumed screen.
			screen.pause().stop().destroy();
		}
		server.stop();
		TestSupport.resetSingletons();
	}

	/** Types the text into the screen's field, as the user does. */
	protected static void type(Activity screen, int field, String text) {
		((EditText) screen.findViewById(field)).setText(text);
	}

	/** Opens a screen as the user has it in front (resumed, with the window's focus); it closes when the test ends. */
	protected <T extends Activity> T open(Class<T> screen, Intent intent) {
		return openScreen(screen, intent).get();
	}

	/** As open, giving the screen's controller (to leave it and come back to it). */
	protected <T extends Activity> ActivityController<T> openScreen(Class<T> screen, Intent intent) {
		// setup() takes the screen through create, start and resume; window focus is then given so
		// it acts as the screen in front.
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup().windowFocusChanged(true);
		opened.add(controller);
		return controller;
	}
}
