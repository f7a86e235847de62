/*
 * Drives the shake screen, reached by tapping the online tab's title, with a shadow accelerometer
 * event in place of a real shake. The tests check three things: the match popup and the chat it
 * leads to, that a sensor listener exists only while the screen is resumed, and the failure toast
 * when the server has nobody to offer. setUp must come first: it logs in and registers the
 * accelerometer with the shadow sensor manager that the screen will listen on.
 */
package com.brarorel.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;

import com.app.model.dao.bean.ChatUserB;
import com.brarorel.main.activity.ChatActivity;
import com.brarorel.main.activity.ShakeActivity;
import com.brarorel.main.activity.YuanFenActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

import apiserver.Store;

public class ShakeTest extends SocialTest {

	private Store.User bob;
	private ShadowSensorManager sensors;
	private Sensor accelerometer;

	@Before
	public void setUp() throws Exception {
		// bob is a man online now and the only user besides anna, so any shake match can only be
		// him.
		bob = man("bob");
		bob.profile.addProperty("age", 29);
		TestSupport.logIn(server, "anna");
		// The sensor is registered before any screen opens, so the shake screen finds it, and
		// shakePhone can reach whatever listener the screen registers.
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		sensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE));
		sensors.addSensor(accelerometer);
	}

	/** The shake screen, opened from the title of the online tab. */
	private ActivityController<ShakeActivity> openShake() {
		YuanFenActivity online = Robolectric.buildActivity(YuanFenActivity.class).setup().get();
		// The title tap starts the shake screen by intent; waitStarted runs the looper until that
		// intent is recorded, and the screen is then built from it so it receives its extras.
		online.findViewById(R.id.txt_top_center).performClick();
		Intent shake = TestSupport.waitStarted();
		assertEquals(ShakeActivity.class.getName(), shake.getComponent().getClassName());
		return Robolectric.buildActivity(ShakeActivity.class, shake).setup();
	}

	private void shakePhone() {
		// The event goes to every listener currently registered with the shadow manager; while the
		// screen is paused there is none, and it reaches nothing.
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(accelerometer).setValues(new float[] { 18f, 3f, 9f }).build());
	}

	@Test
	public void shakingFindsSomeoneToWriteTo() {
		ShakeActivity shake = openShake().get();
		shakePhone();
		// The match comes from the server, so the looper runs with its clock moving until the
		// popup is showing.
		TestSupport.passUntil(() -> popup() != null && popup().isShowing());
		assertTrue(TestSupport.texts(popup().getContentView()).contains("bob"));

		// Tapping the popup opens the user detail panel on the shake screen itself rather than a
		// new activity; its ring button then starts the chat, whose param extra carries bob's id.
		popup().getContentView().findViewById(R.id.shake_popview_linear).performClick();
		View panel = shake.findViewById(R.id.nearby_linearlayout_userdetail);
		assertEquals(View.VISIBLE, panel.getVisibility());
		shake.findViewById(R.id.nearby_user_imageview_ring).performClick();
		Intent chat = TestSupport.waitStarted();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(bob.id, ((ChatUserB) chat.getSerializableExtra("param")).user_id);
	}

	@Test
	public void theShakeIsHeardOnlyWhileTheScreenIsShown() {
		ActivityController<ShakeActivity> shake = openShake();
		// Registration follows the lifecycle: at least one listener after setup, none after pause,
		// and at least one again after resume.
		assertTrue(sensors.getListeners().size() > 0);
		shake.pause();
		assertEquals(0, sensors.getListeners().size());
		shake.resume();
		assertTrue(sensors.getListeners().size() > 0);
	}

	@Test
	public void withNobodyToFindTheShakeSaysSo() {
		// A block entry keyed by the two ids leaves the server with nobody to offer anna.
		server.store.blocks.add(bob.id + ">" + server.store.userByLogin("anna").id);
		ShakeActivity shake = openShake().get();
		// the online tab behind finds nobody either and says so first
		TestSupport.passUntil(() -> "No one found".equals(TestSupport.toast()));
		// toastAfter clears the online tab's earlier toast first, so only the toast the shake
		// brings is compared.
		assertEquals(shake.getString(R.string.shake_faild), TestSupport.toastAfter(() -> {
			shakePhone();
			TestSupport.passUntil(() -> ShadowToast.getLatestToast() != null);
		}));
	}
}
