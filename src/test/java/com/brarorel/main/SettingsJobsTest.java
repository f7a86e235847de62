/*
 * Each test starts logged in as anna on the settings screen opened through the navigator, opens
 * one row's screen through openRow, and checks both that screen and the server store. The shared
 * settings field is replaced by switchLanguage, since changing language reopens the main screen
 * and, through it, settings. Inherited helpers type() and open() fill fields and build screens,
 * and server route objects such as SystemRoutes and AccountRoutes record what the app sent.
 */
package com.brarorel.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.app.model.AppManager;
import com.app.util.Prefs;
import com.brarorel.main.activity.AccountPwdActivity;
import com.brarorel.main.activity.BindMoblieActivity;
import com.brarorel.main.activity.BlackListActivity;
import com.brarorel.main.activity.LoginActivity;
import com.brarorel.main.activity.MainActivity;
import com.brarorel.main.activity.SettingLanguageActivity;
import com.brarorel.main.activity.UserAccountActivity;
import com.brarorel.main.activity.UserMainActivity;
import com.brarorel.main.activity.UserMessageActivity;
import com.brarorel.main.activity.UserSettingActivity;
import com.brarorel.main.activity.UserSettingFeedbackActivity;
import com.brarorel.main.activity.WebActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.widget.BlackList.BlackListPresenter;
import com.widget.BlackList.BlackListWidget;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import java.util.List;

import apiserver.AccountRoutes;
import apiserver.Store;
import apiserver.SystemRoutes;

