/*
 * Base for tests about people: before each test it makes anna a woman who is online on the server.
 * It also offers helpers to add online men, to read the latest popup window and to open the Me tab
 * once the tab shows her summary.
 */
package com.brarorel.main;

import static org.robolectric.Shadows.shadowOf;

import android.widget.PopupWindow;

import com.brarorel.main.activity.UserMainActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apiserver.Store;

/** The tests of finding people, profiles, gifts and profile editing: anna (a woman) is known to the server. */
@RunWith(RobolectricTestRunner.class)
public abstract class SocialTest extends AppTest {

	protected Store.User anna;

	@Before
	public void addAnna() {
		// Sex 0 makes her female in otherUser.
		anna = TestSupport.otherUser(server, "anna", 0);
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
		// The summary is filled from the server's answer, so the looper runs until her name
		// appears in it.
		TestSupport.idleUntil(() -> TestSupport.texts(me.findViewById(R.id.user_widget_view)).contains("anna"));
		return me;
	}
}
