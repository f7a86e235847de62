/*
 * Robolectric tests for the moments feed, one moment's page, a user's moments pages, the write
 * screen with its photo and video pickers, and the photo album, run against a local server whose
 * store the tests read and change directly. Each test seeds data through server calls made as the
 * author, logs Anna in, and opens screens with open(...). It then clicks views and checks both
 * what the screen shows and what the server now holds, read back as Carol through held() or
 * TestSupport.call. Photos and videos for moments or the album are sent by upload(), a hand-built
 * multipart post. The Gallery provider answers MediaStore queries from two static lists, which
 * each test fills before the pickers open and which are cleared after every test.
 */
package com.brarorel.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.activity.CropActivity;
import com.app.api.ServiceFactory;
import com.app.model.dao.bean.ChatUserB;
import com.app.model.state.FlagsInfo;
import com.app.model.state.ProfileInfo;
import com.app.widget.ClipImageView;
import com.brarorel.main.activity.AlbumActivity;
import com.brarorel.main.activity.CenterPhotoActivity;
import com.brarorel.main.activity.ChatActivity;
import com.brarorel.main.activity.MineDetailsActivity;
import com.brarorel.main.activity.MomentDetailsActivity;
import com.brarorel.main.activity.PhotoActivity;
import com.brarorel.main.activity.SingleFeedActivity;
import com.brarorel.main.activity.UserFeedActivity;
import com.brarorel.main.activity.UserPhotoPagerActivity;
import com.brarorel.main.activity.UserWriteFeedsActivity;
import com.brarorel.main.activity.VedioAuthActivity;
import com.brarorel.main.activity.WebActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import apiserver.Store;
import dmcbig.mediapicker.PickerActivity;
import mabeijianxi.camera.VideoPlayerActivity;

/** Moments (feeds), their likes and comments, and the photo album. */
@RunWith(RobolectricTestRunner.class)
public class FeedsTest extends AppTest {

	/**
	 * Fixture users, made afresh before each test; tests change fields such as vip, coins and
	 * profile on these objects directly and expect the app to see the change on its next request.
	 */
	private Store.User anna;
	private Store.User bob;
	private Store.User carol;

	/**
	 * Runs before every test, so no user state carries over from one test to the next.
	 */
	@Before
	public void setUp() throws Exception {
		anna = TestSupport.otherUser(server, "Anna", 0);
		bob = TestSupport.otherUser(server, "Bob", 1);
		carol = TestSupport.otherUser(server, "Carol", 0);
	}

	/**
	 * Gallery's lists are static, so without this clearing, files added by one test would appear
	 * in the album or picker of the next.
	 */
	@After
	public void emptyTheGallery() {
		Gallery.images.clear();
		Gallery.videos.clear();
	}

	/** The feed screen (a tab of the main screen) once Anna has logged in, that many moments shown. */
	private UserFeedActivity openFeedScreen(int moments) {
		// Anna's session is set up on the server before the screen opens, so the screen's first
		// load is made as Anna.
		TestSupport.logIn(server, "Anna");
		UserFeedActivity screen = open(UserFeedActivity.class, null);
		// The count must match exactly; a screen that shows more or fewer rows than the caller
		// seeded never meets this condition.
		TestSupport.passUntil(() -> TestSupport.rows(feeds(screen)) == moments);
		return screen;
	}

	private static ListView feeds(Activity screen) {
		// The pull-to-refresh wrapper holds the real ListView, and rows are read from that inner
		// list.
		return ((PullToRefreshListView) screen.findViewById(R.id.prl_view_moment)).getRefreshableView();
	}

	/** A moment of that user's, made on the user's own device; returns its id. */
	private String moment(Store.User author, String text) throws Exception {
		// The moment is created with a plain server call rather than through the UI; the "id" of
		// the JSON reply is returned as a string for later lookups.
		return TestSupport.call(server, author, "/api/feeds/create", "content", text).get("id").getAsString();
	}

	/** A moment with files (part name, file, ...: file0.. photos, video_file and video_image_file). */
	private String moment(Store.User author, String text, Object... files) throws Exception {
		// For example, files {"file0", a, "file1", b} give parts {"content", text, "file0", a,
		// "file1", b}. copyOf pads the two-item array with nulls up to the full length, and
		// arraycopy then fills those slots from index 2.
		Object[] parts = Arrays.copyOf(new Object[] { "content", text }, files.length + 2);
		System.arraycopy(files, 0, parts, 2, files.length);
		return upload(author, "/api/feeds/create", parts).get("id").getAsString();
	}

	/** What that user's device uploads: a multipart post of parts (name, text or file, ...). */
	private JsonObject upload(Store.User as, String path, Object... parts) throws Exception {
		// A fresh boundary is made for each post from the current nanoTime.
		String boundary = "part" + System.nanoTime();
		// The session id comes straight from the store's login for that user and travels as the
		// sid query parameter, so no login through the app is needed.
		HttpURLConnection http = (HttpURLConnection) new URL(server.baseUrl() + path + "?sid="
				+ server.store.login(as, null)).openConnection();
		// Enabling output makes HttpURLConnection send the request as a POST with a body.
		http.setDoOutput(true);
		http.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		try (DataOutputStream out = new DataOutputStream(http.getOutputStream())) {
			// Parts are read in name/value pairs, so an odd-length array throws at parts[i + 1].
			for (int i = 0; i < parts.length; i += 2) {
				out.writeBytes("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + parts[i] + "\"");
				// A File value becomes a file part carrying its name and raw bytes, with no
				// per-part content type. Any other value is written with writeBytes, which keeps
				// only the low byte of each character, so text parts should be ASCII.
				if (parts[i + 1] instanceof File) {
					out.writeBytes("; filename=\"" + ((File) parts[i + 1]).getName() + "\"\r\n\r\n");
					out.write(Files.readAllBytes(((File) parts[i + 1]).toPath()));
				} else {
					out.writeBytes("\r\n\r\n" + parts[i + 1]);
				}
				out.writeBytes("\r\n");
			}
			// The closing boundary ends with "--". The try block closes the stream before the
			// reply is read.
			out.writeBytes("--" + boundary + "--\r\n");
		}
		try (InputStream in = http.getInputStream()) {
			// The whole reply is read and parsed; getAsJsonObject throws if the server answers
			// with anything other than a JSON object.
			return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
		}
	}

