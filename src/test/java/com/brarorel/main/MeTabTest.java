/*
 * Covers anna's Me tab: the summary with her monologue, follow counts and coin balance, the
 * screens its rows and menu open, and changing the avatar through the album and the crop screen.
 * The fixture writes her profile, coins and follow relations straight into the server store before
 * she logs in.
 */
package com.brarorel.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import com.app.activity.CropActivity;
import com.app.activity.form.UserFrom;
import com.brarorel.main.activity.GiftReceviceActivity;
import com.brarorel.main.activity.MixThreeActivity;
import com.brarorel.main.activity.UserInfoActivity;
import com.brarorel.main.activity.UserMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import apiserver.Store;

public class MeTabTest extends SocialTest {

	@Before
	public void setUp() throws Exception {
		anna.profile.addProperty("monologue", "I like long walks by the sea.");
		anna.coins = 30;
		Store.User bob = man("bob");
		Store.User carl = man("carl");
		// Follow keys read follower>followed. bob and carl follow anna, giving 2 for likes-me, and
		// anna follows bob, giving 1 for I-like.
		server.store.follows.put(bob.id + ">" + anna.id, Store.now());
		server.store.follows.put(carl.id + ">" + anna.id, Store.now());
		server.store.follows.put(anna.id + ">" + bob.id, Store.now());
		TestSupport.logIn(server, "anna");
	}

	@Test
	public void theMeTabShowsMySummaryAndOpensMyListsAndMenus() {
		UserMainActivity me = Robolectric.buildActivity(UserMainActivity.class).setup().get();
		View summary = me.findViewById(R.id.user_widget_view);
		// The summary fills in from the server, so the test waits for anna's name before reading
		// the counts.
		TestSupport.idleUntil(() -> TestSupport.texts(summary).contains("anna"));
		assertTrue(TestSupport.texts(summary).contains("I like long walks by the sea."));
		assertEquals("1", ((android.widget.TextView) me.findViewById(R.id.txt_ilike_nums)).getText().toString());
		assertEquals("2", ((android.widget.TextView) me.findViewById(R.id.txt_likeme_nums)).getText().toString());
		assertEquals("30", ((android.widget.TextView) me.findViewById(R.id.txt_has_money)).getText().toString());

		me.findViewById(R.id.layout_likeme_view).performClick();
		Intent likeMe = TestSupport.waitStarted();
		assertEquals(MixThreeActivity.class.getName(), likeMe.getComponent().getClassName());
		UserFrom from = (UserFrom) likeMe.getSerializableExtra("param");
		assertEquals("like_me", from.getType());
		// The likes-me screen gets a UserFrom of type like_me carrying both followers.
		assertEquals(2, from.getBylikes().size());

		me.findViewById(R.id.layut_profile_content).performClick();
		assertEquals(UserInfoActivity.class.getName(), TestSupport.waitStarted().getComponent().getClassName());

		ListView menu = me.findViewById(R.id.grid_view_item);
		// Position 2 of the menu list opens the received gifts screen.
		menu.performItemClick(menu.getChildAt(2), 2, 2);
		assertEquals(GiftReceviceActivity.class.getName(), TestSupport.waitStarted().getComponent().getClassName());
	}

	@Test
	public void aNewAvatarFromTheAlbumIsCroppedAndUploaded() throws Exception {
		UserMainActivity me = meTab();
		me.findViewById(R.id.iv_main_avatar).performClick();
		View menu = popup().getContentView();
		menu.findViewById(R.id.btn_camera_pop_album).performClick();
		// Choosing the album starts a pick for result, and the test delivers its answer by hand.
		ShadowActivity.IntentForResult pick = shadowOf(me).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

		File photo = new File(me.getCacheDir(), "me.png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			// A real 64 by 64 PNG is written so the crop screen has an image it can decode and
			// show.
			Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(me).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		ShadowActivity.IntentForResult crop = shadowOf(me).getNextStartedActivityForResult();
		assertEquals(CropActivity.class.getName(), crop.intent.getComponent().getClassName());
		CropActivity cropper = Robolectric.buildActivity(CropActivity.class, crop.intent).setup().get();
		TestSupport.idleUntil(() -> ((android.widget.ImageView) cropper.findViewById(R.id.src_pic)).getDrawable() != null);
		cropper.findViewById(R.id.btn_top_right).performClick();
		// The cropper's result code and intent are handed back to the Me tab, which then uploads
		// the picture.
		shadowOf(me).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
		// After the upload, the server profile's avatar_auth reads 0 and avatar_url points under
		// /files/.
		TestSupport.idleUntil(() -> anna.profile.get("avatar_auth").getAsInt() == 0);
		assertTrue(anna.profile.get("avatar_url").getAsString().contains("/files/"));
	}
}
