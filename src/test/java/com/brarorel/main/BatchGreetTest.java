/*
 * Tests the daily greeting screen reached after logging in. Every suggested man starts checked,
 * and unchecking one leaves him out when the greeting is sent. The app then goes on to the main
 * screen, and the last checked man cannot be unchecked. Each test creates the men first, then
 * opens the screen and waits until the grid shows that many cells, so later lookups by position or
 * nickname find them.
 */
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

import org.junit.Test;
import org.robolectric.Robolectric;

import apiserver.Store;

public class BatchGreetTest extends SocialTest {

	/** The daily greeting the app opens after logging in, once it shows its picks. */
	private BatchGreetActivity open(int picks) {
		Intent next = TestSupport.logIn(server, "anna");
		assertEquals(BatchGreetActivity.class.getName(), next.getComponent().getClassName());
		// Built from the intent the login returned, so the screen starts exactly as the app would
		// start it.
		BatchGreetActivity greet = Robolectric.buildActivity(BatchGreetActivity.class, next).setup().get();
		// The picks arrive after setup; waiting for the cell count keeps later reads by position
		// from missing cells.
		TestSupport.idleUntil(() -> grid(greet).getChildCount() == picks);
		return greet;
	}

	private static GridView grid(BatchGreetActivity greet) {
		return greet.findViewById(R.id.gridview_wdiget_batch_greet);
	}

	/**
	 * Returns the first grid cell whose texts include the nickname, or null when no cell does.
	 */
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
		Store.User bob = man("bob");
		Store.User carl = man("carl");
		Store.User dan = man("dan");
		BatchGreetActivity greet = open(3);
		for (int i = 0; i < 3; i++) {
			assertTrue(((CheckBox) grid(greet).getChildAt(i).findViewById(R.id.cbx_item_seletor)).isChecked());
		}
		cell(greet, "carl").performClick();
		assertFalse(((CheckBox) cell(greet, "carl").findViewById(R.id.cbx_item_seletor)).isChecked());

		greet.findViewById(R.id.btn_widget_batch_greet_submit).performClick();
		assertEquals(MainActivity.class.getName(), TestSupport.waitStarted().getComponent().getClassName());
		// Only bob and dan stay checked after carl's cell was tapped, so only they should be rung
		// today.
		TestSupport.idleUntil(() -> server.store.ringedToday(anna, bob) && server.store.ringedToday(anna, dan));
		TestSupport.idleUntil(() -> greet.getString(R.string.txt_greet_sent).equals(TestSupport.toast()));
		assertFalse(server.store.ringedToday(anna, carl));
	}

	@Test
	public void atLeastOneStaysChosen() {
		man("bob");
		BatchGreetActivity greet = open(1);
		// With a single pick, tapping it must raise the warning toast and leave its box checked.
		assertEquals(greet.getString(R.string.batch_greet_must_one_male),
				TestSupport.toastAfter(() -> cell(greet, "bob").performClick()));
		assertTrue(((CheckBox) cell(greet, "bob").findViewById(R.id.cbx_item_seletor)).isChecked());
	}
}
