package com.brarorel.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;

import com.brarorel.main.activity.BatchGreetActivity;
import com.brarorel.main.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import apiserver.ApiServer;
import apiserver.Store;

@RunWith(RobolectricTestRunner.class)
public class BatchGreetTest {

	private ApiServer server;
	private Store.User anna;

	@Before
	public void setUp() throws Exception {
		server = ApiServer.start();
		TestSupport.startApp(server);
		anna = TestSupport.otherUser(server, "anna", 0);
	}

	@After
	public void tearDown() throws Exception {
		server.stop();
		TestSupport.resetSingletons();
	}

	/** The daily greeting the app opens after logging in, once it shows its picks. */
	private BatchGreetActivity open(int picks) {
		Intent next = TestSupport.logIn(server, "anna");
		assertEquals(BatchGreetActivity.class.getName(), next.getComponent().getClassName());
		BatchGreetActivity greet = Robolectric.buildActivity(BatchGreetActivity.class, next).setup().get();
		TestSupport.idleUntil(() -> grid(greet).getChildCount() == picks);
		return greet;
	}

	private static GridView grid(BatchGreetActivity greet) {
		return greet.findViewById(R.id.gridview_wdiget_batch_greet);
	}

	private static View cell(BatchGreetActivity greet, String nickname) {
		for (int i = 0; i < grid(greet).getChildCount(); i++) {
			if (TestSupport.texts(grid(greet).getChildAt(i)).contains(nickname)) {
				return grid(greet).getChildAt(i);
			}
		}
		return null;
	}

	@Test
	public void theDailyGreetingGreetsTheChosenAndGoesOnToTheMainScreen() {
		Store.User bob = TestSupport.otherUser(server, "bob", 1);
		Store.User carl = TestSupport.otherUser(server, "carl", 1);
		Store.User dan = TestSupport.otherUser(server, "dan", 1);
		BatchGreetActivity greet = open(3);
		for (int i = 0; i < 3; i++) {
			assertTrue(((CheckBox) grid(greet).getChildAt(i).findViewById(R.id.cbx_item_seletor)).isChecked());
		}
		cell(greet, "carl").performClick();
		assertFalse(((CheckBox) cell(greet, "carl").findViewById(R.id.cbx_item_seletor)).isChecked());

		greet.findViewById(R.id.btn_widget_batch_greet_submit).performClick();
		assertEquals(MainActivity.class.getName(), TestSupport.started().getComponent().getClassName());
		TestSupport.idleUntil(() -> server.store.ringedToday(anna, bob) && server.store.ringedToday(anna, dan));
		assertFalse(server.store.ringedToday(anna, carl));
	}

	@Test
	public void atLeastOneStaysChosen() {
		TestSupport.otherUser(server, "bob", 1);
		BatchGreetActivity greet = open(1);
		assertEquals(greet.getString(R.string.batch_greet_must_one_male),
				TestSupport.toastAfter(() -> cell(greet, "bob").performClick()));
		assertTrue(((CheckBox) cell(greet, "bob").findViewById(R.id.cbx_item_seletor)).isChecked());
	}
}
