/*
 * Tests the online tab: its grid of users online, greeting one with the heart, opening a profile,
 * searching by country and the bell's notice list. It also covers the review and VIP dialogs that
 * the server's answers bring up. Each test logs anna in through openTab and waits for the grid to
 * fill before acting. Rows are found by nickname among the grid's texts, and dialogs by a view
 * they contain.
 */
package com.brarorel.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.model.state.ProfileInfo;
import com.brarorel.main.activity.DetailsActivity;
import com.brarorel.main.activity.YuanFenActivity;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import apiserver.MediaRoutes;
import apiserver.Store;

public class OnlineTest extends SocialTest {

	private Store.User bob, carl;

	@Before
	public void setUp() throws Exception {
		bob = man("bob");
		carl = man("carl");
		// Only carl gets a country, so a search for Canada should leave him alone in the grid.
		carl.profile.addProperty("country_id", 3);
		carl.profile.addProperty("country", "Canada");
		// anna has sent a review already: no reminder but the VIP offer comes up
		server.part(MediaRoutes.class).reviews.put(anna.id, "");
	}

	/** The online tab as MainActivity opens it, once its grid shows the users online. */
	private ActivityController<YuanFenActivity> openTab(int users) {
		TestSupport.logIn(server, "anna");
		ActivityController<YuanFenActivity> tab = Robolectric.buildActivity(YuanFenActivity.class).setup();
		// The grid loads asynchronously, and waiting for the expected cell count keeps tests from
		// reading a half-filled grid.
		TestSupport.idleUntil(() -> grid(tab.get()).getChildCount() == users);
		return tab;
	}

	private static GridView grid(Activity tab) {
		return ((PullToRefreshGridView) tab.findViewById(R.id.prl_grid_view)).getRefreshableView();
	}

	private static View row(Activity tab, String nickname) {
		List<String> texts = TestSupport.texts(grid(tab));
		// Assumes each cell shows exactly two texts with the nickname first, so halving the text
		// index gives the cell index. With texts bob, x, carl, y, carl sits at index 2, which is
		// cell 1.
		return grid(tab).getChildAt(texts.indexOf(nickname) / 2);
	}

	@Test
	public void theOnlineTabListsUsersGreetsOneAndOpensAProfile() {
		YuanFenActivity tab = openTab(2).get();
		assertTrue(TestSupport.texts(grid(tab)).containsAll(List.of("bob", "carl")));

		View bobRow = row(tab, "bob");
		assertEquals("You greeted bob",
				TestSupport.toastAfter(() -> bobRow.findViewById(R.id.img_yuanfen_heart_1).performClick()));
		// The server records today's greeting, and the heart is disabled so it cannot be tapped
		// twice.
		assertTrue(server.store.ringedToday(anna, bob));
		assertFalse(bobRow.findViewById(R.id.img_yuanfen_heart_1).isEnabled());

		bobRow.performClick();
		Intent details = TestSupport.waitStarted();
		assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
		// The profile screen gets a ProfileInfo whose getBio holds bob's user id.
		assertEquals(bob.id, ((ProfileInfo) details.getSerializableExtra("param")).getBio());
	}

	@Test
	public void aRefusedGreetShowsWhyAndLeavesTheHeartToTapAgain() {
		YuanFenActivity tab = openTab(2).get();
		// The block is added after the grid has loaded, so the refusal comes only when the
		// greeting is sent. The heart then stays enabled for another try.
		server.store.blocks.add(bob.id + ">" + anna.id);
		View heart = row(tab, "bob").findViewById(R.id.img_yuanfen_heart_1);
		assertEquals("You can't greet this user", TestSupport.toastAfter(heart::performClick));
		assertTrue(heart.isEnabled());
	}

	@Test
	public void searchingByCountryShowsOnlyThoseFromThere() {
		YuanFenActivity tab = openTab(2).get();
		tab.findViewById(R.id.btn_top_right).performClick();
		// The search popup appears after the click, so the test waits until it is showing.
		TestSupport.idleUntil(() -> popup() != null && popup().isShowing());
		View search = popup().getContentView();
		search.findViewById(R.id.layout_search_country).performClick();
		Dialog wheel = ShadowDialog.getLatestDialog();
		ListView countries = wheel.findViewById(R.id.wheel_view_option);
		// Position 2 of the country wheel is the entry whose confirmation puts Canada into the
		// search form.
		countries.performItemClick(null, 2, 2);
		wheel.findViewById(R.id.btn_wheel_seletor).performClick();
		assertTrue(TestSupport.texts(search).contains("Canada"));

		search.findViewById(R.id.btn_submit_search).performClick();
		// Submitting reloads the grid with only carl.
		TestSupport.idleUntil(() -> grid(tab).getChildCount() == 1);
		assertEquals("carl", TestSupport.texts(grid(tab)).get(0));
	}

