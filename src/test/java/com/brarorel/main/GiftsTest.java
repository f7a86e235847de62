/*
 * Drives the gift screens against the test server: bob and carl each send anna gifts before every
 * test, then anna opens her gift list from the Me tab's menu. From a received gift's present
 * button she reaches the gift shop for that giver, picks a gift and a quantity in a dialog, and
 * sends it. The tests check the result through the server's coin balances. Helpers find list rows
 * and grid cells by the texts they show, so they rely on the nicknames and gift names the server
 * returns.
 */
package com.brarorel.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.model.state.ProfileInfo;
import com.brarorel.main.activity.GiftReceviceActivity;
import com.brarorel.main.activity.GiftShopActivity;
import com.brarorel.main.activity.UserMainActivity;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import apiserver.Store;

public class GiftsTest extends SocialTest {

	private Store.User bob, carl;

	@Before
	public void setUp() throws Exception {
		bob = man("bob");
		carl = man("carl");
		// The senders need coins for the give calls below, which these tests show are paid from
		// the sender's balance.
		bob.coins = 100;
		carl.coins = 100;
		TestSupport.call(server, bob, "/api/gifts/give", "receiver_id", anna.id, "id", "1", "number", "3");
		TestSupport.call(server, carl, "/api/gifts/give", "receiver_id", anna.id, "id", "3", "number", "1");
		// The gifts are on the server before anna logs in, so the first load of her received list
		// already includes both.
		TestSupport.logIn(server, "anna");
	}

	/** My gifts, opened from the Me tab's menu, once the received gifts show. */
	private GiftReceviceActivity myGifts() {
		GiftReceviceActivity gifts = openMyGifts();
		// Waiting for both givers' nicknames ensures the received list has loaded before a test
		// reads rows from it.
		TestSupport.idleUntil(() -> shown(gifts).containsAll(List.of("bob", "carl")));
		return gifts;
	}

	private GiftReceviceActivity openMyGifts() {
		UserMainActivity me = meTab();
		ListView menu = me.findViewById(R.id.grid_view_item);
		// The third menu entry (position 2) starts the gift list, and the started intent is then
		// used to build that screen by hand.
		menu.performItemClick(menu.getChildAt(2), 2, 2);
		return Robolectric.buildActivity(GiftReceviceActivity.class, TestSupport.waitStarted()).setup().get();
	}

	private static List<String> shown(Activity screen) {
		return TestSupport.texts(screen.getWindow().getDecorView());
	}

	private static View row(Activity screen, int list, String nickname) {
		ListView rows = ((PullToRefreshListView) screen.findViewById(list)).getRefreshableView();
		// Only children currently laid out are searched, so the wanted row must be on screen. With
		// no match the test fails with the nickname in the message.
		for (int i = 0; i < rows.getChildCount(); i++) {
			if (TestSupport.texts(rows.getChildAt(i)).contains(nickname)) {
				return rows.getChildAt(i);
			}
		}
		throw new AssertionError(nickname + " not listed");
	}

	/** The gift shop the "present" button of bob's received gift opens, once it shows the gifts. */
	private GiftShopActivity shopForBob() {
		row(myGifts(), R.id.prl_receive_gift, "bob").findViewById(R.id.btn_present).performClick();
		Intent open = TestSupport.waitStarted();
		// The shop's intent carries a ProfileInfo whose getBio holds the receiver's user id, which
		// must be bob's, the giver of the tapped row.
		assertEquals(bob.id, ((ProfileInfo) open.getSerializableExtra("param")).getBio());
		GiftShopActivity shop = Robolectric.buildActivity(GiftShopActivity.class, open).setup().get();
		// Perfume appearing means the gift grid has loaded from the server.
		TestSupport.idleUntil(() -> shown(shop).contains("Perfume"));
		return shop;
	}