	/** A picture file, as a camera leaves it. */
	private File picture(String name) throws Exception {
		// 64×48 is the default size; tests that need larger pictures for the pickers pass 400×300.
		return picture(name, 64, 48);
	}

	private File picture(String name, int width, int height) throws Exception {
		// Files go in the app's cache directory under the given name, so reusing a name overwrites
		// the earlier picture.
		File file = new File(app.getCacheDir(), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			// A blank ARGB bitmap is compressed as a JPEG at quality 90; only its size and format
			// matter to the tests.
			Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file;
	}

	/** The moment as the server now holds it, as a third user sees it. */
	private JsonObject held(String id) {
		// Checked exceptions are wrapped in an AssertionError so this method can be called inside
		// passUntil lambdas, which cannot throw them.
		try {
			return TestSupport.call(server, carol, "/api/feeds/show", "id", id);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void theNewestAndTheFriendsMomentsAreLikedCommentedAndTranslated() throws Exception {
		// Bob's moment is posted first and Carol's second. The list is expected newest first, so
		// Carol's is row 0 and Bob's is row 1.
		String sunny = moment(bob, "Sunny day");
		moment(carol, "Rainy day");
		// Anna follows Bob but not Carol; the friends tab checked at the end depends on this.
		TestSupport.call(server, anna, "/api/followers/follow", "user_id", bob.id);
		UserFeedActivity screen = openFeedScreen(2);
		ListView list = feeds(screen);
		assertEquals("Rainy day", text(TestSupport.row(list, 0), R.id.txt_item_monologue));
		assertEquals("Sunny day", text(TestSupport.row(list, 1), R.id.txt_item_monologue));

		// Liking Bob's moment should reveal the likes strip on that row and raise the server's
		// like count to 1.
		TestSupport.row(list, 1).findViewById(R.id.btn_feed_zan).performClick();
		TestSupport.passUntil(() -> TestSupport.row(list, 1).findViewById(R.id.layout_zan_view).getVisibility() == View.VISIBLE);
		assertEquals("1", held(sunny).get("like_users_num").getAsString());

		TestSupport.row(list, 1).findViewById(R.id.txt_send_review).performClick();
		type(screen, R.id.edit_input_comment, "Lovely");
		screen.findViewById(R.id.layout_send_icon).performClick();
		// The row shows the comment as name, a full-width colon, then the text.
		TestSupport.passUntil(() -> TestSupport.texts(TestSupport.row(list, 1)).contains("Anna：Lovely"));
		assertEquals("Lovely", held(sunny).getAsJsonArray("feed_comments").get(0).getAsJsonObject().get("content").getAsString());

		TestSupport.row(list, 1).findViewById(R.id.btn_feed_translate).performClick();
		ListView languages = ShadowDialog.getLatestDialog().findViewById(R.id.lv_select_language);
		// The seventh language entry is chosen. The expected moment text is that entry's code from
		// tranceform_code, in brackets, before the original text.
		languages.performItemClick(null, 6, 6);
		String code = screen.getResources().getStringArray(R.array.tranceform_code)[6];
		TestSupport.passUntil(() -> text(TestSupport.row(list, 1), R.id.txt_item_monologue).equals("[" + code + "] Sunny day"));

		// The friends tab is expected to list only Bob's moment, since Anna follows only Bob.
		screen.findViewById(R.id.rb_user_moment).performClick();
		TestSupport.passUntil(() -> TestSupport.rows(list) == 1);
		assertEquals("Bob", text(TestSupport.row(list, 0), R.id.txt_item_name));
	}

	@Test
	public void aMomentsMenuHidesItsAuthorOrDeletesOnesOwn() throws Exception {
		moment(bob, "Sunny day");
		String mine = moment(anna, "Breakfast");
		UserFeedActivity screen = openFeedScreen(2);
		ListView list = feeds(screen);
		// Row 1 is Bob's older moment. Its menu entry hides it from the list and is expected to
		// leave Anna blocking Bob on the server.
		TestSupport.row(list, 1).findViewById(R.id.iv_report_icon).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.feeds_notlook_report).performClick();
		TestSupport.passUntil(() -> TestSupport.rows(list) == 1 && server.store.blocked(anna, bob));

		// After Bob's row is gone, row 0 is Anna's own moment, and the same menu's other entry
		// deletes it. The server is expected to answer error -1 once the moment no longer exists.
		TestSupport.row(list, 0).findViewById(R.id.iv_report_icon).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.feeds_like_report).performClick();
		TestSupport.passUntil(() -> held(mine).get("error").getAsInt() == -1);
	}

	@Test
	public void anEmptyCommentIsNotSent() throws Exception {
		String sunny = moment(bob, "Sunny day");
		UserFeedActivity screen = openFeedScreen(1);
		ListView list = feeds(screen);
		TestSupport.row(list, 0).findViewById(R.id.txt_send_review).performClick();
		// A comment of only spaces counts as empty: the toast is expected, and the server must
		// still hold no comments.
		type(screen, R.id.edit_input_comment, "   ");
		assertEquals(screen.getString(R.string.txt_send_comment_null),
				TestSupport.toastAfter(() -> screen.findViewById(R.id.layout_send_icon).performClick()));
		assertEquals(0, held(sunny).getAsJsonArray("feed_comments").size());
	}

	@Test
	public void aMomentsPhotosAreSeenFullScreenAndItsVideoPlayed() throws Exception {
		// Bob's moment with two photos is the older one, so it sits at row 1 under Carol's video
		// moment.
		moment(bob, "Beach", "file0", picture("a.jpg"), "file1", picture("b.jpg"));
		File clip = new File(app.getCacheDir(), "clip.mp4");
		// The clip is 1024 zero bytes. It is never decoded; only the path the player receives is
		// checked.
		Files.write(clip.toPath(), new byte[1024]);
		moment(carol, "Dance", "video_file", clip, "video_image_file", picture("c.jpg"));
		UserFeedActivity screen = openFeedScreen(2);
		ListView list = feeds(screen);

		GridView photos = TestSupport.row(list, 1).findViewById(R.id.grid_view_photos);
		// Tapping the second photo should open the pager on it, so its title is expected to read "
		// (2/2)".
		photos.performItemClick(photos.getChildAt(1), 1, 1);
		Intent pager = TestSupport.started();
		assertEquals(UserPhotoPagerActivity.class.getName(), pager.getComponent().getClassName());
		UserPhotoPagerActivity photoScreen = open(UserPhotoPagerActivity.class, pager);
		assertTrue(TestSupport.texts(photoScreen.getWindow().getDecorView()).contains(" (2/2)"));

		// The video row's play area goes straight to the player screen, with the clip's path in
		// the "path" extra.
		TestSupport.row(list, 0).findViewById(R.id.layout_play_video).performClick();
		Intent player = TestSupport.nextScreen(screen);
		assertEquals(VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
		assertTrue(player.getStringExtra("path").endsWith(".mp4"));
	}

	@Test
	public void oneMomentIsOpenedWithAllItsCommentsCommentedAndItsAuthorBlocked() throws Exception {
		String sunny = moment(bob, "Sunny day");
		// Eleven comments by Carol, so the feed row offers the "more comments" link, which opens
		// the moment on its own page.
		for (int i = 1; i <= 11; i++) {
			TestSupport.call(server, carol, "/api/feed_comments/create", "feed_id", sunny, "content", "Nice " + i);
		}
		UserFeedActivity screen = openFeedScreen(1);
		ListView list = feeds(screen);
		TestSupport.row(list, 0).findViewById(R.id.txt_more_comment).performClick();
		Intent toMoment = TestSupport.started();
		assertEquals(SingleFeedActivity.class.getName(), toMoment.getComponent().getClassName());

		SingleFeedActivity one = open(SingleFeedActivity.class, toMoment);
		ListView shown = ((PullToRefreshListView) one.findViewById(R.id.prl_single_feed)).getRefreshableView();
		TestSupport.passUntil(() -> TestSupport.rows(shown) == 1);
		List<String> texts = TestSupport.texts(TestSupport.row(shown, 0));
		// The single-moment page is expected to include the last comment, "Nice 11", in its one
		// row.
		assertTrue(texts.toString(), texts.contains("Sunny day") && texts.contains("Carol：Nice 11"));

		TestSupport.row(shown, 0).findViewById(R.id.txt_send_review).performClick();
		type(one, R.id.edit_input_comment, "Lovely");
		one.findViewById(R.id.layout_send_icon).performClick();
		// Anna's comment makes twelve on the server.
		TestSupport.passUntil(() -> held(sunny).getAsJsonArray("feed_comments").size() == 12);

		one.findViewById(R.id.btn_top_right).performClick();
		ListView menu = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.lv_report_popwin);
		// The second entry of the top-right menu is expected to block Bob.
		menu.performItemClick(null, 1, 1);
		TestSupport.passUntil(() -> server.store.blocked(anna, bob));
	}

	/** A screen of the app opened through the app's own router, from the screen shown. */
	private Intent routed(Runnable route) {
		// The route calls the app's navigator, which starts a screen from the one currently shown;
		// started() then returns that start intent.
		route.run();
		return TestSupport.started();
	}

	@Test
	public void aUsersMomentsPageLoadsItsNextPageBelowTheFirst() throws Exception {
		// Eleven moments by Bob, oldest "Day 1" to newest "Day 11".
		for (int i = 1; i <= 11; i++) {
			moment(bob, "Day " + i);
		}
		PullToRefreshListView pull = bobsMomentsPage().findViewById(R.id.prl_moment_details);
		ListView list = pull.getRefreshableView();
		// The page has a header row (see the test below, where two moments give three rows).
		// Eleven rows are therefore the header plus the first ten moments.
		TestSupport.passUntil(() -> TestSupport.rows(list) == 11);
		TestSupport.pullUp(pull);
		// Pulling up loads the next page, which holds only the oldest moment. That makes 12 rows,
		// with "Day 1" last at row 11.
		TestSupport.passUntil(() -> TestSupport.rows(list) > 11);
		assertEquals(12, TestSupport.rows(list));
		assertEquals("Day 1", text(TestSupport.row(list, 11), R.id.txt_item_monologue));
	}

	/** Bob's moments page, opened by Anna from the feed screen. */
	private MomentDetailsActivity bobsMomentsPage() {
		TestSupport.logIn(server, "Anna");
		// The feed screen is opened first so the navigator has a shown screen to start the moments
		// page from.
		open(UserFeedActivity.class, null);
		Intent toMoments = routed(() -> ServiceFactory.getChatService().getNavigator().openMomentDetails(bob.id));
		return open(MomentDetailsActivity.class, toMoments);
	}

	@Test
	public void aUsersMomentsPageFollowsGreetsChatsBehindTheFeeCheckAndBlocks() throws Exception {
		moment(bob, "Sunny day");
		moment(bob, "Rainy day");
		MomentDetailsActivity page = bobsMomentsPage();
		ListView list = ((PullToRefreshListView) page.findViewById(R.id.prl_moment_details)).getRefreshableView();
		// Three rows: Bob's header at row 0, then his two moments, newest first.
		TestSupport.passUntil(() -> TestSupport.rows(list) == 3);
		assertTrue(TestSupport.texts(TestSupport.row(list, 0)).contains("Bob"));
		assertEquals("Rainy day", text(TestSupport.row(list, 1), R.id.txt_item_monologue));
		assertEquals("Sunny day", text(TestSupport.row(list, 2), R.id.txt_item_monologue));

		page.findViewById(R.id.icon_bottom_follow).performClick();
		page.findViewById(R.id.icon_bottom_greet).performClick();
		// Follow and greet are clicked together, and both must be recorded on the server before
		// the test goes on.
		TestSupport.passUntil(() -> server.store.follows(anna, bob) && server.store.ringedToday(anna, bob));

		// Anna is not vip at first, so the message button is expected to lead to the fee web page
		// instead of the chat.
		page.findViewById(R.id.icon_bottom_message).performClick();
		Intent fee = TestSupport.nextScreen(page);
		assertEquals(WebActivity.class.getName(), fee.getComponent().getClassName());
		// After vip is set on the store's user, the same button is expected to open the chat, with
		// Bob's id in the ChatUserB extra.
		anna.vip = true;
		page.findViewById(R.id.icon_bottom_message).performClick();
		Intent chat = TestSupport.nextScreen(page);
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(bob.id, ((ChatUserB) chat.getSerializableExtra("param")).user_id);

		// With 5 coins, sending the first gift on the first page of the gift store is expected to
		// leave 4.
		anna.coins = 5;
		page.findViewById(R.id.icon_bottom_gift).performClick();
		TestSupport.passUntil(() -> shadowOf(app).getLatestPopupWindow() != null);
		View store = shadowOf(app).getLatestPopupWindow().getContentView();
		android.support.v4.view.ViewPager gifts = store.findViewById(R.id.view_pager_gift);
		((ViewGroup) gifts.getChildAt(0)).getChildAt(0).findViewById(R.id.view_seletor_bg).performClick();
		store.findViewById(R.id.btn_send_gift).performClick();
		TestSupport.passUntil(() -> anna.coins == 4);

		page.findViewById(R.id.iv_more_report).performClick();
		// The report popup replaces the gift store as the latest popup; its content must differ
		// from the store before its list is read.
		TestSupport.passUntil(() -> shadowOf(app).getLatestPopupWindow().getContentView() != store);
		ListView reasons = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.lv_report_popwin);
		reasons.performItemClick(null, 1, 1);
		TestSupport.passUntil(() -> server.store.blocked(anna, bob));
	}

