package com.brarorel.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.app.model.AppManager;
import com.app.util.Prefs;
import com.brarorel.main.activity.BlackListActivity;
import com.brarorel.main.activity.LoginActivity;
import com.brarorel.main.activity.MainActivity;
import com.brarorel.main.activity.SettingLanguageActivity;
import com.brarorel.main.activity.UserMessageActivity;
import com.brarorel.main.activity.UserSettingActivity;
import com.brarorel.main.activity.UserSettingFeedbackActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.widget.BlackList.BlackListPresenter;
import com.widget.BlackList.BlackListWidget;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

import apiserver.ApiServer;
import apiserver.Store;
import apiserver.SystemRoutes;

/** Issue 8, jobs 1-4 and 10: settings and log out, feedback, language, blacklist, reminders. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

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

	@Test
	public void logOutBackToTheLoginScreen() {
		settings.findViewById(R.id.setting_button_loginout).performClick();
		assertEquals(LoginActivity.class.getName(), TestSupport.nextScreen(settings).getComponent().getClassName());
		assertTrue(settings.isFinishing());
		assertTrue(Prefs.getInstance().getBoolean("logout"));
		assertFalse("the server ended the session", server.store.sessions.containsValue(anna.id));
	}

	@Test
	public void sendFeedback() {
		UserSettingFeedbackActivity feedback = openRow(R.id.setting_layout_yijian);
		feedback.findViewById(R.id.btn_usersetting_feedback_commit).performClick();
		assertFalse("an empty text is not sent", feedback.isFinishing());
		((EditText) feedback.findViewById(R.id.edt_usersetting_feedback_context)).setText("Nice app");
		feedback.findViewById(R.id.btn_usersetting_feedback_commit).performClick();
		TestSupport.idleUntil(feedback::isFinishing);
		assertEquals(feedback.getString(R.string.string_user_post_success), TestSupport.toast());
		assertEquals("Nice app", server.part(SystemRoutes.class).feedback.get(0).get("content").getAsString());
	}

	@Test
	public void changeTheLanguage() {
		SettingLanguageActivity language = openRow(R.id.setting_layout_language);
		ListView list = language.findViewById(R.id.lvi_setting_language);
		String[] codes = language.getResources().getStringArray(R.array.language_code);
		assertEquals(codes.length, list.getAdapter().getCount());
		int current = java.util.Arrays.asList(codes).indexOf(AppManager.getInstance().getSysConfig2().language_code);
		list.performItemClick(list.getAdapter().getView(current, null, list), current, current);
		assertEquals(language.getString(R.string.txt_this_lang), TestSupport.toast());

		int spanish = java.util.Arrays.asList(codes).indexOf("es");
		list.performItemClick(list.getAdapter().getView(spanish, null, list), spanish, spanish);
		assertEquals(MainActivity.class.getName(), TestSupport.nextScreen(language).getComponent().getClassName());
		assertEquals("es", AppManager.getInstance().getSysConfig2().language_code);
		assertEquals("es", language.getResources().getConfiguration().locale.getLanguage());
	}

	@Test
	public void seeBlockedUsersAndUnblockOne() {
		Store.User bob = server.store.newUser("bob", "pw");
		Store.User carl = server.store.newUser("carl", "pw");
		bob.profile.addProperty("nickname", "Bob");
		carl.profile.addProperty("nickname", "Carl");
		server.store.blocks.add(anna.id + ">" + bob.id);
		server.store.blocks.add(anna.id + ">" + carl.id);
		BlackListActivity blacklist = openRow(R.id.setting_layout_black);
		ListView list = ((PullToRefreshListView) blacklist.findViewById(R.id.listview_blacklist)).getRefreshableView();
		TestSupport.idleUntil(() -> list.getAdapter().getCount() > 2);
		android.view.View row = list.getAdapter().getView(1, null, list);
		assertEquals("Bob", ((android.widget.TextView) row.findViewById(R.id.txt_black_name)).getText().toString());
		row.findViewById(R.id.img_greet_black).performClick();
		TestSupport.idleUntil(() -> !server.store.blocks.contains(anna.id + ">" + bob.id));
		assertTrue(server.store.blocks.contains(anna.id + ">" + carl.id));
	}

	@Test
	public void theNextBlacklistPageIsNotAskedBeforeTheFirst() {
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
		TestSupport.idleUntil(visits::isChecked);
		visits.performClick();
		reminders.findViewById(R.id.btn_top_left).performClick();
		TestSupport.idleUntil(reminders::isFinishing);
		assertFalse(anna.notifySettings.get("new_visit").getAsBoolean());
		assertTrue(anna.notifySettings.get("new_chat").getAsBoolean());
	}
}
