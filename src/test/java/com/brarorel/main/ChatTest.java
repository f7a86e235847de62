/*
 * Drives the conversation list and the chat screen against the test API server, checking both what
 * the screens show and what the server's store records. Each test starts from two users with one
 * message each way and logs in as one of them. It opens MessageActivity, then opens ChatActivity
 * from the intent the list started when a row was tapped; both controllers are kept so tests can
 * pause and resume them. The sent helper reads the store's chats, so counts include the seeded
 * message: a count of 2 means one new message was sent.
 */
package com.brarorel.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.model.state.FlagsInfo;
import com.app.model.state.ProfileInfo;
import com.brarorel.main.activity.ChatActivity;
import com.brarorel.main.activity.MessageActivity;
import com.brarorel.main.activity.TranslateActivity;
import com.brarorel.main.activity.UserReportActivity;
import com.brarorel.main.activity.WebActivity;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshSwipeListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import mabeijianxi.camera.MediaRecorderActivity;

import apiserver.Store;

/** Chatting with another user, from the conversation list on. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest extends AppTest {

	private Store.User anna;
	private Store.User bob;
	/**
	 * Kept so a test can pause the list while the chat is in front and resume it later, as leaving
	 * it and coming back would.
	 */
	private ActivityController<MessageActivity> listScreen;
	/**
	 * Set by openChat; the translator tests pause and resume it around TranslateActivity.
	 */
	private ActivityController<ChatActivity> chatScreen;

	@Before
	public void setUp() {
		anna = TestSupport.otherUser(server, "Anna", 0);
		bob = TestSupport.otherUser(server, "Bob", 1);
		// One message each way, so every chat with Bob starts with two bubbles and sent(anna, bob)
		// with one entry.
		server.store.chat(anna, bob, "text/plain", "Hello Bob", 0);
		server.store.chat(bob, anna, "text/plain", "Hi Anna", 0);
	}

	/**
	 * Anna logs in on this phone; what she chatted before reached her old phone (no pushes wait),
	 * so this phone's conversations come from the server.
	 */
	private void logIn() {
		anna.pushes.clear();
		TestSupport.logIn(server, "Anna");
	}

	@After
	public void freeTheMicrophone() {
		// The audio source is set on the shadow class rather than on an instance, so it is cleared
		// here to keep it out of the next test.
		ShadowAudioRecord.clearSource();
	}

	private static ListView conversations(MessageActivity list) {
		// The rows live in the pull-to-refresh wrapper's inner ListView, which is what the row
		// helpers read.
		return ((PullToRefreshSwipeListView) list.findViewById(R.id.list_swipe_view)).getRefreshableView();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The conversation list (a tab of the main screen), its rows loaded. */
	private MessageActivity openList(int rows) {
		// Opened with a null intent, as a tab of the main screen; the controller is kept in
		// listScreen.
		listScreen = openScreen(MessageActivity.class, null);
		MessageActivity list = listScreen.get();
		// Rows come from the server after login, so the count is awaited before any row is read by
		// position.
		TestSupport.passUntil(() -> TestSupport.rows(conversations(list)) == rows);
		return list;
	}

	/** The chat the user opens by tapping that row of the conversation list. */
	private ChatActivity openChat(MessageActivity list, int row) {
		TestSupport.tapRow(conversations(list), row);
		// The tap only asks for a screen to start; the test reads that intent and opens the chat
		// from it itself.
		Intent intent = shadowOf(list).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
		chatScreen = openScreen(ChatActivity.class, intent);
		return chatScreen.get();
	}

	private ChatActivity openChatWithBob() {
		logIn();
		// Bob's is the only conversation, so it sits at row 0.
		return openChat(openList(1), 0);
	}

	private static ListView messages(ChatActivity chat) {
		return ((PullToRefreshListView) chat.findViewById(R.id.prl_message_chat)).getRefreshableView();
	}

	/** The texts of the chat's bubbles, top to bottom. */
	private static List<String> bubbles(ChatActivity chat) {
		ListView list = messages(chat);
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < TestSupport.rows(list); i++) {
			View row = TestSupport.row(list, i);
			// A row holds both a sent layout and a received layout. If the sent one is visible,
			// the message is the logged-in user's own and its text is read from tv_message_from;
			// otherwise it is read from tv_message_to.
			View mine = row.findViewById(R.id.rel_message_from);
			texts.add(text(row, mine.getVisibility() == View.VISIBLE ? R.id.tv_message_from : R.id.tv_message_to));
		}
		return texts;
	}

	/** The messages the server holds from one user to another, oldest first. */
	private List<JsonObject> sent(Store.User from, Store.User to) {
		List<JsonObject> list = new ArrayList<>();
		// Scans every stored chat and keeps store order, so index 0 is the seeded message and
		// index 1 is the first one a test sends.
		for (JsonObject c : server.store.chats) {
			if (c.get("sender_id").getAsString().equals(from.id) && c.get("receiver_id").getAsString().equals(to.id)) {
				list.add(c);
			}
		}
		return list;
	}


	/** The chat with Bob, paid for and with its history shown. */
	private ChatActivity openPaidChat() {
		// Set before the chat opens; the unpaid tests show that without it, sending leads to the
		// VIP page instead.
		anna.vip = true;
		ChatActivity chat = openChatWithBob();
		// Two rows means the seeded history has loaded; tests that add a message then wait for
		// three.
		TestSupport.passUntil(() -> TestSupport.rows(messages(chat)) == 2);
		return chat;
	}

	/** Taps an icon of the chat's action grid: 0 camera, 1 album, 2 video, 3 translate, 4 give VIP. */
	private static void tapAction(ChatActivity chat, int position) {
		GridView grid = chat.findViewById(R.id.grid_selector_view);
		// The child view at that position is passed as the clicked view, with the position also
		// used as the id.
		grid.performItemClick(grid.getChildAt(position), position, position);
	}

	private static PopupWindow popup() {
		// Null until a popup has been shown, which is why callers check it before using it.
		return shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** The url of the web page a screen opens. */
	private static String pageUrl(Intent intent) {
		assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
		// The screen passes the page address in the FlagsInfo extra under "param", read back
		// through getName.
		return ((FlagsInfo) intent.getSerializableExtra("param")).getName();
	}

	/** A picture file as a camera or the album leaves it. */
	private static File picture(File file) throws Exception {
		// The target may sit in a folder that does not exist yet, such as the album folder in the
		// cache.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// A 64 by 48 JPEG at quality 90 gives the app a real image to decode and upload.
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file;
	}

	/** The phone's microphone: a tone, a tenth of a second of it a read, as fast as it is spoken. */
	private static class Microphone implements ShadowAudioRecord.AudioRecordSource {
		/**
		 * Counts completed reads, so a test can tell whether recording still pulls from the
		 * microphone after it should have stopped.
		 */
		final AtomicInteger reads = new AtomicInteger();

		@Override
		public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
			// Gives at most 4410 samples a read; with the 100 ms sleep that paces the source at
			// 44100 samples a second, so a 1.5 s hold yields about 15 reads.
			int samples = Math.min(size, 4410);
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				// If the reading thread is interrupted, the read reports zero samples instead of
				// throwing.
				return 0;
			}
			for (int i = 0; i < samples; i++) {
				// A sine with amplitude 8000, well inside the range of a short, so the input is a
				// tone rather than silence and never overflows.
				buffer[offset + i] = (short) (8000 * Math.sin(i / 8.0));
			}
			reads.incrementAndGet();
			return samples;
		}
	}

	private static void touch(View view, int action, float y) {
		// Each event uses the current uptime as both down time and event time; x is fixed at 10
		// and only y moves.
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, y, 0));
	}

	/** Holds the talk button for that long (a long press first), sliding away before letting go if asked. */
	private static void holdToTalk(ChatActivity chat, long millis, boolean slideAway) throws Exception {
		View talk = chat.findViewById(R.id.iv_action_sound);
		// y of 10 is inside the button; the release point decides between sending and cancelling.
		touch(talk, MotionEvent.ACTION_DOWN, 10);
		// Advancing the main looper by 600 ms lets the long press fire before the hold begins.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		// A real sleep, not looper time, because Microphone paces its reads with real sleeps; this
		// sets the recording's length.
		Thread.sleep(millis);
		if (slideAway) {
			// Moving to y = -200, above the button's top edge, before release is the slide-away
			// that should cancel the message.
			touch(talk, MotionEvent.ACTION_MOVE, -200);
		}
		touch(talk, MotionEvent.ACTION_UP, slideAway ? -200 : 10);
		// Another 300 ms of looper time lets the release handling run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
	}

	/** The conversation list with Bob and Carol, who chatted with Anna too. */
	private MessageActivity openListWithCarol() {
		// Carol sends Anna one message before login, so the list opens with two conversations.
		Store.User carol = TestSupport.otherUser(server, "Carol", 0);
		server.store.chat(carol, anna, "text/plain", "Hey", 0);
		logIn();
		return openList(2);
	}

	@Test
	public void theConversationListOpensAChatWithItsHistory() {
		MessageActivity list = openListWithCarol();
		// Carol's message was stored last and her row is expected first, with Bob's second.
		assertEquals("Carol", text(TestSupport.row(conversations(list), 0), R.id.user_nickname));
		assertEquals("Bob", text(TestSupport.row(conversations(list), 1), R.id.user_nickname));

		ChatActivity chat = openChat(list, 1);
		assertEquals("Bob", ((TextView) chat.findViewById(R.id.txt_top_center)).getText().toString());
		TestSupport.passUntil(() -> TestSupport.rows(messages(chat)) == 2);
		// Oldest first: Anna's seeded text, then Bob's reply.
		assertEquals(List.of("Hello Bob", "Hi Anna"), bubbles(chat));
		// Compares screen x positions: the sender's bubble in row 0 must start farther right than
		// the partner's bubble in row 1.
		assertTrue("my text on the right", left(TestSupport.row(messages(chat), 0).findViewById(R.id.tv_message_from))
				> left(TestSupport.row(messages(chat), 1).findViewById(R.id.tv_message_to)));
	}

	/** Where the view starts, from the screen's left edge. */
	private static int left(View view) {
		int[] at = new int[2];
		// getLocationOnScreen fills in x and then y; only x is returned.
		view.getLocationOnScreen(at);
		return at[0];
	}

	@Test
	public void aTextReachesThePartner() {
		anna.vip = true;
		ChatActivity chat = openChatWithBob();
		TestSupport.passUntil(() -> TestSupport.rows(messages(chat)) == 2);
		EditText input = chat.findViewById(R.id.edtTxt_send_content);
		input.setText("How are you?");
		chat.findViewById(R.id.btn_send).performClick();
		TestSupport.passUntil(() -> TestSupport.rows(messages(chat)) == 3);
		assertEquals("How are you?", bubbles(chat).get(2));
		// The input box must be emptied once the text is sent.
		assertEquals("", input.getText().toString());
		// Index 1, because index 0 is the seeded Hello Bob.
		assertEquals("How are you?", sent(anna, bob).get(1).get("content").getAsString());
	}

	@Test
	public void anUnpaidUserIsSentToTheVipPage() {
		ChatActivity chat = openChatWithBob();
		TestSupport.passUntil(() -> TestSupport.rows(messages(chat)) == 2);
		type(chat, R.id.edtTxt_send_content, "How are you?");
		chat.findViewById(R.id.btn_send).performClick();
		// Without VIP, the send tap opens the store page for a VIP fee instead of sending.
		assertTrue(pageUrl(TestSupport.nextScreen(chat)).contains("/m/products?fee_type=vip"));
		// Still only the seeded message: nothing reached the server.
		assertEquals(1, sent(anna, bob).size());
	}

	@Test
	public void holdingToTalkSendsAVoiceMessage() throws Exception {
		// Installed before the chat opens, so every recording reads this tone.
		ShadowAudioRecord.setSource(new Microphone());
		ChatActivity chat = openPaidChat();
		holdToTalk(chat, 1500, false);
		TestSupport.passUntil(() -> sent(anna, bob).size() == 2);
		JsonObject voice = sent(anna, bob).get(1);
		assertEquals("audio/mp3", voice.get("type").getAsString());
		// The store keeps the duration as a whole number; a 1.5 s hold must give at least 1.
		assertTrue(voice.get("duration").getAsInt() >= 1);
		TestSupport.passUntil(() -> TestSupport.rows(messages(chat)) == 3);
		// The bubble shows that duration followed by a double quote; for example, a duration of 1
		// shows as 1".
		assertEquals(voice.get("duration").getAsInt() + "\"",
				text(TestSupport.row(messages(chat), 2), R.id.tv_sound_duration));
	}

	@Test
	public void aVoiceMessageTooShortOrSlidAwayFromIsNotSent() throws Exception {
		Microphone microphone = new Microphone();
		ShadowAudioRecord.setSource(microphone);
		ChatActivity chat = openPaidChat();
		// A hold of zero length is too short and must raise the message_luzhishijianduan_tips
		// toast.
		holdToTalk(chat, 0, false);
		TestSupport.passUntil(() -> chat.getString(R.string.message_luzhishijianduan_tips)
				.equals(TestSupport.toast()));

		Thread.sleep(600);
		holdToTalk(chat, 800, true);
		// Reads counted just after letting go. At most one more may finish, since a read already
		// in its 100 ms sleep can still complete.
		int reads = microphone.reads.get();
		Thread.sleep(500);
		assertTrue("the microphone is let go", microphone.reads.get() <= reads + 1);
		// Two more seconds of looper time give any delayed send its chance before the count is
		// checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// Neither hold sent anything: only the seeded message remains.
		assertEquals(1, sent(anna, bob).size());
	}

	@Test
	public void aPhotoFromTheCameraOrTheAlbumIsSent() throws Exception {
		ChatActivity chat = openPaidChat();
		tapAction(chat, 0);
		Intent camera = shadowOf(chat).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// A camera writes its photo to the EXTRA_OUTPUT path, so the test writes one there before
		// reporting success.
		picture(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		// The result carries an empty intent; the app has to find the photo at the path it chose
		// itself.
		shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, new Intent());
		TestSupport.passUntil(() -> sent(anna, bob).size() == 2);

		tapAction(chat, 1);
		Intent album = shadowOf(chat).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, album.getAction());
		File picked = picture(new File(app.getCacheDir(), "album/beach.jpg"));
		// The album pick returns the chosen file's uri as the result's data.
		shadowOf(chat).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		TestSupport.passUntil(() -> sent(anna, bob).size() == 3);
		// Both photos, at indexes 1 and 2 after the seeded message, must be stored as JPEG with
		// content that mentions small_url.
		for (JsonObject photo : sent(anna, bob).subList(1, 3)) {
			assertEquals("image/jpeg", photo.get("type").getAsString());
			assertTrue(photo.get("content").getAsString().contains("small_url"));
		}
		// Four rows in all, two seeded and two photos; the last row must show its image view.
		TestSupport.passUntil(() -> TestSupport.rows(messages(chat)) == 4);
		assertEquals(View.VISIBLE, TestSupport.row(messages(chat), 3).findViewById(R.id.img_message_chat_content).getVisibility());
	}

	@Test
	public void aRecordedVideoIsSent() throws Exception {
		ChatActivity chat = openPaidChat();
		tapAction(chat, 2);
		TestSupport.passUntil(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.btn_record_media) != null);
		// The video action first shows a dialog, and its record button starts the recorder screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_record_media).performClick();
		Intent toRecorder = shadowOf(chat).getNextStartedActivity();
		assertEquals(MediaRecorderActivity.class.getName(), toRecorder.getComponent().getClassName());

		MediaRecorderActivity recorder = open(MediaRecorderActivity.class, toRecorder);
		// The recorder starts its own camera screen; the test answers it with a 2048-byte clip
		// written to the cache.
		Intent camera = shadowOf(recorder).getNextStartedActivity();
		File clip = new File(app.getCacheDir(), "clip.mp4");
		java.nio.file.Files.write(clip.toPath(), new byte[2048]);
		shadowOf(recorder).receiveResult(camera, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));
		// The recorder's result is handed to the chat by hand, as the platform would do when the
		// recorder finishes.
		shadowOf(chat).receiveResult(toRecorder, shadowOf(recorder).getResultCode(), shadowOf(recorder).getResultIntent());
		TestSupport.passUntil(() -> sent(anna, bob).size() == 2);
		JsonObject video = sent(anna, bob).get(1);
		assertEquals("video/mp4", video.get("type").getAsString());
		assertTrue(video.get("content").getAsString().contains("video_image_url"));
	}

	@Test
	public void onlyVipMembersMaySendVideos() {
		ChatActivity chat = openChatWithBob();
		tapAction(chat, 2);
		// Without VIP, the dialog offers txt_pay_vip instead of the record button, and that leads
		// to the VIP store page.
		TestSupport.passUntil(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.txt_pay_vip) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.txt_pay_vip).performClick();
		assertTrue(pageUrl(TestSupport.nextScreen(chat)).contains("/m/products?fee_type=vip"));
	}

	/** The gift a cell of the gift store shows, tapped. */
	private static void pickGift(int cell) {
		android.support.v4.view.ViewPager pager = popup().getContentView().findViewById(R.id.view_pager_gift);
		// Only the first pager page is used; the tap goes to the cell's view_seletor_bg.
		GridView page = (GridView) pager.getChildAt(0);
		page.getChildAt(cell).findViewById(R.id.view_seletor_bg).performClick();
	}

	@Test
	public void aGiftIsSentForCoins() {
		// Twenty coins are enough for the choice made below; the balance must drop to 10 after
		// sending.
		anna.coins = 20;
		ChatActivity chat = openPaidChat();
		chat.findViewById(R.id.iv_chat_gift).performClick();
		TestSupport.passUntil(() -> popup() != null && popup().isShowing());
		// The store's balance field must show the 20 coins just set.
		assertEquals("20", text(popup().getContentView(), R.id.txt_have_money));
		pickGift(0);
		// Chosen before sending; the test expects it to make the gift_number 10 and to cost 10 of
		// the 20 coins.
		popup().getContentView().findViewById(R.id.layout_item_6).performClick();
		popup().getContentView().findViewById(R.id.btn_send_gift).performClick();
		TestSupport.passUntil(() -> sent(anna, bob).size() == 2);
		assertEquals(10, anna.coins);
		assertEquals(10, sent(anna, bob).get(1).get("gift_number").getAsInt());
		TestSupport.passUntil(() -> TestSupport.rows(messages(chat)) == 3);
		// A non-null gift animation view means the new row was built as a gift bubble.
		assertTrue(TestSupport.row(messages(chat), 2).findViewById(R.id.iv_message_gift_anim) != null);
	}

	@Test
	public void aGiftNeedsAChoiceAndEnoughCoins() {
		ChatActivity chat = openPaidChat();
		chat.findViewById(R.id.iv_chat_gift).performClick();
		TestSupport.passUntil(() -> popup() != null && popup().isShowing());
		// Sending with nothing picked keeps the store open and asks for a gift by toast.
		popup().getContentView().findViewById(R.id.btn_send_gift).performClick();
		assertEquals(chat.getString(R.string.txt_please_seletor_gift), TestSupport.toast());
		// Cell 7 holds no gift, so tapping it selects nothing and sending still leaves the popup
		// up.
		pickGift(7);
		popup().getContentView().findViewById(R.id.btn_send_gift).performClick();
		assertTrue("an empty cell is no choice", popup().isShowing());

		// With anna.coins never set in this test, sending a real gift opens the money store page
		// and stores nothing.
		pickGift(0);
		popup().getContentView().findViewById(R.id.btn_send_gift).performClick();
		assertTrue(pageUrl(TestSupport.nextScreen(chat)).contains("/m/products?fee_type=money"));
		assertEquals(1, sent(anna, bob).size());
	}

	@Test
	public void vipIsGivenOnTheStorePageWhereBillingIsUnavailable() {
		ChatActivity chat = openChatWithBob();
		// Action 4 is giving VIP; its dialog's txt_sure_giving confirms and opens the store page
		// meant for Bob.
		tapAction(chat, 4);
		ShadowDialog.getLatestDialog().findViewById(R.id.txt_sure_giving).performClick();
		Intent store = TestSupport.nextScreen(chat);
		assertTrue(pageUrl(store).contains("fee_type=vip"));
		// The receiver's id travels in the page address.
		assertTrue(pageUrl(store).contains("receiver_user_id=" + bob.id));

		WebActivity page = open(WebActivity.class, store);
		WebView web = page.findViewById(R.id.cwebview_main);
		String buy = server.baseUrl() + "/m/products/buy?payment_type=google&product_id=vip_1m&receiver_user_id=" + bob.id;
		// The page's WebViewClient must take over the buy address (returning true) instead of
		// loading it, and then warn by toast that Google payments are unavailable.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, buy));
		assertEquals(page.getString(R.string.google_pay_unavailable), TestSupport.toast());
		// Nobody became VIP: the purchase never went through.
		assertTrue(!bob.vip && !anna.vip);
	}

	@Test
	public void aMessageIsTranslatedIntoTheLanguagePicked() {
		ChatActivity chat = openPaidChat();
		TestSupport.row(messages(chat), 1).findViewById(R.id.lin_tranceform_to).performClick();
		// Tapping the translate link under Bob's message in row 1 shows the language list in a
		// dialog.
		ListView languages = ShadowDialog.getLatestDialog().findViewById(R.id.lv_select_language);
		String[] codes = chat.getResources().getStringArray(R.array.tranceform_code);
		// Position 6 is picked; the expected bubble is that entry of tranceform_code in brackets,
		// followed by the original text.
		languages.performItemClick(null, 6, 6);
		TestSupport.passUntil(() -> bubbles(chat).get(1).equals("[" + codes[6] + "] Hi Anna"));
		// Only the tapped message changes; Anna's own message stays as it was.
		assertEquals("Hello Bob", bubbles(chat).get(0));
	}

	@Test
	public void aMessageIsDeleted() {
		ChatActivity chat = openPaidChat();
		// A long press on Anna's own bubble opens a popup with a delete entry.
		TestSupport.row(messages(chat), 0).findViewById(R.id.tv_message_from).performLongClick();
		popup().getContentView().findViewById(R.id.tv_delete).performClick();
		TestSupport.passUntil(() -> TestSupport.rows(messages(chat)) == 1);
		assertEquals(List.of("Hi Anna"), bubbles(chat));
		// The server still holds the seeded anna-to-bob message; only the chat's row is gone.
		assertEquals(1, sent(anna, bob).size());
	}

	/** The chat's menu (the icon at the top right): its reasons, one tapped. */
	private static void report(ChatActivity chat, int reason) {
		chat.findViewById(R.id.btn_top_right).performClick();
		TestSupport.passUntil(() -> popup() != null && popup().getContentView().findViewById(R.id.lv_report_popwin) != null);
		ListView reasons = popup().getContentView().findViewById(R.id.lv_report_popwin);
		// Idling the main looper lays out the reason rows, so getChildAt finds the one to tap.
		shadowOf(Looper.getMainLooper()).idle();
		// Reason 0 reports the partner and reason 1 blocks, as the two tests below use them.
		reasons.performItemClick(reasons.getChildAt(reason), reason, reason);
	}

	@Test
	public void thePartnerIsBlockedFromTheMenuAndTheConversationGoes() {
		ChatActivity chat = openPaidChat();
		// Paused now and resumed after the block, as coming back to the list would, after which
		// Bob's row is expected to be gone.
		listScreen.pause();
		report(chat, 1);
		Dialog confirm = ShadowDialog.getLatestDialog();
		// The chat finishes at once, while the block is awaited on the server.
		confirm.findViewById(R.id.btn_ok_comfim).performClick();
		assertTrue(chat.isFinishing());
		TestSupport.passUntil(() -> server.store.blocked(anna, bob));
		listScreen.resume();
		TestSupport.passUntil(() -> TestSupport.rows(conversations((MessageActivity) listScreen.get())) == 0);
	}

	@Test
	public void thePartnerIsReportedFromTheMenu() {
		ChatActivity chat = openPaidChat();
		report(chat, 0);
		Intent toReport = shadowOf(chat).getNextStartedActivity();
		assertEquals(UserReportActivity.class.getName(), toReport.getComponent().getClassName());
		// The ProfileInfo bio carries the partner's id to the report screen.
		assertEquals(bob.id, ((ProfileInfo) toReport.getSerializableExtra("param")).getBio());
	}

	@Test
	public void thePartnerIsFollowedFromTheBanner() {
		ChatActivity chat = openPaidChat();
		View banner = chat.findViewById(R.id.lin_isfolloweuser);
		// The banner appears once loading completes; following hides it and records the follow
		// without blocking.
		TestSupport.passUntil(() -> banner.getVisibility() == View.VISIBLE);
		chat.findViewById(R.id.imbtn_like_chat).performClick();
		TestSupport.passUntil(() -> banner.getVisibility() == View.GONE);
		assertTrue(server.store.follows(anna, bob));
		assertTrue(!server.store.blocked(anna, bob));
	}

	@Test
	public void aMessageArrivesInTheOpenChat() {
		ChatActivity chat = openPaidChat();
		// Stored on the server while the chat is open; no user action follows, so the new row must
		// arrive on its own.
		server.store.chat(bob, anna, "text/plain", "Are you there?", 0);
		TestSupport.passUntil(() -> TestSupport.rows(messages(chat)) == 3);
		assertEquals("Are you there?", bubbles(chat).get(2));
	}

	private static void pressBack(Activity screen) {
		// Calls onKeyDown directly with a back key-down, which the chat answers by finishing.
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void aMessageArrivingWhileAwayShowsUnreadUntilRead() {
		logIn();
		MessageActivity list = openList(1);
		// Arrives after the list has loaded; the returned record is the same object whose accepted
		// flag is checked below.
		JsonObject incoming = server.store.chat(bob, anna, "text/plain", "Are you there?", 0);
		View badge = TestSupport.row(conversations(list), 0).findViewById(R.id.message_count);
		TestSupport.passUntil(() -> badge.getVisibility() == View.VISIBLE);
		// One unread message shows as 1 in the row's badge.
		assertEquals("1", ((TextView) badge).getText().toString());

		ChatActivity chat = openChat(list, 0);
		// The chat is now in front, so the list is paused as the platform would do.
		listScreen.pause();
		// Only the new message is expected in this chat, not the two seeded ones.
		TestSupport.passUntil(() -> TestSupport.rows(messages(chat)) == 1);
		assertEquals(List.of("Are you there?"), bubbles(chat));
		pressBack(chat);
		assertTrue(chat.isFinishing());
		// Leaving the chat must mark the message accepted on the server.
		TestSupport.passUntil(() -> incoming.get("accepted").getAsBoolean());
		listScreen.resume();
		// After the resume, the badge on Bob's row must hide.
		TestSupport.passUntil(() -> TestSupport.row(conversations(list), 0).findViewById(R.id.message_count).getVisibility() == View.GONE);
	}

	/** Swipes the row of that item to the left, as a finger does. */
	private static void swipeLeft(ListView list, int position) {
		View row = TestSupport.row(list, position);
		// The gesture runs along the row's vertical middle.
		float y = row.getTop() + row.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		// Down 20 px from the right edge, moved 200 px left at 50 ms and lifted there at 100 ms: a
		// 200 px swipe to the left.
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, list.getWidth() - 20, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, list.getWidth() - 220, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, list.getWidth() - 220, y, 0));
	}

	@Test
	public void aConversationIsDeletedFromTheList() {
		MessageActivity list = openListWithCarol();
		swipeLeft(conversations(list), 1);
		List<String> menu = TestSupport.texts(TestSupport.row(conversations(list), 1));
		assertTrue(menu.toString(), menu.contains(list.getString(R.string.delete)));
		// The delete text is found among the row's touchables rather than by id, and then clicked.
		for (View item : TestSupport.row(conversations(list), 1).getTouchables()) {
			if (item instanceof TextView && ((TextView) item).getText().toString().equals(list.getString(R.string.delete))) {
				item.performClick();
			}
		}
		// A confirmation dialog follows, and its confirm button deletes the conversation.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete_comfim).performClick();
		TestSupport.passUntil(() -> TestSupport.rows(conversations(list)) == 1);
		assertEquals("Carol", text(TestSupport.row(conversations(list), 0), R.id.user_nickname));
	}

	/** The translator the chat's translate icon opens, the chat left for it. */
	private TranslateActivity openTranslator(ChatActivity chat) {
		tapAction(chat, 3);
		Intent toTranslator = shadowOf(chat).getNextStartedActivity();
		assertEquals(bob.id, ((ProfileInfo) toTranslator.getSerializableExtra("param")).getBio());
		// Pausing the chat matches leaving it for the translator; sendTranslated resumes it.
		chatScreen.pause();
		return open(TranslateActivity.class, toTranslator);
	}

	/** Types the text, has it translated and sends it; the translator closes, back to the chat. */
	private String sendTranslated(TranslateActivity translator, String text) {
		// The expected result is the third entry of language_code in brackets, then the text, so
		// "Good night" comes back with that code in front.
		String translation = "[" + translator.getResources().getStringArray(R.array.language_code)[2] + "] " + text;
		TextView translated = translator.findViewById(R.id.txt_after_translate);
		type(translator, R.id.edit_translate_content, text);
		translator.findViewById(R.id.txt_translate_btn).performClick();
		TestSupport.passUntil(() -> translated.getText().toString().equals(translation));
		translator.findViewById(R.id.txt_send).performClick();
		// Sending closes the translator; the chat is resumed only after it has finished, as the
		// platform would do.
		TestSupport.passUntil(translator::isFinishing);
		chatScreen.resume();
		return translation;
	}

	@Test
	public void aMessageIsWrittenTranslatedAndSentFromTheTranslator() {
		ChatActivity chat = openPaidChat();
		TranslateActivity translator = openTranslator(chat);
		TextView translated = translator.findViewById(R.id.txt_after_translate);
		// Translating and sending with the box empty must do nothing: the result stays blank and
		// no message is stored.
		translator.findViewById(R.id.txt_translate_btn).performClick();
		translator.findViewById(R.id.txt_send).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("", translated.getText().toString());

		// Reuses the translator opened above; the first translated message becomes index 1 on the
		// server.
		String first = sendTranslated(translator, "Good night");
		assertEquals(first, sent(anna, bob).get(1).get("content").getAsString());
		// The second message needs a new translator, since the first one has finished.
		String second = sendTranslated(openTranslator(chat), "Sleep well");
		TestSupport.passUntil(() -> TestSupport.rows(messages(chat)) == 4);
		assertEquals(List.of(first, second), bubbles(chat).subList(2, 4));
	}

	@Test
	public void aConversationIsDeletedByALongPress() throws Exception {
		MessageActivity list = openListWithCarol();
		// A long press on Bob's row opens a popup with a delete entry.
		TestSupport.row(conversations(list), 1).performLongClick();
		popup().getContentView().findViewById(R.id.tv_delete).performClick();
		TestSupport.passUntil(() -> TestSupport.rows(conversations(list)) == 1);
		assertEquals("Carol", text(TestSupport.row(conversations(list), 0), R.id.user_nickname));
		// Unlike deleting one message, deleting the conversation empties Anna's history with Bob
		// on the server.
		assertEquals(0, TestSupport.call(server, anna, "/api/chats/history", "receiver_id", bob.id)
				.getAsJsonArray("chats").size());
	}
}
