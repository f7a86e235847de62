/*
 * Exercises the web-page and money screens after setUp has logged in as anna. Web pages open
 * through the app's navigator, and the addresses they load are fetched from the API server to
 * check their content. The payment-failed dialog is fed through the chat service's extras, and
 * video verification runs through activity results delivered by hand. Income, withdrawal and coin
 * exchange are checked against GiftRoutes' in-memory state. Each screen is built from the intent
 * the previous one started, so it receives the extras the app itself passed.
 */
package com.brarorel.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.TextView;

import com.app.api.ServiceFactory;
import com.app.model.protocol.bean.NotifiesItemB;
import com.brarorel.main.activity.DialogActivity;
import com.brarorel.main.activity.GiftReceviceActivity;
import com.brarorel.main.activity.UserAccountsInfoActivity;
import com.brarorel.main.activity.UserWithdrawalsActivity;
import com.brarorel.main.activity.VedioAuthActivity;
import com.brarorel.main.activity.WebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import apiserver.ApiServer;
import apiserver.GiftRoutes;
import apiserver.Store;

/** Web pages, the payment-failed dialog, video verification, income and withdrawals. */
@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest extends AppTest {

	private Store.User anna;

	@Before
	public void setUp() throws Exception {
		TestSupport.logIn(server, "anna");
		// Read back from the store, so tests inspect and change the same object the server serves.
		anna = server.store.userByLogin("anna");
	}

	private static String loadedUrl(WebActivity web) {
		// The address last loaded into the shadow WebView; the page content is fetched separately
		// to check it.
		return shadowOf((WebView) web.findViewById(R.id.cwebview_main)).getLastLoadedUrl();
	}

	private static String fetch(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void webPagesAndTheStoreWhichAnswersUnpaid() throws Exception {
		WebActivity about = TestSupport.open(TestSupport.route(n -> n.openAbout()));
		assertTrue(loadedUrl(about), loadedUrl(about).startsWith(server.baseUrl() + "/m/about/us?"));
		assertTrue(fetch(loadedUrl(about)).contains("About us"));
		WebActivity terms = TestSupport.open(TestSupport.route(n -> n.openTerms()));
		assertTrue(fetch(loadedUrl(terms)).contains("Terms of use"));

		WebActivity store = TestSupport.open(TestSupport.route(n -> n.openVipPage()));
		String page = fetch(loadedUrl(store));
		assertTrue(page, page.contains("VIP for 1 month") && page.contains("VIP for 12 months"));
		String buy = server.baseUrl() + "/m/products/buy?payment_type=google&product_id=vip_1m";
		WebView webView = store.findViewById(R.id.cwebview_main);
		// Calling the WebViewClient directly stands in for the page navigating to a buy link; true
		// means the app handled the link instead of the WebView. The toast then reports that
		// payment is unavailable, and the VIP flag in the store stays false.
		assertTrue("the app takes the purchase over", shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, buy));
		assertEquals(store.getString(R.string.google_pay_unavailable), TestSupport.toast());
		assertFalse(anna.vip);
		WebActivity coins = TestSupport.open(TestSupport.route(n -> n.openMoneyPage()));
		assertTrue(fetch(loadedUrl(coins)).contains("100 coins"));
	}

	@Test
	public void thePaymentFailedDialog() {
		NotifiesItemB item = ApiServer.GSON.fromJson("{\"title\":\"Payment failed\",\"desc\":\"Try again?\","
				+ "\"ok\":\"Retry\",\"cancel\":\"Later\",\"url\":\"/m/products?fee_type=vip\"}", NotifiesItemB.class);
		// The dialog reads its item from the chat service's extras under payfaild. The second
		// dialog, built afterwards, is expected to find nothing cached.
		ServiceFactory.getChatService().putExtra("payfaild", item);
		DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class).setup().get();
		assertEquals("Payment failed", ((TextView) dialog.findViewById(R.id.tv_payfaild_title)).getText().toString());
		dialog.findViewById(R.id.btn_pay_ok).performClick();
		assertTrue(dialog.isFinishing());
		// OK both finishes the dialog and starts WebActivity.
		Intent retry = shadowOf(dialog).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), retry.getComponent().getClassName());

		DialogActivity empty = Robolectric.buildActivity(DialogActivity.class).setup().get();
		empty.findViewById(R.id.btn_pay_ok).performClick();
		assertTrue("with nothing cached OK only closes", empty.isFinishing());
	}

	@Test
	public void recordAndUploadTheVerificationVideo() throws Exception {
		VedioAuthActivity video = TestSupport.open(TestSupport.route(n -> n.openVideoAuth()));
		TextView state = video.findViewById(R.id.txt_vedio_auth_state);
		TestSupport.idleUntil(() -> state.getText().toString().equals(video.getString(R.string.txt_vedio_auth_none)));
		video.findViewById(R.id.btn_vedio_auth_record).performClick();
		// Recording goes through a second activity started for result, which in turn starts the
		// system video capture.
		Intent toRecorder = shadowOf(video).getNextStartedActivityForResult().intent;
		Activity recorder = TestSupport.open(toRecorder);
		Intent capture = shadowOf(recorder).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.getAction());
		File clip = File.createTempFile("clip", ".mp4");
		try (FileOutputStream out = new FileOutputStream(clip)) {
			// A small file is written so that the Uri returned below has a real file behind it to
			// upload.
			out.write(new byte[] { 0, 0, 0, 24, 'f', 't', 'y', 'p' });
		}
		// Results are delivered by hand from the inside out: first the capture result to the
		// recorder, then the recorder's own code and intent back to the verification screen.
		shadowOf(recorder).receiveResult(capture, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));
		shadowOf(video).receiveResult(toRecorder, shadowOf(recorder).getResultCode(), shadowOf(recorder).getResultIntent());
		// The screen finishes after uploading, and by then the server has stored a video_url under
		// its own base URL.
		TestSupport.idleUntil(video::isFinishing);
		assertTrue(anna.profile.get("video_url").getAsString().startsWith(server.baseUrl()));
	}

	@Test
	public void seeTheIncomeThenWithdrawAndExchange() {
		// Income is seeded directly in the server's gift routes; 12.5 appears as $12.5.
		server.part(GiftRoutes.class).income.put(anna.id, 12.5f);
		GiftReceviceActivity gifts = TestSupport.open(TestSupport.route(n -> n.openGiftReceive()));
		gifts.findViewById(R.id.txt_mymoney_receivegift).performClick();
		UserAccountsInfoActivity income = TestSupport.open(shadowOf(gifts).getNextStartedActivity());
		TextView dollars = income.findViewById(R.id.txt_dollor_useraccount);
		TestSupport.idleUntil(() -> dollars.getText().toString().equals("$12.5"));

		income.findViewById(R.id.btn_withdrawals_useraccount).performClick();
		UserWithdrawalsActivity withdraw = TestSupport.open(shadowOf(income).getNextStartedActivity());
		withdraw.findViewById(R.id.btn_commit_useraccount).performClick();
		assertEquals(withdraw.getString(R.string.tips_please_input_amount), TestSupport.toast());
		type(withdraw, R.id.edtxt_momeny_withdrawals, ".");
		withdraw.findViewById(R.id.btn_commit_useraccount).performClick();
		// An empty field and a lone point both give the enter-amount toast, and 20 exceeds the
		// 12.5 income and gives the balance toast.
		assertEquals("a lone point is no amount", withdraw.getString(R.string.tips_please_input_amount), TestSupport.toast());
		type(withdraw, R.id.edtxt_momeny_withdrawals, "20");
		withdraw.findViewById(R.id.btn_commit_useraccount).performClick();
		assertEquals(withdraw.getString(R.string.tips_withdrawals_balance), TestSupport.toast());
		type(withdraw, R.id.edtxt_momeny_withdrawals, "10");
		type(withdraw, R.id.edtxt_name_withdrawals, "Anna Lee");
		type(withdraw, R.id.edtxt_zfbaccount_withdrawals, "anna+pay&co@example.com");
		// A valid 10 out of 12.5 opens a confirm dialog; confirming sends the request and finishes
		// the screen, leaving 12.5 − 10 = 2.5 of income.
		withdraw.findViewById(R.id.btn_commit_useraccount).performClick();
		TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok_withdrawals) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok_withdrawals).performClick();
		assertTrue(withdraw.isFinishing());
		com.google.gson.JsonObject done = server.part(GiftRoutes.class).withdrawals.get(0);
		assertEquals("Anna Lee", done.get("name").getAsString());
		// The account text, which contains + and &, reaches the server unchanged.
		assertEquals("anna+pay&co@example.com", done.get("alipay_user_name").getAsString());
		assertEquals(2.5f, server.part(GiftRoutes.class).income.get(anna.id), 0.001f);

		income.findViewById(R.id.btn_huanjinbi_useraccount).performClick();
		// The exchange screen is the same activity opened from another button, with its own amount
		// field and button; the test waits until the server has credited the coins.
		UserWithdrawalsActivity exchange = TestSupport.open(shadowOf(income).getNextStartedActivity());
		type(exchange, R.id.edtxt_momeny_jinbi, "20");
		exchange.findViewById(R.id.btn_exchange_withdrawals).performClick();
		TestSupport.idleUntil(() -> anna.coins == 20);
	}
}
