/*
 * Tests the profile screen, opened through the chat service's navigator by user id, with the
 * logged-in user looking at another user's profile. setUp gives bob profile fields, and each test
 * opens his profile and waits until his nickname shows. It then drives the follow, greet, message,
 * next, gift, report and media controls, checking the server's store, the toasts and the screens
 * the app starts. Paid actions are checked twice: first they lead to the store page, then they
 * succeed once vip or coins are set on the user record.
 */
package com.brarorel.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.app.api.ServiceFactory;
import com.app.model.dao.bean.ChatUserB;
import com.app.model.state.ProfileInfo;
import com.brarorel.main.activity.ChatActivity;
import com.brarorel.main.activity.DetailsActivity;
import com.brarorel.main.activity.UserPhotoPagerActivity;
import com.brarorel.main.activity.UserReportActivity;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import apiserver.Store;
import mabeijianxi.camera.VideoPlayerActivity;

public class DetailsTest extends SocialTest {

	private Store.User bob;

	@Before
	public void setUp() throws Exception {
		bob = man("bob");
		// Fields the profile must show: the monologue as written, the sports list as tags and the
		// custom books as a tag.
		bob.profile.addProperty("age", 31);
		bob.profile.addProperty("monologue", "Football on Sundays, films on Mondays.");
		bob.profile.addProperty("sports", "Football,Running");
		bob.profile.addProperty("custom_books", "Sea stories");
		// Logged in before any profile is opened, so follows and greetings are made as anna.
		TestSupport.logIn(server, "anna");
	}

