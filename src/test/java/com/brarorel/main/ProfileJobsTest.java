/*
 * Runs the app's sign-up and profile jobs end to end against the test's API server: registering,
 * completing the profile, uploading an avatar from the camera, picking a country and opening a
 * chat photo full screen. registerAndCompleteProfile walks from the splash screen through login,
 * registration and the profile form to the avatar screen, and two tests build on the screen it
 * returns. Popup lists are answered through pickFromPopup, and loaded() treats the absence of a
 * showing dialog as the end of a request. Results are checked both on screen and in the server's
 * store.
 */
package com.brarorel.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.activity.CropActivity;
import com.app.activity.form.CommonFrom;
import com.app.model.protocol.CountriesB;
import com.brarorel.main.activity.AvatarActivity;
import com.brarorel.main.activity.ChatActivity;
import com.brarorel.main.activity.MainActivity;
import com.brarorel.main.activity.PerfectInfoActivity;
import com.brarorel.main.activity.RegisterActivity;
import com.brarorel.main.activity.SplashActivity;
import com.brarorel.main.activity.UploadavatarActivity;
import com.brarorel.main.activity.UserSelectCountryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import apiserver.ApiServer;
import apiserver.Store;

/** Register, complete the profile, avatar, chat photo, country. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest extends AppTest {


	/**
	 * Picks from the popup the application showed last, so it must run right after the tap that
	 * opens that popup.
	 */
	private static void pickFromPopup(int position) {
		PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView list = popup.getContentView().findViewById(R.id.lst_view_option);
		// A real row view from the adapter is passed in, so a listener that reads the clicked view
		// gets one; the position also serves as the id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** A new user registers (nickname, sex, birthday) and saves the profile screen that follows. */
	private UploadavatarActivity registerAndCompleteProfile() {
		// The splash screen forwards to the login screen, which is then built from that intent.
		Activity login = TestSupport.open(TestSupport.nextScreen(Robolectric.buildActivity(SplashActivity.class).setup().get()));
		login.findViewById(R.id.txt_login_regist).performClick();
		RegisterActivity register = TestSupport.open(shadowOf(login).getNextStartedActivity());
		// Choosing girl is stored on the server as sex 0, as registerAndGoOnToTheMainScreen
		// checks.
		register.findViewById(R.id.layout_sex_girl).performClick();
		((EditText) register.findViewById(R.id.txt_nick_name)).setText("Mia");
		register.findViewById(R.id.txt_show_birthday).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from zero, so 4 is May; the server later holds the date starting
		// with 1995 -5 - 20.
		picker.updateDate(1995, 4, 20);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets the dialog's callback write the date into the form before
		// the next page is asked for.
		shadowOf(Looper.getMainLooper()).idle();
		register.findViewById(R.id.btn_next_page).performClick();
		Intent next = TestSupport.nextScreen(register);
		assertEquals(PerfectInfoActivity.class.getName(), next.getComponent().getClassName());
		PerfectInfoActivity profile = TestSupport.open(next);
		// Waits for the form's loading dialog to close before saving, so the save is not tapped
		// while a request is still open.
		TestSupport.idleUntil(ProfileJobsTest::loaded);
		profile.findViewById(R.id.btn_top_right).performClick();
		next = TestSupport.nextScreen(profile);
		assertEquals(UploadavatarActivity.class.getName(), next.getComponent().getClassName());
		return TestSupport.open(next);
	}

	@Test
	public void registerAndGoOnToTheMainScreen() {
		UploadavatarActivity avatar = registerAndCompleteProfile();
		// The store holds only the user just registered, so the first value is Mia.
		Store.User mia = server.store.users.values().iterator().next();
		assertEquals("Mia", mia.profile.get("nickname").getAsString());
		assertEquals(0, mia.profile.get("sex").getAsInt());
		assertTrue(mia.profile.get("birthday").getAsString(), mia.profile.get("birthday").getAsString().startsWith("1995 -5 - 20"));
		// The registration form asks for no login name, so a non-empty one shows the server
		// assigned it.
		assertTrue("the server made a login name", !mia.loginName.isEmpty());
		// Skipping the upload leads straight to the main screen.
		avatar.findViewById(R.id.txt_tiaoguo_uoload).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(avatar).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void registerMistakesShowTheirMessages() {
		Activity login = TestSupport.open(TestSupport.nextScreen(Robolectric.buildActivity(SplashActivity.class).setup().get()));
		login.findViewById(R.id.txt_login_regist).performClick();
		RegisterActivity register = TestSupport.open(shadowOf(login).getNextStartedActivity());
		// With nothing filled in, the sex is checked first; after boy is picked, the nickname
		// check comes next.
		register.findViewById(R.id.btn_next_page).performClick();
		assertEquals(register.getString(R.string.txt_seletor_sex), TestSupport.toast());
		register.findViewById(R.id.layout_sex_boy).performClick();
		register.findViewById(R.id.btn_next_page).performClick();
		assertEquals(register.getString(R.string.regist_name_txt), TestSupport.toast());
		// Neither refused attempt may have created an account.
		assertTrue(server.store.users.isEmpty());
	}

	@Test
	public void completeTheProfile() {
		TestSupport.logIn(server, "anna");
		// Here the profile form is reached through the navigator for a user already logged in, not
		// through registration.
		PerfectInfoActivity profile = TestSupport.open(TestSupport.route(n -> n.openPerfectInfo()));
		TestSupport.idleUntil(ProfileJobsTest::loaded);
		profile.findViewById(R.id.layout_country_view).performClick();
		// Each row tap opens a popup that pickFromPopup answers: country row 1, height row 25 and
		// purpose row 0.
		pickFromPopup(1);
		profile.findViewById(R.id.layout_height_view).performClick();
		// Height rows start at 145 cm, so index 25 gives 170 cm, the value checked on the server
		// and on the label below.
		pickFromPopup(25);
		profile.findViewById(R.id.layout_want_view).performClick();
		pickFromPopup(0);
		profile.findViewById(R.id.layout_music_view).performClick();
		View popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		ListView musics = popup.findViewById(R.id.lst_view_option);
		// The music popup allows several choices: rows 0 and 2 are tapped by their own views and
		// then confirmed, which saves Pop,Jazz.
		musics.getAdapter().getView(0, null, musics).performClick();
		musics.getAdapter().getView(2, null, musics).performClick();
		popup.findViewById(R.id.txt_multiple_sure).performClick();
		profile.findViewById(R.id.layout_name_view).performClick();
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_input_view)).setText("  ");
		ShadowDialog.getLatestDialog().findViewById(R.id.txt_input_sure).performClick();
		assertEquals(profile.getString(R.string.string_txt_null), TestSupport.toast());
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_input_view)).setText("Annie");
		ShadowDialog.getLatestDialog().findViewById(R.id.txt_input_sure).performClick();
		profile.findViewById(R.id.btn_top_right).performClick();
		// The form moves on only after saving, so the next screen is awaited before the store is
		// read.
		TestSupport.nextScreen(profile);
		Store.User anna = server.store.userByLogin("anna");
		assertEquals("Annie", anna.profile.get("nickname").getAsString());
		assertEquals(170, anna.profile.get("height").getAsInt());
		assertEquals("Friendship", anna.profile.get("purpose").getAsString());
		assertEquals("Pop,Jazz", anna.profile.get("musics").getAsString());
		// The height row's second child is its value label, which shows the chosen height with its
		// unit.
		assertEquals("170cm", ((TextView) ((android.view.ViewGroup) profile.findViewById(R.id.layout_height_view)).getChildAt(1)).getText());
	}

	/** The screen's request has been answered: its spinner is gone. */
	private static boolean loaded() {
		// True when no dialog has been shown or the last one is closed; tests use it to wait out
		// loading spinners.
		return ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing();
	}

	@Test
	public void uploadAnAvatarFromTheCamera() throws Exception {
		UploadavatarActivity avatar = registerAndCompleteProfile();
		avatar.findViewById(R.id.btn_take_photo).performClick();
		// The photo button starts the camera for a result with ACTION_IMAGE_CAPTURE.
		Intent camera = shadowOf(avatar).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera would write to the EXTRA_OUTPUT uri; the test writes a 40 by 40 PNG there
		// itself before reporting RESULT_OK.
		Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (FileOutputStream out = new FileOutputStream(new File(photo.getPath()))) {
			Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(avatar).receiveResult(camera, Activity.RESULT_OK, null);

		// A good camera result sends the photo on to CropActivity, again for a result.
		Intent toCrop = shadowOf(avatar).getNextStartedActivityForResult().intent;
		CropActivity crop = TestSupport.open(toCrop);
		TestSupport.idleUntil(ProfileJobsTest::loaded);
		// The crop screen's top-right button confirms and sets RESULT_OK; its result intent is
		// then handed back to the avatar screen.
		crop.findViewById(R.id.btn_top_right).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
		// Clearing earlier starts means the next screen read after the crop result is the one the
		// upload leads to.
		shadowOf(avatar).clearNextStartedActivities();
		shadowOf(avatar).receiveResult(toCrop, Activity.RESULT_OK, shadowOf(crop).getResultIntent());

		Intent next = TestSupport.nextScreen(avatar);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// No second start may follow, so the main screen opens once only.
		assertNull("the main screen opens once", shadowOf(avatar).getNextStartedActivity());
		String url = server.store.users.values().iterator().next().profile.get("avatar_url").getAsString();
		// The avatar URL must point at the test server, showing the upload went through it.
		assertTrue(url, url.startsWith(server.baseUrl()));
	}

	@Test
	public void pickACountry() {
		TestSupport.logIn(server, "anna");
		CommonFrom form = new CommonFrom();
		List<CountriesB> countries = new ArrayList<>();
		countries.add(country("France", "FR"));
		countries.add(country("Japan", "JP"));
		form.setCountries(countries);
		// The form holding both countries is passed as the "country" extra.
		Intent intent = new Intent(com.app.model.AppManager.getInstance().getActivity(), UserSelectCountryActivity.class).putExtra("country", form);
		UserSelectCountryActivity select = TestSupport.open(intent);
		ListView list = select.findViewById(R.id.lvi_select_country);
		assertEquals(2, list.getAdapter().getCount());
		View japan = list.getAdapter().getView(1, null, list);
		// Row 1 is Japan, so the screen returns Japan and JP with RESULT_OK and closes.
		list.performItemClick(japan, 1, 1);
		assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
		Intent result = shadowOf(select).getResultIntent();
		assertEquals("Japan", result.getStringExtra("countryName"));
		assertEquals("JP", result.getStringExtra("code"));
		assertTrue(select.isFinishing());
	}

	private static CountriesB country(String name, String code) {
		// Builds the model through Gson, the way a server reply would fill it; name and code are
		// spliced into the JSON text as they are.
		return ApiServer.GSON.fromJson("{\"name\":\"" + name + "\",\"code\":\"" + code + "\"}", CountriesB.class);
	}

	@Test
	public void viewAChatPhotoFullScreen() throws Exception {
		TestSupport.logIn(server, "anna");
		// A 60 by 40 PNG on disk is used both through server.keep and by its local path.
		File photo = File.createTempFile("photo", ".png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class).get();
		// The photo is passed first as the value server.keep returns and then as its local path;
		// each call opens AvatarActivity.
		chat.sendGift(server.keep(photo), 0);
		AvatarActivity big = TestSupport.open(shadowOf(chat).getNextStartedActivity());
		// The progress bar is hidden once the image has loaded.
		TestSupport.idleUntil(() -> big.findViewById(R.id.pb_start).getVisibility() == View.GONE);
		assertNotNull(((ImageView) big.findViewById(R.id.iv_avatar)).getDrawable());

		chat.sendGift(photo.getAbsolutePath(), 1);
		AvatarActivity local = TestSupport.open(shadowOf(chat).getNextStartedActivity());
		TestSupport.idleUntil(() -> {
			// Each poll moves the main looper clock 50 ms ahead, so delayed work that loads the
			// local file gets to run.
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
			return ((ImageView) local.findViewById(R.id.iv_avatar)).getDrawable() != null;
		});
	}
}
