/*
 * Drives the profile editor through its rows and child screens, and checks what reaches the server
 * once the editor is saved. setUp seeds anna's server profile with sports and purpose values, logs
 * her in, opens the editor and waits until her nickname is shown. Child screens are opened with
 * opened(), which records their start intent in a shared field, and their result is delivered with
 * giveBack(), so each giveBack must follow the opened call for the same child. Most tests end with
 * save() and saved(), which poll the server profile until the edited field holds the expected
 * value.
 */
package com.brarorel.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.app.api.ServiceFactory;
import com.brarorel.main.activity.CustomTagActivity;
import com.brarorel.main.activity.NewInterestActivity;
import com.brarorel.main.activity.ShowInterestActivity;
import com.brarorel.main.activity.UserChangeNicknameActivity;
import com.brarorel.main.activity.UserInfoActivity;
import com.brarorel.main.activity.UserMonologueActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class ProfileEditTest extends SocialTest {

	/**
	 * The editor under test, built anew in setUp for every test and used by save() and pick().
	 */
	private UserInfoActivity info;
	/**
	 * Start intent of the child screen opened last; giveBack replays the child's result against
	 * it, so a second opened() call before giveBack would send the result to the wrong request.
	 */
	private ShadowActivity.IntentForResult opened;

	@Before
	public void setUp() throws Exception {
		// These seeded values let tests check that fields left untouched survive a save, and that
		// the hobby screen starts with Running chosen.
		anna.profile.addProperty("sports", "Running");
		anna.profile.addProperty("sports_ids", "1");
		anna.profile.addProperty("purpose", "Dating");
		anna.profile.addProperty("purpose_ids", "2");
		TestSupport.logIn(server, "anna");
		// the Me tab's profile block opens the editor
		ServiceFactory.getChatService().getNavigator().openUserInfo();
		// The editor is built from the intent the navigator actually started, so it gets whatever
		// extras the app put there.
		info = Robolectric.buildActivity(UserInfoActivity.class, TestSupport.waitStarted()).setup().get();
		// The nickname appears only after the profile has loaded, so waiting on it keeps the tests
		// from reading empty fields.
		TestSupport.idleUntil(() -> text(info, R.id.txt_user_info_nickname).equals("anna"));
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The screen parent has opened for a result. */
	private <T extends Activity> T opened(Activity parent, Class<T> type) {
		// Takes the next intent started for a result and fails unless it targets the expected
		// class; the screen is then built and resumed from that same intent.
		opened = shadowOf(parent).getNextStartedActivityForResult();
		assertEquals(type.getName(), opened.intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, opened.intent).setup().get();
	}

	/** The result the closed screen gives back to its parent. */
	private void giveBack(Activity child, Activity parent) {
		// The child must have finished itself; otherwise its result code and data would not be
		// final.
		assertTrue(child.isFinishing());
		// Hands the child's result code and data to the parent's onActivityResult, as Android does
		// when the child closes.
		shadowOf(parent).receiveResult(opened.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	private void save() {
		// The top-right button saves; the editor finishes right away, which is why saved() polls
		// the server afterwards.
		info.findViewById(R.id.btn_top_right).performClick();
		assertTrue(info.isFinishing());
	}

	/** Waits until the server holds the value for the field. */
	private void saved(String field, String value) {
		// Polls because the save request runs asynchronously; a field that is never sent leaves
		// this wait to run until idleUntil gives up.
		TestSupport.idleUntil(() -> anna.profile.get(field).getAsString().equals(value));
	}

	private void pick(int row, int position) {
		info.findViewById(row).performClick();
		View popup = popup().getContentView();
		ListView options = popup.findViewById(R.id.lst_multiple);
		// The option is chosen by index, and the position is passed as the id as well.
		options.performItemClick(null, position, position);
	}

	@Test
	public void choicesAreSavedAndThoseNotChangedAreKept() {
		assertEquals("Dating", text(info, R.id.txt_user_info_want));
		pick(R.id.click_user_info_weeding, 1);
		assertEquals("Divorced", text(info, R.id.txt_user_info_wedding));
		// Height options count from 145 cm, so index 180 - 145 = 35 picks 180 cm, as the label
		// check below confirms.
		pick(R.id.click_user_info_high, 180 - 145);
		assertEquals("180cm", text(info, R.id.txt_user_info_high));
		save();
		saved("marriage", "Divorced");
		// Position 1 picked Divorced, and the server holds its id as 2, one more than the list
		// position.
		assertEquals("2", anna.profile.get("marriage_ids").getAsString());
		assertEquals(180, anna.profile.get("height").getAsInt());
		// purpose and sports were not touched here, so they must still hold the values seeded in
		// setUp.
		assertEquals("Dating", anna.profile.get("purpose").getAsString());
		assertEquals("Running", anna.profile.get("sports").getAsString());
	}

	@Test
	public void aNewNicknameIsCheckedThenSaved() {
		info.findViewById(R.id.click_user_info_nickname).performClick();
		UserChangeNicknameActivity nick = opened(info, UserChangeNicknameActivity.class);
		EditText name = nick.findViewById(R.id.edittxt_user_info_new_nickname);
		// An empty name is refused with user_nickname_warn.
		name.setText("");
		assertEquals(nick.getString(R.string.user_nickname_warn),
				TestSupport.toastAfter(() -> nick.findViewById(R.id.btn_user_center_info_nickname).performClick()));
		// A single letter is refused with a different message, regist_name_buhefa.
		name.setText("A");
		assertEquals(nick.getString(R.string.regist_name_buhefa),
				TestSupport.toastAfter(() -> nick.findViewById(R.id.btn_user_center_info_nickname).performClick()));
		name.setText("Annabel");
		nick.findViewById(R.id.btn_user_center_info_nickname).performClick();
		// The editor shows the new name from the child's result, but the server keeps the old one
		// until save().
		giveBack(nick, info);
		assertEquals("Annabel", text(info, R.id.txt_user_info_nickname));
		save();
		saved("nickname", "Annabel");
	}

	@Test
	public void theMonologueNeedsFifteenLettersAndTheRegionIsSavedWithIt() {
		info.findViewById(R.id.click_user_info_monologue).performClick();
		UserMonologueActivity about = opened(info, UserMonologueActivity.class);
		EditText words = about.findViewById(R.id.edittxt_user_info_monologue);
		// "Hello there" is eleven characters, fewer than the fifteen the test name sets, so saving
		// is refused with a toast.
		words.setText("Hello there");
		assertEquals(about.getString(R.string.txt_dialog_body_userinfo),
				TestSupport.toastAfter(() -> about.findViewById(R.id.btn_user_info_monologue_save).performClick()));
		words.setText("I love the sea and long walks.");
		about.findViewById(R.id.btn_user_info_monologue_save).performClick();
		giveBack(about, info);

		info.findViewById(R.id.click_user_info_region).performClick();
		// The region is edited in another UserMonologueActivity, reached through a different row
		// and using its own field and save button.
		UserMonologueActivity region = opened(info, UserMonologueActivity.class);
		((EditText) region.findViewById(R.id.edittxt_user_info_region)).setText("Lisbon");
		region.findViewById(R.id.btn_user_info_region_save).performClick();
		giveBack(region, info);
		assertEquals("Lisbon", text(info, R.id.txt_user_info_region));
		save();
		saved("monologue", "I love the sea and long walks.");
		// The region goes in the same save request as the monologue, so once the monologue is on
		// the server the region can be read directly.
		assertEquals("Lisbon", anna.profile.get("region").getAsString());
	}

	@Test
	public void oftenVisitedRegionsAreTagsOneARow() {
		info.findViewById(R.id.click_user_often_region).performClick();
		CustomTagActivity tags = opened(info, CustomTagActivity.class);
		ListView rows = tags.findViewById(R.id.lst_custom_tags);
		((EditText) rows.getChildAt(0).findViewById(R.id.edit_item_write)).setText("Paris");
		tags.findViewById(R.id.txt_custom_tag_add).performClick();
		// The second row may not be laid out at once, so the test waits for it before filling it.
		TestSupport.idleUntil(() -> rows.getChildCount() == 2);
		((EditText) rows.getChildAt(1).findViewById(R.id.edit_item_write)).setText("Rome");
		tags.findViewById(R.id.btn_top_right).performClick();
		giveBack(tags, info);
		// The screen shows every tag followed by a comma, while the server stores them joined
		// without the trailing one.
		assertEquals("Paris,Rome,", text(info, R.id.txt_user_often_region));
		save();
		saved("often_regions", "Paris,Rome");
	}

	/** Taps the options with these names in the picker and confirms. */
	private void choose(ShowInterestActivity picker, String... names) {
		ListView options = picker.findViewById(R.id.lst_seletor);
		for (String name : names) {
			// For each wanted name, every row now laid out whose texts contain it is clicked; rows
			// the ListView has not laid out are never searched.
			for (int i = 0; i < options.getChildCount(); i++) {
				if (TestSupport.texts(options.getChildAt(i)).contains(name)) {
					options.getChildAt(i).performClick();
				}
			}
		}
		// The top-right button confirms the selection and closes the picker.
		picker.findViewById(R.id.btn_top_right).performClick();
	}

	@Test
	public void hobbiesArePickedPerKindAndSaved() {
		info.findViewById(R.id.click_user_info_aihao).performClick();
		// The hobby screen is built from the intent waitStarted returns rather than through
		// opened(), so no result request is recorded for it.
		NewInterestActivity hobbies = Robolectric.buildActivity(NewInterestActivity.class, TestSupport.waitStarted()).setup().get();
		assertEquals("Running", text(hobbies, R.id.txt_user_sports));
		hobbies.findViewById(R.id.layout_user_sports).performClick();
		ShowInterestActivity sports = opened(hobbies, ShowInterestActivity.class);
		// Running was chosen already from setUp, so tapping it again drops it and leaves Swimming
		// and Yoga.
		choose(sports, "Running", "Swimming", "Yoga");
		giveBack(sports, hobbies);
		assertEquals("Swimming,Yoga,", text(hobbies, R.id.txt_user_sports));
		// The hobby screen is left with the back key, and the editor's save then carries the new
		// sports.
		hobbies.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(hobbies.isFinishing());
		save();
		saved("sports", "Swimming,Yoga");
		// Swimming and Yoga are stored as ids 2 and 4, replacing the seeded 1 for Running.
		assertEquals("2,4", anna.profile.get("sports_ids").getAsString());
	}

	@Test
	public void charactersArePickedFromTheirOptions() {
		info.findViewById(R.id.click_user_info_character).performClick();
		ShowInterestActivity picker = opened(info, ShowInterestActivity.class);
		// Romantic being listed shows the picker offers character options rather than hobbies.
		assertTrue(TestSupport.texts(picker.findViewById(R.id.lst_seletor)).contains("Romantic"));
		choose(picker, "Kind", "Honest");
		giveBack(picker, info);
		assertEquals("Kind,Honest,", text(info, R.id.txt_user_info_character));
		save();
		saved("characters", "Kind,Honest");
	}
}