	/** My moments page, as the feed screen opens it on a tap on my own picture. */
	private MineDetailsActivity openMyMoments() {
		UserFeedActivity feedScreen = open(UserFeedActivity.class, null);
		ListView list = feeds(feedScreen);
		TestSupport.passUntil(() -> TestSupport.rows(list) > 0);
		// Row 0's avatar is Anna's own, since callers seed only Anna's moments; the started intent
		// is then opened as her moments page.
		TestSupport.row(list, 0).findViewById(R.id.civ_item_avatar).performClick();
		Intent toMine = TestSupport.started();
		assertTrue(((ProfileInfo) toMine.getSerializableExtra("param")).isEnabled());
		return open(MineDetailsActivity.class, toMine);
	}

	private static ListView moments(Activity page) {
		return ((PullToRefreshListView) page.findViewById(R.id.prl_moment_details)).getRefreshableView();
	}

	@Test
	public void myMomentsAreListedAndOneIsDeleted() throws Exception {
		moment(anna, "Breakfast");
		// Lunch is the newer moment, so it is expected at row 0; this page has no header row above
		// the moments.
		String lunch = moment(anna, "Lunch");
		TestSupport.logIn(server, "Anna");
		MineDetailsActivity mine = openMyMoments();
		ListView list = moments(mine);
		TestSupport.passUntil(() -> TestSupport.rows(list) == 2);
		assertEquals("Lunch", text(TestSupport.row(list, 0), R.id.txt_item_monologue));
		TestSupport.row(list, 0).findViewById(R.id.iv_remove_feed).performClick();
		// Deleting asks for confirmation, and the dialog's right button confirms it.
		ShadowDialog.getLatestDialog().findViewById(R.id.txt_custom_right).performClick();
		TestSupport.passUntil(() -> TestSupport.rows(list) == 1);
		assertEquals("Breakfast", text(TestSupport.row(list, 0), R.id.txt_item_monologue));
		// The deleted moment must be gone on the server as well as from the list: the lookup
		// answers error -1.
		assertEquals(-1, TestSupport.call(server, carol, "/api/feeds/show", "id", lunch).get("error").getAsInt());
	}

