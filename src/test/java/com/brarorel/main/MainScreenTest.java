/*
 * Opens the main screen the way the chat service's navigator does, then checks its four tabs, the
 * unread badge on the messages tab and the double back press that exits. Two chats sent to anna
 * before she logs in supply the unread count.
 */
package com.brarorel.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.app.api.ServiceFactory;
import com.brarorel.main.activity.MainActivity;
import com.brarorel.main.activity.MessageActivity;
import com.brarorel.main.activity.UserFeedActivity;
import com.brarorel.main.activity.UserMainActivity;
import com.brarorel.main.activity.YuanFenActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import apiserver.Store;

public class MainScreenTest extends SocialTest {

	@Test
	public void theMainScreenHasFourTabsShowsUnreadMessagesAndLeavesOnTheSecondBack() {
		Store.User bob = man("bob");
		server.store.chat(bob, anna, "text/plain", "Hi Anna", 0);
		server.store.chat(bob, anna, "text/plain", "Are you there?", 0);
		TestSupport.logIn(server, "anna");

		ServiceFactory.getChatService().getNavigator().openMain();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, TestSupport.waitStarted()).setup().get();
		TabHost tabs = main.getTabHost();
		Class<?>[] tabActivities = { YuanFenActivity.class, UserFeedActivity.class, MessageActivity.class,
				UserMainActivity.class };
		for (int i = 0; i < tabActivities.length; i++) {
			// Tabs are tagged by their index as strings, 0 to 3, and each must launch the activity
			// at that index of the array.
			Intent content = shadowOf(shadowOf(tabs).getSpecByTag(String.valueOf(i))).getContentAsIntent();
			assertEquals(tabActivities[i].getName(), content.getComponent().getClassName());
		}
		TextView badge = shadowOf(shadowOf(tabs).getSpecByTag("2")).getIndicatorAsView().findViewById(R.id.txt_msgCount);
		// The badge stays hidden until the unread count arrives, so the test waits for it to show.
		// Two unread chats give 2.
		TestSupport.idleUntil(() -> badge.getVisibility() == View.VISIBLE);
		assertEquals("2", badge.getText().toString());

		// The first tab's screen is the one the back key reaches first.
		Robolectric.buildActivity(YuanFenActivity.class, new Intent(main, YuanFenActivity.class)).setup();
		// The first back press only warns with the exit toast and keeps the screen; the second
		// press finishes it.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(main.getString(R.string.app_exit), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}
}
