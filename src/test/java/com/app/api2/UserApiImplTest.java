/*
 * Robolectric tests that run the user API against an in-process ApiServer. setUp resets the
 * singletons, starts the server, points the app at it and initialises AppManager with the app's
 * config, and tearDown stops the server. The login helper turns the asynchronous callback into a
 * return value by idling until the callback fires.
 */
package com.app.api2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.app.api.DataCallback;
import com.app.model.AppManager;
import com.app.model.LaunchConfig;
import com.app.model.bean.LoginB;
import com.app.model.dao.DaoManagerSys;
import com.app.model.net.NameValuePair;
import com.app.model.protocol.UserDetailP;
import com.brarorel.main.AppConfig;
import com.brarorel.main.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class UserApiImplTest {

	private ApiServer server;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetSingletons();
		server = ApiServer.start();
		Application app = RuntimeEnvironment.getApplication();
		// The first test expects resolveUrl to give this server's base URL, and it relies on this
		// call.
		TestSupport.pointAppAt(app, server);
		LaunchConfig config = new LaunchConfig();
		config.appSecret = AppConfig.ENCODED_CONFIG;
		config.appName = AppConfig.APP_NAME;
		config.appKey = AppConfig.APP_KEY;
		config.payChannel = AppConfig.PAY_CHANNEL;
		AppManager.getInstance().init(app, config);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private UserDetailP login(String name, String password) {
		LoginB loginB = new LoginB();
		loginB.userName = name;
		loginB.password = password;
		final AtomicReference<UserDetailP> result = new AtomicReference<>();
		// A one-element array because the anonymous class and the lambda can only capture
		// effectively final locals; the AtomicReference carries the result the same way.
		final boolean[] done = { false };
		UserApiImpl.getInstance().login(loginB, new DataCallback<UserDetailP>() {
			@Override
			public void dataCallback(UserDetailP obj) {
				result.set(obj);
				done[0] = true;
			}
		});
		// Waits until the callback has run, then returns whatever it delivered.
		TestSupport.idleUntil(() -> done[0]);
		return result.get();
	}

	@Test
	public void baseUrlComesFromTheSavedSetting() {
		assertEquals(server.baseUrl() + "/api/users/login", AppManager.getInstance().resolveUrl("/api/users/login"));
	}

	@Test
	public void loginStoresTheUserAndItsSession() {
		// The account gets a nickname on the server, so the test can check that it arrives in the
		// local user.
		server.store.newUser("anna", "secret").profile.addProperty("nickname", "Anna");
		UserDetailP user = login("anna", "secret");
		assertEquals(UserDetailP.ErrorNone, user.getError());
		// The assertions that follow check state left by this call; it is given an empty LoginB.
		UserApiImpl.getInstance().onLoginSuccess(user, new LoginB());

		UserDetailP current = AppManager.getInstance().getUser();
		assertEquals("Anna", current.nickname);
		assertEquals(user.getSid(), current.getSid());
		// The server's record for this id must equal the one it finds by session id, so the sid
		// the app holds is the one issued for this user.
		assertEquals(server.store.users.get(user.id), server.store.userBySid(user.getSid()));
		String sidParam = null;
		// The sid must also be among AppManager's shared request parameters; if several pairs
		// match, the last one wins.
		for (NameValuePair p : AppManager.getInstance().getParams()) {
			if (p.getName().equals("sid")) {
				sidParam = p.getValue();
			}
		}
		assertEquals(user.getSid(), sidParam);
		assertNotNull(DaoManagerSys.Instance().getUser(user.id));
		assertTrue(UserApiImpl.getInstance().isLoggedIn());
	}

	@Test
	public void wrongPasswordComesBackWithTheServersReason() {
		server.store.newUser("anna", "secret");
		UserDetailP user = login("anna", "wrong");
		// The server's error text must reach error_reason unchanged.
		assertEquals("Wrong login name or password", user.getError_reason());
	}
}
