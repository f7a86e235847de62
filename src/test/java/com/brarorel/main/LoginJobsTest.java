/*
 * Checks the login screen reached from the splash screen: password login, its error messages,
 * Facebook sign-in and the password reset by mobile number. Each test first creates any account it
 * needs on the test server. It then reads the outcome from started intents, toasts, preferences
 * and the user API's current user.
 */
package com.brarorel.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.app.api.ServiceFactory;
import com.brarorel.main.activity.BatchGreetActivity;
import com.brarorel.main.activity.ForgotPassWordActivity;
import com.brarorel.main.activity.LoginActivity;
import com.brarorel.main.activity.SplashActivity;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import apiserver.AccountRoutes;

/** Log in (password, Facebook), reset the password. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest extends AppTest {


	private LoginActivity openLogin() {
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The login screen is built from the intent the splash screen starts, so it opens as the
		// app itself would open it.
		return Robolectric.buildActivity(LoginActivity.class, TestSupport.nextScreen(splash)).setup().get();
	}

	private static void idle(int seconds) {
		// Advances the main looper's clock so posted and delayed work runs without real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	@Test
	public void logInWithLoginNameAndPassword() {
		server.store.newUser("anna", "secret").profile.addProperty("nickname", "Anna");
		LoginActivity login = openLogin();
		type(login, R.id.edtTxt_username, "anna");
		type(login, R.id.edtTxt_password, "secret");
		login.findViewById(R.id.btn_login).performClick();
		Intent next = TestSupport.nextScreen(login);
		// A good login moves on to the batch greeting screen, and the nickname from the server
		// profile becomes the current user's.
		assertEquals(BatchGreetActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("Anna", ServiceFactory.getUserApi().getCurrentUser().nickname);
	}

	@Test
	public void loginMistakesShowTheirMessages() {
		server.store.newUser("anna", "secret");
		LoginActivity login = openLogin();
		// An empty username and then an empty password are each refused with their own toast. The
		// wrong password is judged by the server, whose answer arrives asynchronously. The test
		// therefore waits until the toast count reaches 3 before reading the message.
		login.findViewById(R.id.btn_login).performClick();
		assertEquals(login.getString(R.string.login_input_username), TestSupport.toast());
		type(login, R.id.edtTxt_username, "anna");
		login.findViewById(R.id.btn_login).performClick();
		assertEquals(login.getString(R.string.login_err_pwd), TestSupport.toast());
		type(login, R.id.edtTxt_password, "wrong");
		login.findViewById(R.id.btn_login).performClick();
		TestSupport.idleUntil(() -> ShadowToast.shownToastCount() == 3);
		assertEquals("Wrong login name or password", TestSupport.toast());
		// A rejected login starts no other screen.
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void logInWithFacebook() {
		LoginActivity login = openLogin();
		login.findViewById(R.id.login_button).performClick();
		// With no pending account the Facebook sign-in ends without a result, so after a second of
		// idle time no screen has been started.
		idle(1);
		assertNull("without an account the sign-in is cancelled", shadowOf(login).getNextStartedActivity());

		// A pending access token lets the next click complete the sign-in. The app then records
		// facebook as the third-party auth and holds a session id.
		LoginManager.getInstance().setPendingAccount(new AccessToken("token-1", "app-1", "fb-42"));
		login.findViewById(R.id.login_button).performClick();
		assertNotNull(TestSupport.nextScreen(login));
		assertEquals("facebook", com.app.util.Prefs.getInstance().getString("third_auth"));
		assertNotNull(ServiceFactory.getUserApi().getCurrentUser().getSid());
	}

	@Test
	public void resetThePasswordByMobile() {
		server.store.newUser("anna", "secret").profile.addProperty("mobile", "13800000000");
		LoginActivity login = openLogin();
		login.findViewById(R.id.txt_login_forgotpassword).performClick();
		Intent toForgot = shadowOf(login).getNextStartedActivity();
		assertEquals(ForgotPassWordActivity.class.getName(), toForgot.getComponent().getClassName());
		ForgotPassWordActivity forgot = Robolectric.buildActivity(ForgotPassWordActivity.class, toForgot).setup().get();
		// An empty field is stopped before any request, a number bound to no account gets the
		// server's refusal, and the bound number gets the success message.
		forgot.findViewById(R.id.btn_password_submit).performClick();
		assertEquals(forgot.getString(R.string.txt_input_moblie_number), TestSupport.toast());
		type(forgot, R.id.et_input_email, "13900000000");
		assertEquals("No account is bound to this number",
				TestSupport.toastAfter(() -> forgot.findViewById(R.id.btn_password_submit).performClick()));
		type(forgot, R.id.et_input_email, "13800000000");
		assertEquals("Your password has been sent by SMS",
				TestSupport.toastAfter(() -> forgot.findViewById(R.id.btn_password_submit).performClick()));
		// The server's SMS record for the number holds the account's password, confirming what was
		// sent.
		assertEquals("secret", server.part(AccountRoutes.class).sms.get("13800000000"));
	}
}