/**
 * The jobs that start from the settings screen: log out, feedback, language, blacklist, reminders,
 * change the password, see the account, bind a mobile number.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest extends AppTest {

	private Store.User anna;
	/**
	 * The current settings screen; openRow taps rows on it, and switchLanguage swaps it for the
	 * one reopened in the new language.
	 */
	private UserSettingActivity settings;

	@Before
	public void setUp() throws Exception {
		TestSupport.logIn(server, "anna");
		anna = server.store.userByLogin("anna");
		settings = TestSupport.open(TestSupport.route(n -> n.openSetting()));
	}

	private <T extends Activity> T openRow(int row) {
		settings.findViewById(row).performClick();
		// Each row opens its screen with a plain start, whose intent is taken and built here.
		return TestSupport.open(shadowOf(settings).getNextStartedActivity());
	}

	@Test
	public void logOutBackToTheLoginScreen() {
		settings.findViewById(R.id.setting_button_loginout).performClick();
		assertEquals(LoginActivity.class.getName(), TestSupport.nextScreen(settings).getComponent().getClassName());
		// Logging out opens the login screen, closes settings, sets the logout flag in Prefs and
		// ends anna's session on the server.
		assertTrue(settings.isFinishing());
		assertTrue(Prefs.getInstance().getBoolean("logout"));
		assertFalse("the server ended the session", server.store.sessions.containsValue(anna.id));
		assertEquals("You have logged out", TestSupport.toast());
	}

	@Test
	public void theHelpRowOpensTheHelpPage() {
		WebActivity help = openRow(R.id.setting_layout_help);
		String url = shadowOf((WebView) help.findViewById(R.id.cwebview_main)).getLastLoadedUrl();
		// The help page URL is built on the server's base URL and carries a query string.
		assertTrue(url, url.startsWith(server.baseUrl() + "/m/about/help?"));
	}

	@Test
	public void sendFeedback() {
		UserSettingFeedbackActivity feedback = openRow(R.id.setting_layout_yijian);
		feedback.findViewById(R.id.btn_usersetting_feedback_commit).performClick();
		// An empty text is refused and the screen stays open.
		assertFalse("an empty text is not sent", feedback.isFinishing());
		type(feedback, R.id.edt_usersetting_feedback_context, "Nice app");
		feedback.findViewById(R.id.btn_usersetting_feedback_commit).performClick();
		// The screen closes only after the server accepts the post, so the toast and stored
		// feedback are checked after this wait.
		TestSupport.idleUntil(feedback::isFinishing);
		assertEquals(feedback.getString(R.string.string_user_post_success), TestSupport.toast());
		assertEquals("Nice app", server.part(SystemRoutes.class).feedback.get(0).get("content").getAsString());
	}

	/** Taps the row of the language with that code. */
	private static void tapLanguage(SettingLanguageActivity language, String code) {
		ListView list = language.findViewById(R.id.lvi_setting_language);
		// The row index is the code's position in language_code; a code missing from the array
		// gives -1.
		int row = java.util.Arrays.asList(language.getResources().getStringArray(R.array.language_code)).indexOf(code);
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
	}

	@Test
	public void changeTheLanguage() {
		SettingLanguageActivity language = openRow(R.id.setting_layout_language);
		ListView list = language.findViewById(R.id.lvi_setting_language);
		String[] codes = language.getResources().getStringArray(R.array.language_code);
		assertEquals(codes.length, list.getAdapter().getCount());
		// Tapping the current language only shows txt_this_lang and opens nothing.
		tapLanguage(language, AppManager.getInstance().getSysConfig().language_code);
		assertEquals(language.getString(R.string.txt_this_lang), TestSupport.toast());

		tapLanguage(language, "es");
		// A different language reopens the main screen, saves the code in the system config and
		// switches the resource locale.
		assertEquals(MainActivity.class.getName(), TestSupport.nextScreen(language).getComponent().getClassName());
		assertEquals("es", AppManager.getInstance().getSysConfig().language_code);
		assertEquals("es", language.getResources().getConfiguration().locale.getLanguage());
	}

	/** Settings → Language → the language; then, on the main screen it reopens, Me → Settings. */
	private UserSettingActivity switchLanguage(String code) {
		SettingLanguageActivity language = openRow(R.id.setting_layout_language);
		tapLanguage(language, code);
		assertEquals(MainActivity.class.getName(), TestSupport.nextScreen(language).getComponent().getClassName());
		// The Me tab is opened directly; its setting row starts the settings screen again in the
		// new language.
		UserMainActivity me = open(UserMainActivity.class, null);
		me.findViewById(R.id.layout_item_setting).performClick();
		settings = TestSupport.open(TestSupport.waitStarted());
		return settings;
	}

	@Test
	public void theSettingsScreenSpeaksTheLanguageChosen() {
		// The reopened settings screen must show its title and log-out label in the chosen
		// language; zh-TW is tried after fr so a code with a region is covered too.
		assertTrue(TestSupport.texts(switchLanguage("fr").getWindow().getDecorView()).containsAll(List.of("Paramètres", "Se déconnecter")));
		assertTrue(TestSupport.texts(switchLanguage("zh-TW").getWindow().getDecorView()).containsAll(List.of("設定", "登出")));
	}

	@Test
	public void seeBlockedUsersAndUnblockOne() {
		Store.User bob = server.store.newUser("bob", "pw");
		Store.User carl = server.store.newUser("carl", "pw");
		bob.profile.addProperty("nickname", "Bob");
		carl.profile.addProperty("nickname", "Carl");
		// Blocks are stored as id pairs joined by ">", blocker first, so anna blocks both bob and
		// carl.
		server.store.blocks.add(anna.id + ">" + bob.id);
		server.store.blocks.add(anna.id + ">" + carl.id);
		BlackListActivity blacklist = openRow(R.id.setting_layout_black);
		ListView list = ((PullToRefreshListView) blacklist.findViewById(R.id.listview_blacklist)).getRefreshableView();
		// More than two rows means both users are listed; bob is read from position 1, after the
		// list's row 0.
		TestSupport.idleUntil(() -> list.getAdapter().getCount() > 2);
		android.view.View row = list.getAdapter().getView(1, null, list);
		assertEquals("Bob", ((android.widget.TextView) row.findViewById(R.id.txt_black_name)).getText().toString());
		// The unblock button removes bob's pair only; carl's block must remain.
		row.findViewById(R.id.img_greet_black).performClick();
		TestSupport.idleUntil(() -> !server.store.blocks.contains(anna.id + ">" + bob.id));
		assertTrue(server.store.blocks.contains(anna.id + ">" + carl.id));
	}

	@Test
	public void theNextBlacklistPageIsNotAskedBeforeTheFirst() {
		// With every session cleared, the first page request is refused and the app shows its
		// logout dialog.
		server.store.sessions.clear();
		BlackListActivity blacklist = openRow(R.id.setting_layout_black);
		BlackListWidget widget = blacklist.findViewById(R.id.blacklist_widget);
		TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.btn_comif_logout) != null);
		((BlackListPresenter) widget.getPresenter()).loadNextPage();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(((BlackListPresenter) widget.getPresenter()).getPageData());
	}

	@Test
	public void setTheReminders() {
		UserMessageActivity reminders = openRow(R.id.setting_layout_messages);
		CheckBox visits = reminders.findViewById(R.id.cb_message_new_visit);
		// Waiting until new_visit is ticked shows the server's settings have loaded before it is
		// changed.
		TestSupport.idleUntil(visits::isChecked);
		visits.performClick();
		// Leaving through the top-left button sends the changed settings before the screen closes.
		reminders.findViewById(R.id.btn_top_left).performClick();
		TestSupport.idleUntil(reminders::isFinishing);
		// Only new_visit was turned off; new_chat keeps its value.
		assertFalse(anna.notifySettings.get("new_visit").getAsBoolean());
		assertTrue(anna.notifySettings.get("new_chat").getAsBoolean());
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
		// Success closes the screen; both the server's password and the logged-in user's stored
		// one change.
		TestSupport.idleUntil(account::isFinishing);
		assertEquals("newpass", anna.password);
		assertEquals("newpass", AppManager.getInstance().getUser().getPwd());
	}

	@Test
	public void passwordMistakesShowTheirMessages() {
		UserAccountActivity account = openRow(R.id.setting_layout_account);
		account.findViewById(R.id.btn_top_right).performClick();
		// Checks run in order: an empty old password first, then the new password abc with
		// txt_password_tip, then a confirmation that differs.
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
		// The count taken before the tap lets the wait catch the toast for the server's answer
		// instead of an earlier one.
		int shown = ShadowToast.shownToastCount();
		account.findViewById(R.id.btn_top_right).performClick();
		TestSupport.idleUntil(() -> ShadowToast.shownToastCount() > shown);
		// Only the server can tell the old password is wrong, so the screen stays open and the
		// password is unchanged.
		assertEquals("The old password is wrong", TestSupport.toast());
		assertFalse(account.isFinishing());
		assertEquals("secret", anna.password);
	}

	@Test
	public void seeTheAccountAndBindAMobileNumber() {
		AccountPwdActivity shown = openRow(R.id.setting_layout_idpwd);
		assertEquals("anna", text(shown, R.id.txt_user_account));
		// The account screen shows the login name and password as text and asks to bind a mobile
		// number.
		assertEquals("secret", text(shown, R.id.txt_user_pwd));
		assertEquals(shown.getString(R.string.txt_moblie_auth), text(shown, R.id.txt_bind_msg));

		shown.findViewById(R.id.layout_set_moblie).performClick();
		BindMoblieActivity bind = TestSupport.open(shadowOf(shown).getNextStartedActivity());
		// A seven-digit number is refused before any request; the eleven-digit one below gets a
		// code sent.
		type(bind, R.id.edit_input_moblie, "1380000");
		bind.findViewById(R.id.btn_given_code).performClick();
		assertEquals(bind.getString(R.string.txt_input_moblie_number), TestSupport.toast());
		type(bind, R.id.edit_input_moblie, "13800000000");
		bind.findViewById(R.id.btn_given_code).performClick();
		TestSupport.idleUntil(() -> "The code has been sent".equals(TestSupport.toast()));
		// The server keeps the code it sent for each number.
		String code = server.part(AccountRoutes.class).sms.get("13800000000");
		// Picks a code that always differs from the real one, so the first submit fails.
		type(bind, R.id.edit_input_code, code.equals("1234") ? "4321" : "1234");
		assertEquals("The code is wrong", TestSupport.toastAfter(() -> bind.findViewById(R.id.btn_submit_moblie).performClick()));
		assertFalse(bind.isFinishing());
		type(bind, R.id.edit_input_code, code);
		bind.findViewById(R.id.btn_submit_moblie).performClick();
		// After the right code the screen closes, and the number is saved on the server and for
		// the logged-in user.
		TestSupport.idleUntil(bind::isFinishing);
		assertEquals("13800000000", anna.profile.get("mobile").getAsString());
		assertEquals("13800000000", AppManager.getInstance().getUser().getMobile());
	}
}