	/** The profile as the lists open it (bio = the user's id), once it is shown. */
	private DetailsActivity open(Store.User u) {
		// Opened by id, the way the lists open a profile; the screen is then built from the intent
		// that call started.
		ServiceFactory.getChatService().getNavigator().openDetailsById(u.id);
		DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class, TestSupport.waitStarted()).setup().get();
		TestSupport.idleUntil(() -> shown(details).contains(u.nickname()));
		return details;
	}

	private static java.util.List<String> shown(DetailsActivity details) {
		// Every text under widget_details, which the checks search with contains.
		return TestSupport.texts(details.findViewById(R.id.widget_details));
	}

	@Test
	public void aProfileShowsItsUserWhoCanBeFollowedGreetedAndWrittenToOnceVip() {
		DetailsActivity details = open(bob);
		assertTrue(shown(details).contains("Football on Sundays, films on Mondays."));
		// Tags are expected with a space on each side, so Running from "Football,Running" appears
		// as " Running ".
		assertTrue(shown(details).contains(" Running "));
		assertTrue(shown(details).contains(" Sea stories "));

		assertEquals("You follow bob now",
				TestSupport.toastAfter(() -> details.findViewById(R.id.layout_follow_view).performClick()));
		assertTrue(server.store.follows(anna, bob));
		// After following, the follow control shows details_follow_success.
		assertTrue(shown(details).contains(details.getString(R.string.details_follow_success)));
		assertEquals("You greeted bob",
				TestSupport.toastAfter(() -> details.findViewById(R.id.layout_bottom_greet).performClick()));
		assertTrue(server.store.ringedToday(anna, bob));

		// not VIP: writing to bob opens the VIP page
		details.findViewById(R.id.txt_bottom_message).performClick();
		String page = TestSupport.openedPage();
		assertTrue(page, page.contains("/m/products?fee_type=vip"));

		// Set on anna's store record; the next tap must then start ChatActivity carrying bob's id.
		anna.vip = true;
		details.findViewById(R.id.txt_bottom_message).performClick();
		Intent chat = TestSupport.waitStarted();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(bob.id, ((ChatUserB) chat.getSerializableExtra("param")).user_id);
	}

	@Test
	public void theNextUserIsTheOneFollowedAndWrittenTo() {
		DetailsActivity details = open(bob);
		Store.User carl = man("carl");
		// Blocks are stored as the two ids joined by >. With bob blocked by anna, the next profile
		// must be carl's, and the follow and message taps below go to him.
		server.store.blocks.add(anna.id + ">" + bob.id);
		details.findViewById(R.id.txt_bottom_nextpage).performClick();
		TestSupport.idleUntil(() -> shown(details).contains("carl"));
		assertEquals("You follow carl now",
				TestSupport.toastAfter(() -> details.findViewById(R.id.layout_follow_view).performClick()));
		anna.vip = true;
		details.findViewById(R.id.txt_bottom_message).performClick();
		assertEquals(carl.id, ((ChatUserB) TestSupport.waitStarted().getSerializableExtra("param")).user_id);
	}

	@Test
	public void aGiftNeedsCoinsThenReachesTheUser() {
		DetailsActivity details = open(bob);
		details.findViewById(R.id.txt_bottom_gift).performClick();
		// Null, because there is no earlier shop to tell apart.
		View shop = giftShop(null);
		cell(shop, "Chocolate").performClick();
		shop.findViewById(R.id.btn_send_gift).performClick();
		String page = TestSupport.openedPage();
		// With no coins set, sending opens the store page for a money fee.
		assertTrue(page, page.contains("/m/products?fee_type=money"));

		// The Chocolate send then takes 12 down to 7, a cost of 5 coins.
		anna.coins = 12;
		details.findViewById(R.id.txt_bottom_gift).performClick();
		// The earlier shop is passed in so the wait skips it and returns the new popup.
		View again = giftShop(shop);
		assertTrue(TestSupport.texts(again).contains("12"));
		cell(again, "Chocolate").performClick();
		assertEquals(details.getString(R.string.send_success_giftshop),
				TestSupport.toastAfter(() -> again.findViewById(R.id.btn_send_gift).performClick()));
		assertEquals(7, anna.coins);
		// A successful send closes the shop.
		assertFalse(popup().isShowing());
	}

	/** The gift shop popup (a new one, not the one before), once it shows the gifts. */
	private static View giftShop(View before) {
		// Waits for a popup whose content view differs from the one before and holds a Chocolate
		// cell, so the gifts are laid out.
		TestSupport.idleUntil(() -> popup() != null && popup().getContentView() != before
				&& cell(popup().getContentView(), "Chocolate") != null);
		return popup().getContentView();
	}

	/** The tap area of the gift cell with that name. */
	private static View cell(View root, String name) {
		// A depth-first search for the gift name label; its grandparent is the cell, whose
		// view_seletor_bg takes the tap.
		if (root instanceof TextView && root.getId() == R.id.txt_gift_name && ((TextView) root).getText().toString().equals(name)) {
			return ((View) root.getParent().getParent()).findViewById(R.id.view_seletor_bg);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = cell(((ViewGroup) root).getChildAt(i), name);
				if (found != null) {
					return found;
				}
			}
		}
		// Null when no cell in this subtree names that gift.
		return null;
	}

	@Test
	public void theReportMenuOpensTheReportScreenOrBlocks() {
		DetailsActivity details = open(bob);
		details.findViewById(R.id.iv_more_report).performClick();
		ListView menu = reasons();
		// Item 0 reports: the report screen opens with bob's id as the ProfileInfo bio.
		menu.performItemClick(menu.getChildAt(0), 0, 0);
		Intent report = TestSupport.waitStarted();
		assertEquals(UserReportActivity.class.getName(), report.getComponent().getClassName());
		assertEquals(bob.id, ((ProfileInfo) report.getSerializableExtra("param")).getBio());

		details.findViewById(R.id.iv_more_report).performClick();
		ListView again = reasons();
		// Item 1 blocks, which the store records under the key anna.id>bob.id.
		TestSupport.toastAfter(() -> again.performItemClick(again.getChildAt(1), 1, 1));
		assertTrue(server.store.blocks.contains(anna.id + ">" + bob.id));
	}

	private static ListView reasons() {
		// Waits for a showing popup whose reason list holds exactly two rows, so both items can be
		// tapped by position.
		TestSupport.idleUntil(() -> popup() != null && popup().isShowing()
				&& ((ListView) popup().getContentView().findViewById(R.id.lv_report_popwin)).getChildCount() == 2);
		return popup().getContentView().findViewById(R.id.lv_report_popwin);
	}

	@Test
	public void theVideoPlaysAfterTheCheckAndPhotosOpenInTheBrowser() {
		String video = server.baseUrl() + "/files/bob.mp4";
		bob.profile.addProperty("video_url", video);
		bob.profile.addProperty("video_image_url", server.baseUrl() + "/files/bob.jpg");
		JsonObject photo = new JsonObject();
		photo.addProperty("id", "1");
		photo.addProperty("user_id", bob.id);
		// Empty urls are enough here: the test only counts the pages and taps them.
		photo.addProperty("big_url", "");
		photo.addProperty("small_url", "");
		bob.profile.getAsJsonArray("albums").add(photo);
		DetailsActivity details = open(bob);
		ViewPager pages = details.findViewById(R.id.vpager_details_ablums);
		// Two pages: the video first, then the one photo.
		assertEquals(2, pages.getAdapter().getCount());

		pages.getChildAt(0).performClick();
		Intent player = TestSupport.waitStarted();
		assertEquals(VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
		// The player gets the video's url under "path".
		assertEquals(video, player.getStringExtra("path"));
		// Opening the video must not count as following.
		assertFalse(shown(details).contains(details.getString(R.string.details_follow_success)));

		pages.setCurrentItem(1);
		// The second page's view exists only once the pager has created it; two children means it
		// has.
		TestSupport.idleUntil(() -> pages.getChildCount() == 2);
		pages.getChildAt(1).performClick();
		assertEquals(UserPhotoPagerActivity.class.getName(), TestSupport.waitStarted().getComponent().getClassName());
	}

	@Test
	public void aProfileWithoutSomeTagsStillShows() {
		// JSON nulls for both tag fields must not stop the profile from showing, and no Running
		// tag may appear.
		bob.profile.add("custom_books", JsonNull.INSTANCE);
		bob.profile.add("sports", JsonNull.INSTANCE);
		DetailsActivity details = open(bob);
		assertFalse(shown(details).contains(" Running "));
	}
}