	/** Taps the gift and sets the quantity in the dialog that opens; returns the dialog. */
	private static Dialog choose(GiftShopActivity shop, String gift, int quantity) {
		GridView gifts = ((PullToRefreshGridView) shop.findViewById(R.id.prl_widget_gift)).getRefreshableView();
		for (int i = 0; i < gifts.getChildCount(); i++) {
			if (TestSupport.texts(gifts.getChildAt(i)).contains(gift)) {
				// Every cell whose texts include the gift name is clicked, not just the first.
				gifts.getChildAt(i).performClick();
			}
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The quantity dialog starts at 1, as the recharge test checks, so the plus button is
		// pressed quantity − 1 times: twice for 3.
		for (int i = 1; i < quantity; i++) {
			dialog.findViewById(R.id.btn_jia_dialog).performClick();
		}
		return dialog;
	}

	@Test
	public void aGiftIsSentInTheQuantityChosen() {
		anna.coins = 100;
		GiftShopActivity shop = shopForBob();
		Dialog dialog = choose(shop, "Perfume", 3);
		// Minus once takes the quantity from 3 to 2. A price of 60 for two means 30 coins each, so
		// anna's 100 coins drop to 40 after sending.
		dialog.findViewById(R.id.btn_jian_dialog).performClick();
		assertEquals("60", ((TextView) dialog.findViewById(R.id.txt_dialog_price)).getText().toString());
		assertEquals(shop.getString(R.string.send_success_giftshop),
				TestSupport.toastAfter(() -> dialog.findViewById(R.id.dialog_btn_send).performClick()));
		assertEquals(40, anna.coins);
		assertTrue(shop.isFinishing());
	}

	@Test
	public void withoutCoinsTheShopOpensTheRecharge() {
		GiftShopActivity shop = shopForBob();
		Dialog dialog = choose(shop, "Perfume", 1);
		assertEquals("1", ((TextView) dialog.findViewById(R.id.txt_dialog_num)).getText().toString());
		// anna's balance is not set here and is expected to stay 0, so the send cannot be paid and
		// opens the coin recharge page instead.
		dialog.findViewById(R.id.dialog_btn_send).performClick();
		assertTrue(TestSupport.openedPage().contains("/m/products?fee_type=money"));
		assertEquals(0, anna.coins);
	}

	@Test
	public void myGiftsListReceivedAndSentAndGiveBackToTheOtherOne() throws Exception {
		anna.coins = 10;
		// anna gives bob gift id 2 twice, which later shows in her sent list as Chocolatex2.
		TestSupport.call(server, anna, "/api/gifts/give", "receiver_id", bob.id, "id", "2", "number", "2");
		GiftReceviceActivity gifts = myGifts();
		// Received entries show the gift name, x and the count: bob's three of gift 1 and carl's
		// one of gift 3.
		assertTrue(shown(gifts).contains("Rosex3"));
		assertTrue(shown(gifts).contains("Teddy bearx1"));

		// Switching to sent, back to received and to sent again checks that each tab shows its own
		// list again after every switch.
		gifts.findViewById(R.id.rb_gift_send).performClick();
		TestSupport.idleUntil(() -> shown(gifts).contains("Chocolatex2"));
		gifts.findViewById(R.id.rb_gift_receive).performClick();
		TestSupport.idleUntil(() -> shown(gifts).contains("Rosex3"));
		gifts.findViewById(R.id.rb_gift_send).performClick();
		TestSupport.idleUntil(() -> shown(gifts).contains("Chocolatex2"));

		row(gifts, R.id.prl_receive_gift, "bob").findViewById(R.id.btn_present).performClick();
		assertEquals(bob.id, ((ProfileInfo) TestSupport.waitStarted().getSerializableExtra("param")).getBio());
	}

	@Test
	public void switchingTabsWithoutTheListsIsSafe() {
		UserMainActivity me = meTab();
		// With the server stopped before the gift screen opens, neither list can load, so the tab
		// switches run on empty lists and the receive button must still end up checked.
		server.stop();
		ListView menu = me.findViewById(R.id.grid_view_item);
		menu.performItemClick(menu.getChildAt(2), 2, 2);
		GiftReceviceActivity gifts = Robolectric.buildActivity(GiftReceviceActivity.class, TestSupport.waitStarted()).setup().get();
		gifts.findViewById(R.id.rb_gift_send).performClick();
		gifts.findViewById(R.id.rb_gift_receive).performClick();
		assertTrue(((android.widget.RadioButton) gifts.findViewById(R.id.rb_gift_receive)).isChecked());
	}
}
