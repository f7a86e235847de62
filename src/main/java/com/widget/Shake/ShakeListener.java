/*
 * Watches the accelerometer and calls a ShakeCallback when a strong x or y acceleration is seen,
 * at most once per second. The constructor registers the listener with SensorManager at game rate;
 * unregisterSensor removes it, and registerSensor registers it again. Each event passes through
 * handleSensorEvent, which checks thresholds and uses lastShakeTime as a debounce. setCallback
 * must be called before the first qualifying event, because onShake is invoked on the stored
 * callback.
 */
package com.widget.Shake;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

public class ShakeListener implements SensorEventListener {
	private SensorManager sensorManager;
	private Sensor sensor;
	private Context context;
	private ShakeCallback callback;
	private int shakeDirection = 0;
	private long lastShakeTime;

	public ShakeListener(Context context) {
		this.context = context;
		registerSensor();
	}

	public void registerSensor() {
		sensorManager = (SensorManager) context
				.getSystemService(Context.SENSOR_SERVICE);
		if (sensorManager != null) {
			sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		}
		if (sensor != null) {
			sensorManager.registerListener(this, sensor,
					SensorManager.SENSOR_DELAY_GAME);
		}
	}

	public void unregisterSensor() {
		sensorManager.unregisterListener(this);
	}

	public void setCallback(ShakeCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		handleSensorEvent(event);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	public void handleSensorEvent(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			float xValues = event.values[0];
			float yValues = event.values[1];
			float zValues = event.values[2];
			// Readings are in m/s² on the device axes. For example, x=13 triggers, and so does
			// y=15, but x=-11 with y=10 does not; z is only logged.
			if (Math.abs(xValues) > 12 || Math.abs(yValues) > 14) {
				Log.i("XYZ", Float.toString(xValues) + "  "
						+ Float.toString(yValues) + " "
						+ Float.toString(zValues));
				if (xValues > 0) {
					shakeDirection = 4;
				} else {
					shakeDirection = 3;
				}
				// 两次摇动至少间隔一秒
				if (System.currentTimeMillis() - lastShakeTime > 1000) {
					lastShakeTime = System.currentTimeMillis();
					callback.onShake();
				}
			}
		}
	}

	public interface ShakeCallback {
		public void onShake();
	}
}
