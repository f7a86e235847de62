package com.brarorel.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.app.model.AppManager;
import com.brarorel.main.activity.AccountPwdActivity;
import com.brarorel.main.activity.BindMoblieActivity;
import com.brarorel.main.activity.UserAccountActivity;
import com.brarorel.main.activity.UserSettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import apiserver.AccountRoutes;
import apiserver.ApiServer;
import apiserver.Store;

/** Issue 7, jobs 10-12: change the password, see the account, bind a mobile number. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	private ApiServer server;
	private Store.User anna;
	private UserSettingActivity settings;

	@Before
	public void setUp() throws Exception {
		server = ApiServer.start();
		TestSupport.startApp(server);
		TestSupport.logIn(server, "anna");
		anna = server.store.userByLogin("anna");
		settings = TestSupport.open(TestSupport.route(n -> n.openSetting()));
	}

	@After
	public void tearDown() throws Exception {
		server.stop();
		TestSupport.resetSingletons();
	}

	private <T extends Activity> T openRow(int row) {
		settings.findViewById(row).performClick();
		return TestSupport.open(shadowOf(settings).getNextStartedActivity());
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void changeThePassword() {
		UserAccountActivity account = openRow(R.id.setting_layout_account);
		type(account, R.id.usercenter_settingaccount_yuanpw, "secret");
		type(account, R.id.usercenter_settingaccount_xinpw, "newpass");
		type(account, R.id.usercenter_settingaccount_confirm, "newpass");
		account.findViewById(R.id.btn_top_right).performClick();
		TestSupport.idleUntil(account::isFinishing);
		assertEquals("newpass", anna.password);
		assertEquals("newpass", AppManager.getInstance().getUser2().getPwd());
	}

	@Test
	public void passwordMistakesShowTheirMessages() {
		UserAccountActivity account = openRow(R.id.setting_layout_account);
		account.findViewById(R.id.btn_top_right).performClick();
		assertEquals(account.getString(R.string.toast_user_account_oldpass_null), TestSupport.toast());
		type(account, R.id.usercenter_settingaccount_yuanpw, "wrong");
		type(account, R.id.usercenter_settingaccount_xinpw, "abc");
		account.findViewById(R.id.btn_top_right).performClick();
		assertEquals(account.getString(R.string.txt_password_tip), TestSupport.toast());
		type(account, R.id.usercenter_settingaccount_xinpw, "newpass");
		type(account, R.id.usercenter_settingaccount_confirm, "other");
		account.findViewById(R.id.btn_top_right).performClick();
		assertEquals(account.getString(R.string.toast_user_account_tip_no), TestSupport.toast());
		type(account, R.id.usercenter_settingaccount_confirm, "newpass");
		int shown = ShadowToast.shownToastCount();
		account.findViewById(R.id.btn_top_right).performClick();
		TestSupport.idleUntil(() -> ShadowToast.shownToastCount() > shown);
		assertEquals("The old password is wrong", TestSupport.toast());
		assertFalse(account.isFinishing());
		assertEquals("secret", anna.password);
	}

	@Test
	public void seeTheAccountAndBindAMobileNumber() {
		AccountPwdActivity shown = openRow(R.id.setting_layout_idpwd);
		assertEquals("anna", text(shown, R.id.txt_user_account));
		assertEquals("secret", text(shown, R.id.txt_user_pwd));
		assertEquals(shown.getString(R.string.txt_moblie_auth), text(shown, R.id.txt_bind_msg));

		shown.findViewById(R.id.layout_set_moblie).performClick();
		BindMoblieActivity bind = TestSupport.open(shadowOf(shown).getNextStartedActivity());
		type(bind, R.id.edit_input_moblie, "1380000");
		bind.findViewById(R.id.btn_given_code).performClick();
		assertEquals(bind.getString(R.string.txt_input_moblie_number), TestSupport.toast());
		type(bind, R.id.edit_input_moblie, "13800000000");
		bind.findViewById(R.id.btn_given_code).performClick();
		TestSupport.idleUntil(() -> "The code has been sent".equals(TestSupport.toast()));
		String code = server.part(AccountRoutes.class).sms.get("13800000000");
		type(bind, R.id.edit_input_code, code.equals("1234") ? "4321" : "1234");
		assertEquals("The code is wrong", TestSupport.toastAfter(() -> bind.findViewById(R.id.btn_submit_moblie).performClick()));
		assertFalse(bind.isFinishing());
		type(bind, R.id.edit_input_code, code);
		bind.findViewById(R.id.btn_submit_moblie).performClick();
		TestSupport.idleUntil(bind::isFinishing);
		assertEquals("13800000000", anna.profile.get("mobile").getAsString());
		assertEquals("13800000000", AppManager.getInstance().getUser2().getMobile());
	}
}