	@Test
	public void theBellListsTheNoticesAndOpensTheVisitor() {
		server.store.notice(anna, bob, "user_visit", null);
		server.store.notice(anna, carl, "user_follow", null);
		YuanFenActivity tab = openTab(2).get();
		// The bell button shows no text, and the network error view stays hidden after a good
		// load.
		assertEquals("the bell shows only its picture", "", ((TextView) tab.findViewById(R.id.btn_top_left)).getText().toString());
		assertEquals(View.GONE, tab.findViewById(R.id.network_error).getVisibility());
		tab.findViewById(R.id.btn_top_left).performClick();
		ListView notices = popup().getContentView().findViewById(R.id.list_tongzhi);
		TestSupport.idleUntil(() -> notices.getChildCount() == 2);
		// Each notice row shows the other user's nickname and a message for its type: a visit from
		// bob and a follow by carl.
		assertTrue(TestSupport.texts(notices).containsAll(List.of("bob", "bob visited you", "carl", "carl follows you")));
		notices.performItemClick(notices.getChildAt(0), 0, 0);
		Intent details = TestSupport.waitStarted();
		assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
	}

	@Test
	public void theReviewRequestThenTakesTheScreenshotOfTheReview() throws Exception {
		// Emptying the review record brings up the review request instead of the VIP offer.
		server.part(MediaRoutes.class).reviews.clear();
		ActivityController<YuanFenActivity> controller = openTab(2);
		YuanFenActivity tab = controller.get();
		Dialog review = dialogWith(R.id.btn_evaluate_ok);
		assertTrue(TestSupport.texts(review.getWindow().getDecorView()).contains("Do you like us?"));
		review.findViewById(R.id.btn_evaluate_ok).performClick();
		String page = TestSupport.openedPage();
		// Agreeing opens the review page for this app's package.
		assertTrue(page, page.contains("/m/review?package=" + tab.getPackageName()));

		// back on the tab: MainActivity hands the tab its intent again
		controller.newIntent(new Intent(tab, YuanFenActivity.class));
		// The new intent makes the tab show the screenshot upload dialog.
		Dialog upload = ShadowDialog.getLatestDialog();
		assertTrue(upload.isShowing());
		// Confirming with no picture chosen only shows a toast asking for a screenshot.
		upload.findViewById(R.id.button_upload_image_ok).performClick();
		assertEquals(tab.getString(R.string.txt_upload_screenshots_toast), TestSupport.toast());

		upload.findViewById(R.id.img_selectfile_add).performClick();
		Intent pick = shadowOf(tab).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		File shot = new File(tab.getCacheDir(), "review.png");
		try (FileOutputStream out = new FileOutputStream(shot)) {
			// An 8 by 8 PNG written to the cache is returned as the picked file.
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(tab).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(shot)));
		assertEquals("The picture is uploaded",
				TestSupport.toastAfter(() -> upload.findViewById(R.id.button_upload_image_ok).performClick()));
		// The upload is stored as anna's review and does not replace her avatar.
		assertTrue(server.part(MediaRoutes.class).reviews.containsKey(anna.id));
		assertFalse(anna.profile.get("avatar_url").getAsString().contains("review"));
	}

	@Test
	public void usersWithoutVipAreOfferedIt() {
		openTab(2);
		Dialog offer = dialogWith(R.id.button_dialog_vip_discount_package_butten_ok);
		offer.findViewById(R.id.button_dialog_vip_discount_package_butten_ok).performClick();
		String page = TestSupport.openedPage();
		// Accepting the offer opens the VIP products page.
		assertTrue(page, page.contains("/m/products?fee_type=vip"));
	}

	/** The dialog the server's answer brings up, known by one of its views. */
	private static Dialog dialogWith(int viewId) {
		// Waits until the latest dialog is showing and holds the given view, so a dialog is
		// matched by its content rather than by the order dialogs open in.
		TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(viewId) != null);
		return ShadowDialog.getLatestDialog();
	}
}
