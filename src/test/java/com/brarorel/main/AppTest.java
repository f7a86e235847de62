package com.brarorel.main;

import android.app.Activity;
import android.app.Application;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;

import apiserver.ApiServer;

/** A test of the app against its API server: a new server and a newly started app for each test. */
public abstract class AppTest {

	protected ApiServer server;
	protected Application app;

	@Before
	public void startServerAndApp() throws Exception {
		server = ApiServer.start();
		app = TestSupport.startApp(server);
	}

	@After
	public void stopServerAndApp() throws Exception {
		server.stop();
		TestSupport.resetSingletons();
	}

	/** Types the text into the screen's field, as the user does. */
	protected static void type(Activity screen, int field, String text) {
		((EditText) screen.findViewById(field)).setText(text);
	}
}