	@Test
	public void anotherUsersMomentsAreFollowedAndChattedBehindTheFeeCheck() throws Exception {
		moment(bob, "Sunny day");
		TestSupport.logIn(server, "Anna");
		open(UserFeedActivity.class, null);
		// The navigator opens Bob's page on the same screen class as Anna's own, passing false as
		// its second argument.
		Intent toBobs = routed(() -> ServiceFactory.getChatService().getNavigator().openMineDetails(bob.id, false));
		MineDetailsActivity page = open(MineDetailsActivity.class, toBobs);
		TestSupport.passUntil(() -> TestSupport.rows(moments(page)) == 1);
		page.findViewById(R.id.icon_bottom_follow).performClick();
		TestSupport.passUntil(() -> server.store.follows(anna, bob));
		page.findViewById(R.id.icon_bottom_message).performClick();
		// Anna is not vip here, so the message button leads to the fee web page.
		assertEquals(WebActivity.class.getName(), TestSupport.nextScreen(page).getComponent().getClassName());
	}

	@Test
	public void aMomentWithPhotosFromTheAlbumAndTheLocationIsPosted() throws Exception {
		// The location text is expected to come from these profile fields as "Spain Valencia",
		// whatever coordinates are simulated below.
		anna.profile.addProperty("country", "Spain");
		anna.profile.addProperty("region", "Valencia");
		moment(anna, "Breakfast");
		TestSupport.logIn(server, "Anna");
		MineDetailsActivity mine = openMyMoments();
		mine.findViewById(R.id.btn_top_right).performClick();
		Intent toWrite = shadowOf(mine).getNextStartedActivity();
		UserWriteFeedsActivity write = open(UserWriteFeedsActivity.class, toWrite);
		View form = write.findViewById(R.id.writefeeds);
		type(write, R.id.edit_write_wrietdynamic, "At the beach");

		// Both pictures are 400×300; a 200×200 picture is refused as too small in a later test.
		Gallery.images.add(picture("a.jpg", 400, 300));
		Gallery.images.add(picture("b.jpg", 400, 300));
		// Creating the provider under the "media" authority, the one MediaStore URIs use, routes
		// the app's gallery queries to Gallery.
		Robolectric.buildContentProvider(Gallery.class).create("media");
		addMedia(write, R.id.writereview_photo_pw);
		Intent toAlbum = shadowOf(write).getNextStartedActivity();
		AlbumActivity album = open(AlbumActivity.class, toAlbum);
		GridView photos = album.findViewById(R.id.gv_photo_album);
		photos.getChildAt(0).findViewById(R.id.toggle_album_photo).performClick();
		photos.getChildAt(1).findViewById(R.id.toggle_album_photo).performClick();
		album.findViewById(R.id.btn_ok_album).performClick();
		// Results between screens opened separately are not delivered by themselves, so the
		// album's result is handed back to the write screen by hand.
		shadowOf(write).receiveResult(toAlbum, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
		GridView grid = write.findViewById(R.id.grid_photo_wrietdynamic);
		// Three cells: the two picked photos plus one more.
		TestSupport.passUntil(() -> grid.getChildCount() == 3);

		LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// The GPS provider is enabled before the location switch is turned on, and a fix is
		// simulated after it.
		shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		write.findViewById(R.id.settingpostion_switchbutton_writefeeds).performClick();
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(39.47);
		here.setLongitude(-0.38);
		shadowOf(location).simulateLocation(here);
		TestSupport.passUntil(() -> TestSupport.texts(form).contains("Spain Valencia"));

		form.findViewById(R.id.btn_top_right).performClick();
		// Sending finishes the write screen; the new moment is then read from the server as Carol,
		// newest first.
		TestSupport.passUntil(write::isFinishing);
		JsonObject posted = TestSupport.call(server, carol, "/api/feeds/list", "user_id", anna.id)
				.getAsJsonArray("feeds").get(0).getAsJsonObject();
		assertEquals("At the beach", posted.get("content").getAsString());
		assertEquals("Spain Valencia", posted.get("location").getAsString());
		assertEquals(2, posted.getAsJsonArray("feed_images").size());

		// The write screen's result goes back to Anna's page, which is expected to reload and show
		// the new moment on top.
		shadowOf(mine).receiveResult(toWrite, shadowOf(write).getResultCode(), shadowOf(write).getResultIntent());
		ListView list = moments(mine);
		TestSupport.passUntil(() -> TestSupport.rows(list) == 2);
		assertEquals("At the beach", text(TestSupport.row(list, 0), R.id.txt_item_monologue));
	}

	@Test
	public void anEmptyMomentOrATooSmallPhotoIsRefused() throws Exception {
		TestSupport.logIn(server, "Anna");
		UserWriteFeedsActivity write = openWriteScreen();
		// Sending with nothing typed and no media gives the same "empty" toast used for comments.
		assertEquals(write.getString(R.string.txt_send_comment_null), TestSupport.toastAfter(
				() -> write.findViewById(R.id.writefeeds).findViewById(R.id.btn_top_right).performClick()));

		Gallery.images.add(picture("small.jpg", 200, 200));
		Robolectric.buildContentProvider(Gallery.class).create("media");
		addMedia(write, R.id.writereview_photo_pw);
		AlbumActivity album = open(AlbumActivity.class, shadowOf(write).getNextStartedActivity());
		GridView photos = album.findViewById(R.id.gv_photo_album);
		// Choosing a 200×200 picture in the album shows the "photo too small" toast.
		assertEquals(album.getString(R.string.txt_photo_small), TestSupport.toastAfter(
				() -> photos.getChildAt(0).findViewById(R.id.toggle_album_photo).performClick()));
	}

	@Test
	public void aMomentPostedWithoutTheLocationCarriesNone() throws Exception {
		TestSupport.logIn(server, "Anna");
		UserWriteFeedsActivity write = openWriteScreen();
		type(write, R.id.edit_write_wrietdynamic, "Quiet day");
		JsonObject posted = post(write);
		// With the location switch left off, the posted moment's location is an empty string.
		assertEquals("", posted.get("location").getAsString());
	}

	/** The phone's gallery (MediaStore): the pictures and videos (with their length) a test puts in it. */
	public static class Gallery extends android.content.ContentProvider {
		/**
		 * Shared by every test through static fields; emptyTheGallery clears both lists after each
		 * test.
		 */
		static final List<File> images = new ArrayList<>();
		static final List<File> videos = new ArrayList<>();

		@Override
		public android.database.Cursor query(android.net.Uri uri, String[] columns, String selection, String[] args, String order) {
			android.database.MatrixCursor cursor = new android.database.MatrixCursor(columns);
			for (File file : uri.getPath().contains("images") ? images : videos) {
				Object[] row = new Object[columns.length];
				for (int i = 0; i < columns.length; i++) {
					// DATA is the file path and DURATION is 12000 ms, which a posted video turns
					// into a duration of 12. DATE_ADDED is the file time in seconds, and every
					// other column gets "Camera".
					row[i] = columns[i].equals(MediaStore.MediaColumns.DATA) ? file.getPath()
							: columns[i].equals(MediaStore.Video.VideoColumns.DURATION) ? 12000
							: columns[i].equals(MediaStore.MediaColumns.DATE_ADDED) ? file.lastModified() / 1000 : "Camera";
				}
				cursor.addRow(row);
			}
			return cursor;
		}

		@Override
		public boolean onCreate() {
			// Returning true marks the provider as loaded; the write methods below do nothing and
			// report nothing changed.
			return true;
		}

		@Override
		public String getType(android.net.Uri uri) {
			return null;
		}

		@Override
		public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
			return null;
		}

		@Override
		public int delete(android.net.Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** The write screen, opened from the feed screen's title icon. */
	private UserWriteFeedsActivity openWriteScreen() {
		UserFeedActivity feedScreen = open(UserFeedActivity.class, null);
		// The feed screen's top-right icon starts the write screen, which is opened from that
		// start intent.
		feedScreen.findViewById(R.id.btn_top_right).performClick();
		return open(UserWriteFeedsActivity.class, shadowOf(feedScreen).getNextStartedActivity());
	}

	/** The write screen's "+" cell, then an entry of its menu. */
	private static void addMedia(UserWriteFeedsActivity write, int entry) {
		GridView grid = write.findViewById(R.id.grid_photo_wrietdynamic);
		// Cell 0 of the write grid is the add cell. Its popup menu offers photo and video entries,
		// and entry picks one of them.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(entry).performClick();
	}

	private static View dialogButton(int id) {
		// Condition: a dialog is showing and it holds a view with that id; the view is then
		// returned for clicking.
		TestSupport.passUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(id) != null);
		return ShadowDialog.getLatestDialog().findViewById(id);
	}

	/** The write screen with "Dancing" typed and a video picked from the phone. */
	private UserWriteFeedsActivity writeWithAPickedVideo() throws Exception {
		// Anna must be vip to reach the picker; otherwise the video entry shows the pay dialog
		// (see onlyVipMembersPostVideos).
		anna.vip = true;
		File clip = new File(app.getCacheDir(), "dance.mp4");
		Files.write(clip.toPath(), new byte[4096]);
		// The clip is added before the provider is created, so the picker's first query finds
		// exactly this one video.
		Gallery.videos.add(clip);
		Robolectric.buildContentProvider(Gallery.class).create("media");
		TestSupport.logIn(server, "Anna");
		UserWriteFeedsActivity write = openWriteScreen();
		type(write, R.id.edit_write_wrietdynamic, "Dancing");
		addMedia(write, R.id.writereview_vedio_auth);
		dialogButton(R.id.btn_native_file).performClick();
		Intent toPicker = shadowOf(write).getNextStartedActivity();
		PickerActivity picker = open(PickerActivity.class, toPicker);
		RecyclerView media = picker.findViewById(R.id.recycler_view);
		// The adapter must hold the item and its view must be laid out before the child can be
		// clicked.
		TestSupport.passUntil(() -> media.getAdapter().getItemCount() == 1 && media.getChildCount() == 1);
		media.getChildAt(0).performClick();
		picker.findViewById(R.id.done).performClick();
		TestSupport.passUntil(picker::isFinishing);
		// The picker's result is handed back by hand; the upload-video cell becomes visible once
		// the write screen has taken it.
		shadowOf(write).receiveResult(toPicker, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals(View.VISIBLE, write.findViewById(R.id.layout_upload_vedio).getVisibility());
		return write;
	}

	/** Posts what the write screen holds and gives the newest of Anna's moments. */
	private JsonObject post(UserWriteFeedsActivity write) throws Exception {
		// The send button sits in the write form's title bar, and posting finishes the screen.
		write.findViewById(R.id.writefeeds).findViewById(R.id.btn_top_right).performClick();
		TestSupport.passUntil(write::isFinishing);
		// feeds[0] is expected to be the moment just posted, as the list comes newest first.
		return TestSupport.call(server, carol, "/api/feeds/list", "user_id", anna.id)
				.getAsJsonArray("feeds").get(0).getAsJsonObject();
	}

	@Test
	public void aMomentWithAVideoPickedOnThePhoneIsPosted() throws Exception {
		UserWriteFeedsActivity write = writeWithAPickedVideo();
		// The toast count is taken before posting, so exactly one toast, the success message, is
		// allowed during the post.
		int toasts = ShadowToast.shownToastCount();
		JsonObject posted = post(write);
		assertEquals("Your moment is posted", TestSupport.toast());
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertTrue(posted.get("video_url").getAsString().endsWith("dance.mp4"));
		assertTrue(posted.get("video_image_url").getAsString().endsWith(".jpg"));
		// 12 is the picker's 12000 ms duration from Gallery, in seconds.
		assertEquals(12, posted.get("duration").getAsInt());
	}

	@Test
	public void aVideoMomentThatGetsNoAnswerFailsAndCanBePostedAgain() throws Exception {
		UserWriteFeedsActivity write = writeWithAPickedVideo();
		// With the server stopped, each send fails with the request-failed toast.
		server.stop();
		View send = write.findViewById(R.id.writefeeds).findViewById(R.id.btn_top_right);
		assertEquals(write.getString(R.string.error_request_fail), TestSupport.toastAfter(send::performClick));
		// A second send after a failure shows the same toast, and the screen stays open for
		// another attempt.
		assertEquals(write.getString(R.string.error_request_fail), TestSupport.toastAfter(send::performClick));
		assertFalse(write.isFinishing());
	}

	@Test
	public void aVideoRemovedBeforePostingIsNotPosted() throws Exception {
		UserWriteFeedsActivity write = writeWithAPickedVideo();
		write.findViewById(R.id.layout_upload_vedio).performClick();
		// Tapping the picked video opens the player for a result, so its intent is taken from the
		// for-result starts.
		Intent toPlayer = shadowOf(write).getNextStartedActivityForResult().intent;
		Activity player = open(VideoPlayerActivity.class, toPlayer);
		ArrayList<View> remove = new ArrayList<>();
		// The remove button is found by its text in the player's window.
		player.getWindow().getDecorView().findViewsWithText(remove, player.getString(R.string.video_player_remove), View.FIND_VIEWS_WITH_TEXT);
		remove.get(0).performClick();
		shadowOf(write).receiveResult(toPlayer, shadowOf(player).getResultCode(), shadowOf(player).getResultIntent());
		assertEquals(View.GONE, write.findViewById(R.id.layout_upload_vedio).getVisibility());
		JsonObject posted = post(write);
		assertEquals("Dancing", posted.get("content").getAsString());
		// The posted moment must carry no video: either the field is absent or it is empty.
		assertTrue(posted.toString(), !posted.has("video_url") || posted.get("video_url").getAsString().isEmpty());
	}

	@Test
	public void thePickersFolderButtonShowsOneDirectorysVideos() throws Exception {
		anna.vip = true;
		// Two clips in a Camera folder and one in a Download folder, all under the cache
		// directory.
		for (String path : new String[] { "Camera/a.mp4", "Camera/b.mp4", "Download/c.mp4" }) {
			File clip = new File(app.getCacheDir(), path);
			clip.getParentFile().mkdirs();
			Files.write(clip.toPath(), new byte[4096]);
			Gallery.videos.add(clip);
		}
		Robolectric.buildContentProvider(Gallery.class).create("media");
		TestSupport.logIn(server, "Anna");
		UserWriteFeedsActivity write = openWriteScreen();
		addMedia(write, R.id.writereview_vedio_auth);
		dialogButton(R.id.btn_native_file).performClick();
		PickerActivity picker = open(PickerActivity.class, shadowOf(write).getNextStartedActivity());
		RecyclerView media = picker.findViewById(R.id.recycler_view);
		TestSupport.passUntil(() -> media.getAdapter().getItemCount() == 3);
		picker.findViewById(R.id.category_btn).performClick();
		ListView folders = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
		TestSupport.passUntil(() -> folders.getChildCount() == 3);
		// The folder list is expected to read the all-media entry, then Camera, then Download.
		assertEquals(Arrays.asList(picker.getString(R.string.picker_all_media), "Camera", "Download"), TestSupport.texts(folders));
		// Choosing Download closes the popup, leaves only its one video, and puts the folder name
		// on the button.
		folders.performItemClick(folders.getChildAt(2), 2, 2);
		assertFalse(shadowOf(app).getLatestPopupWindow().isShowing());
		assertEquals(1, media.getAdapter().getItemCount());
		assertEquals("Download", ((TextView) picker.findViewById(R.id.category_btn)).getText().toString());
	}

	@Test
	public void onlyVipMembersPostVideos() throws Exception {
		TestSupport.logIn(server, "Anna");
		UserWriteFeedsActivity write = openWriteScreen();
		addMedia(write, R.id.writereview_vedio_auth);
		// Without vip, the video entry's dialog offers the pay button, which opens the fee web
		// page.
		dialogButton(R.id.txt_pay_vip).performClick();
		assertEquals(WebActivity.class.getName(), TestSupport.nextScreen(write).getComponent().getClassName());
	}

	/** My photo album, as the Me tab opens it (the router's photo centre with an empty user id). */
	private CenterPhotoActivity openMyAlbum() {
		open(UserFeedActivity.class, null);
		// An empty user id opens the photo centre as the logged-in user's own album.
		return open(CenterPhotoActivity.class, routed(() -> ServiceFactory.getChatService().getNavigator().openPhotoCenter("")));
	}

	private static GridView albumGrid(CenterPhotoActivity album) {
		return ((PullToRefreshGridView) album.findViewById(R.id.prl_listview)).getRefreshableView();
	}

	/** Taps a cell of the album's grid, once it shows that many photos. */
	private static void tapCell(GridView grid, int photos, int cell, boolean item) {
		// Both the adapter count and the number of laid-out children must equal photos, with no
		// layout pending, so getChildAt(cell) returns a real cell. With item true the click goes
		// through the grid's item-click path; with false it clicks the cell view itself, as in
		// select mode.
		TestSupport.passUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == photos
				&& !grid.isLayoutRequested() && grid.getChildCount() == photos);
		if (item) {
			grid.performItemClick(grid.getChildAt(cell), cell, cell);
		} else {
			grid.getChildAt(cell).performClick();
		}
	}

	@Test
	public void myAlbumIsSeenFullScreenAndPhotosAreDeleted() throws Exception {
		for (String name : new String[] { "a.jpg", "b.jpg", "c.jpg" }) {
			// Three pictures go into Anna's album through the server, in the order a, b, c.
			upload(anna, "/api/albums/create", "file", picture(name));
		}
		TestSupport.logIn(server, "Anna");
		CenterPhotoActivity album = openMyAlbum();
		GridView grid = albumGrid(album);
		tapCell(grid, 3, 1, true);
		PhotoActivity photo = open(PhotoActivity.class, shadowOf(album).getNextStartedActivity());
		// Tapping the second cell opens the photo viewer titled " (2/3)".
		assertTrue(TestSupport.texts(photo.getWindow().getDecorView()).contains(" (2/3)"));

		// The first press of this button turns on select mode, in which the selector marks appear
		// on the cells.
		album.findViewById(R.id.txt_photo_sing).performClick();
		TestSupport.passUntil(() -> !grid.isLayoutRequested()
				&& grid.getChildAt(0).findViewById(R.id.iv_selector_pic).getVisibility() == View.VISIBLE);
		tapCell(grid, 3, 0, false);
		tapCell(grid, 3, 2, false);
		TestSupport.passUntil(() -> text(album.getWindow().getDecorView(), R.id.txt_photo_sing)
				.equals(album.getString(R.string.txt_del_content)));
		album.findViewById(R.id.txt_photo_sing).performClick();
		TestSupport.passUntil(() -> anna.profile.getAsJsonArray("albums").size() == 1);
		tapCell(grid, 1, 0, true);
		// Cells 0 and 2 were deleted; the one photo left is expected to have id "2".
		assertEquals("2", anna.profile.getAsJsonArray("albums").get(0).getAsJsonObject().get("id").getAsString());
	}

	/** Crops the picture as the crop screen shows it, with its OK, and hands the result back. */
	private void crop(Activity caller, Intent toCrop) {
		assertEquals(CropActivity.class.getName(), toCrop.getComponent().getClassName());
		CropActivity crop = open(CropActivity.class, toCrop);
		// OK is pressed only once the crop view has loaded its drawable.
		TestSupport.passUntil(() -> ((ClipImageView) crop.findViewById(R.id.src_pic)).getDrawable() != null);
		crop.findViewById(R.id.btn_top_right).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
		// The crop screen must end with RESULT_OK, and its result is handed back to the album by
		// hand.
		shadowOf(caller).receiveResult(toCrop, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
	}

	@Test
	public void aPictureFromTheCameraOrTheAlbumIsCroppedAndUploaded() throws Exception {
		TestSupport.logIn(server, "Anna");
		CenterPhotoActivity album = openMyAlbum();
		album.findViewById(R.id.txt_upload_bg).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_camera_pop_camera).performClick();
		Intent camera = shadowOf(album).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera intent names its output file in EXTRA_OUTPUT, and the test writes a 400×300
		// JPEG there. Files.copy throws if that file already exists.
		File shot = new File(((android.net.Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		Files.copy(picture("shot.jpg", 400, 300).toPath(), shot.toPath());
		// The camera result carries an empty intent, so the picture is expected to be read from
		// the output path; a crop screen should follow.
		shadowOf(album).receiveResult(camera, Activity.RESULT_OK, new Intent());
		crop(album, shadowOf(album).getNextStartedActivity());
		TestSupport.passUntil(() -> anna.profile.getAsJsonArray("albums").size() == 1);

		album.findViewById(R.id.txt_upload_bg).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_camera_pop_album).performClick();
		Intent gallery = shadowOf(album).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		// The gallery result carries the picture as a file URI in the intent data, then goes
		// through the same crop.
		shadowOf(album).receiveResult(gallery, Activity.RESULT_OK,
				new Intent().setData(android.net.Uri.fromFile(picture("beach.jpg", 400, 300))));
		crop(album, shadowOf(album).getNextStartedActivity());
		TestSupport.passUntil(() -> anna.profile.getAsJsonArray("albums").size() == 2);
		tapCell(albumGrid(album), 2, 0, true);
	}

	@Test
	public void videosBeyondTheFreeOnesAskForAVideoOfOnesOwnThenVip() throws Exception {
		File clip = new File(app.getCacheDir(), "clip.mp4");
		Files.write(clip.toPath(), new byte[1024]);
		// Four video moments by Carol, all using the same clip.
		for (int i = 0; i < 4; i++) {
			moment(carol, "Dance " + i, "video_file", clip, "video_image_file", picture("c.jpg"));
		}
		UserFeedActivity screen = openFeedScreen(4);
		ListView list = feeds(screen);
		// The first three videos open the player directly.
		for (int i = 0; i < 3; i++) {
			TestSupport.row(list, i).findViewById(R.id.layout_play_video).performClick();
			assertEquals(VideoPlayerActivity.class.getName(), TestSupport.nextScreen(screen).getComponent().getClassName());
		}
		TestSupport.row(list, 3).findViewById(R.id.layout_play_video).performClick();
		// The fourth asks first. While Anna has no video of her own, its pay button opens the
		// video screen.
		dialogButton(R.id.txt_pay_vip).performClick();
		assertEquals(VedioAuthActivity.class.getName(), TestSupport.started().getComponent().getClassName());

		// Once Anna's profile has a video, the same tap is expected to open a screen whose
		// FlagsInfo name contains "fee_type=vip".
		anna.profile.addProperty("video_url", server.baseUrl() + "/files/mine.mp4");
		TestSupport.row(list, 3).findViewById(R.id.layout_play_video).performClick();
		assertTrue(((FlagsInfo) TestSupport.nextScreen(screen).getSerializableExtra("param")).getName().contains("fee_type=vip"));
	}
}
