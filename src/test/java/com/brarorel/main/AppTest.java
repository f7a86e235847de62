package com.brarorel.main;

import static org.robolectric.Shadows.shadowOf;

import android.widget.PopupWindow;

import com.brarorel.main.activity.UserMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apiserver.ApiServer;
import apiserver.Store;

/** The jobs' tests: the API server and the real app started, anna (a woman) known to the server. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected ApiServer server;
	protected Store.User anna;

	@Before
	public void startServerAndApp() throws Exception {
		server = ApiServer.start();
		TestSupport.startApp(server);
		anna = TestSupport.otherUser(server, "anna", 0);
	}

	@After
	public void stopServerAndApp() throws Exception {
		server.stop();
		TestSupport.resetSingletons();
	}

	/** Another user, a man, online now. */
	protected Store.User man(String name) {
		return TestSupport.otherUser(server, name, 1);
	}

	/** The popup window shown last, or null. */
	protected static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** The Me tab as MainActivity opens it, once it shows anna's summary. */
	protected static UserMainActivity meTab() {
		UserMainActivity me = Robolectric.buildActivity(UserMainActivity.class).setup().get();
		TestSupport.idleUntil(() -> TestSupport.texts(me.findViewById(R.id.user_widget_view)).contains("anna"));
		return me;
	}
}
