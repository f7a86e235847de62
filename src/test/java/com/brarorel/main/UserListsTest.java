/*
 * Checks the people lists a logged-in user reaches: those she likes, those who like her, her
 * visitors, mutual friends, and those who liked a feed. setUp builds the relations through direct
 * server calls made as each user: anna follows bob and carl, bob and dan follow anna, and dan
 * views her profile. Each list therefore has a known set of names to expect and to exclude.
 */
package com.brarorel.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.app.api.ServiceFactory;
import com.brarorel.main.activity.FriendListActivity;
import com.brarorel.main.activity.LikeListActivity;
import com.brarorel.main.activity.MessageActivity;
import com.brarorel.main.activity.MixThreeActivity;
import com.brarorel.main.activity.UserMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import apiserver.Store;

public class UserListsTest extends SocialTest {

	private Store.User bob, carl, dan;

	@Before
	public void setUp() throws Exception {
		bob = man("bob");
		carl = man("carl");
		dan = man("dan");
		TestSupport.call(server, anna, "/api/followers/follow", "user_id", bob.id);
		TestSupport.call(server, anna, "/api/followers/follow", "user_id", carl.id);
		// bob follows back and so becomes anna's only mutual follow; carl is followed but does not
		// follow back.
		TestSupport.call(server, bob, "/api/followers/follow", "user_id", anna.id);
		TestSupport.call(server, dan, "/api/followers/follow", "user_id", anna.id);
		// This profile view is what puts dan on her visitors list.
		TestSupport.call(server, dan, "/api/users/profile", "id", anna.id);
	}

	/** A list screen opened by tapping view on the Me tab, once it shows rows. */
	private MixThreeActivity fromMeTab(int view) {
		// Each call logs in anew, so one test can open several lists in turn, for example after
		// changing the VIP flag.
		TestSupport.logIn(server, "anna");
		UserMainActivity me = meTab();
		me.findViewById(view).performClick();
		Intent list = TestSupport.waitStarted();
		assertEquals(MixThreeActivity.class.getName(), list.getComponent().getClassName());
		return Robolectric.buildActivity(MixThreeActivity.class, list).setup().get();
	}

	private static List<String> shown(Activity screen) {
		return TestSupport.texts(screen.getWindow().getDecorView());
	}

	@Test
	public void whoILikeIsListedFromTheMeTab() {
		MixThreeActivity list = fromMeTab(R.id.layout_ilike_view);
		// The rows come from the server, so the looper runs until the expected names show. The
		// absent name is checked only after that, because before loading its absence would prove
		// nothing.
		TestSupport.idleUntil(() -> shown(list).containsAll(List.of("bob", "carl")));
		assertFalse(shown(list).contains("dan"));
	}

	@Test
	public void whoLikesMeAndMyVisitorsAreListedForVipMembersOnly() {
		MixThreeActivity unpaid = fromMeTab(R.id.layout_likeme_view);
		// Without VIP the screen shows the no-VIP text instead of names, and its join button opens
		// the store page.
		assertTrue(shown(unpaid).contains(unpaid.getString(R.string.txt_concerned_no_vip)));
		assertFalse(shown(unpaid).contains("bob"));
		unpaid.findViewById(R.id.btn_join_vip).performClick();
		assertTrue(TestSupport.openedPage().contains("/m/products?fee_type=vip"));

		// The flag is changed in the server store directly, and the following lists are opened
		// through a new login.
		anna.vip = true;
		MixThreeActivity likeMe = fromMeTab(R.id.layout_likeme_view);
		TestSupport.idleUntil(() -> shown(likeMe).containsAll(List.of("bob", "dan")));
		MixThreeActivity visitors = fromMeTab(R.id.layout_visit_view);
		TestSupport.idleUntil(() -> shown(visitors).contains("dan"));
		// bob likes anna but never viewed her profile, so he is a liker and not a visitor.
		assertFalse(shown(visitors).contains("bob"));
	}

	@Test
	public void friendsAreThoseWhoLikeEachOther() {
		TestSupport.logIn(server, "anna");
		MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
		// The friends list is reached from the top-right button of the messages screen.
		messages.findViewById(R.id.btn_top_right).performClick();
		Intent friends = TestSupport.waitStarted();
		assertEquals(FriendListActivity.class.getName(), friends.getComponent().getClassName());
		FriendListActivity list = Robolectric.buildActivity(FriendListActivity.class, friends).setup().get();
		TestSupport.idleUntil(() -> shown(list).contains("bob"));
		assertFalse(shown(list).contains("carl"));
		assertFalse(shown(list).contains("dan"));
	}

	@Test
	public void whoLikedAFeedIsListed() throws Exception {
		String feed = TestSupport.call(server, anna, "/api/feeds/create", "content", "Sunny day").get("id").getAsString();
		TestSupport.call(server, bob, "/api/feeds/like", "id", feed);
		TestSupport.call(server, dan, "/api/feeds/like", "id", feed);
		TestSupport.logIn(server, "anna");
		// The navigator opens the list by feed id, and the intent is taken from the
		// application-wide record.
		ServiceFactory.getChatService().getNavigator().openLikeList(feed);
		LikeListActivity likes = Robolectric.buildActivity(LikeListActivity.class, TestSupport.waitStarted()).setup().get();
		TestSupport.idleUntil(() -> shown(likes).containsAll(List.of("bob", "dan")));
		assertFalse(shown(likes).contains("carl"));
	}
}
