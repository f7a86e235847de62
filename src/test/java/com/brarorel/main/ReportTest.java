/*
 * Checks the report screen opened for another user's profile: with reasons ticked the complaint
 * reaches the server and the screen closes, and with none the screen stays open and nothing is
 * sent. setUp creates bob through the inherited man() helper and logs anna in; open() starts the
 * report for bob through the navigator and waits until the reason labels are shown.
 */
package com.brarorel.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import com.app.api.ServiceFactory;
import com.app.model.state.ProfileInfo;
import com.brarorel.main.activity.UserReportActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import apiserver.SocialRoutes;
import apiserver.Store;

public class ReportTest extends SocialTest {

	private Store.User bob;

	@Before
	public void setUp() throws Exception {
		bob = man("bob");
		TestSupport.logIn(server, "anna");
	}

	/** The report screen as bob's profile opens it (its menu's "Report"), once it shows the reasons. */
	private UserReportActivity open() {
		ProfileInfo about = new ProfileInfo();
		// bob's id is the only value filled in before the navigator opens the report.
		about.setBio(bob.id);
		ServiceFactory.getChatService().getNavigator().openReport(about);
		UserReportActivity report = Robolectric.buildActivity(UserReportActivity.class, TestSupport.waitStarted()).setup().get();
		// The reason labels arrive asynchronously, so waiting for the third one keeps the ticks
		// below from landing before the screen is ready.
		TestSupport.idleUntil(() -> box(report, R.id.report_checkBox3).getText().toString().equals("Advertising or spam"));
		return report;
	}

	private static CheckBox box(UserReportActivity report, int id) {
		return report.findViewById(id);
	}

	@Test
	public void aReportWithTheChosenReasonsReachesTheServer() {
		UserReportActivity report = open();
		assertEquals("Fake profile", box(report, R.id.report_checkBox1).getText().toString());
		box(report, R.id.report_checkBox1).setChecked(true);
		box(report, R.id.report_checkBox3).setChecked(true);
		assertEquals("Thank you, we will look into it",
				TestSupport.toastAfter(() -> report.findViewById(R.id.btn_report).performClick()));
		assertTrue(report.isFinishing());
		JsonObject complaint = server.part(SocialRoutes.class).complaints.get(0);
		assertEquals(bob.id, complaint.get("user_id").getAsString());
		// Ticking the first and third boxes gives the types 1 and 3, joined by a comma.
		assertEquals("1,3", complaint.get("type").getAsString());
		// A profile report has no feed, which the server receives as feed id 0.
		assertEquals("0", complaint.get("feed_id").getAsString());
	}

	@Test
	public void withoutAReasonNothingIsSent() {
		UserReportActivity report = open();
		assertEquals(report.getString(R.string.txt_repot_tip),
				TestSupport.toastAfter(() -> report.findViewById(R.id.btn_report).performClick()));
		// Without a reason the screen shows txt_repot_tip and stays open.
		assertFalse(report.isFinishing());
		assertTrue(server.part(SocialRoutes.class).complaints.isEmpty());
	}
}
