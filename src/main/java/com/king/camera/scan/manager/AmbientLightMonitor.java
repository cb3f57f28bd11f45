/*
 * Reports ambient light readings from the device's light sensor to one LightListener, delivering
 * at most one reading every 150 ms. start() registers this object with the SensorManager, and
 * stop() unregisters it. Between those calls, onSensorChanged passes each accepted reading to
 * onLightChanged. It then calls onThresholdCrossed when the reading is at or beyond one of two
 * thresholds. The enabled flag, the thresholds and the listener are plain fields that take effect
 * on the next event.
 */
package com.king.camera.scan.manager;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class AmbientLightMonitor implements SensorEventListener {

	protected static final float DEFAULT_LOW_THRESHOLD = 45.0f;
	protected static final float DEFAULT_HIGH_THRESHOLD = 100.0f;
	/**
	 * Minimum gap between delivered readings. An event that arrives sooner after the last
	 * delivered one is dropped, not queued.
	 */
	private static final int MIN_INTERVAL_MS = 150;
	private final SensorManager sensorManager;
	private final Sensor lightSensor;
	private float lowThreshold = DEFAULT_LOW_THRESHOLD;
	private float highThreshold = DEFAULT_HIGH_THRESHOLD;
	private LightListener listener;
	/**
	 * Starts at 0, so the first event always passes the interval check.
	 */
	private long lastEventTime;
	private boolean enabled;

	public AmbientLightMonitor(Context context) {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		// Can be null on a device without a light sensor, and then start() and stop() do nothing.
		lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
		this.enabled = true;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void start() {
		if (sensorManager != null && lightSensor != null) {
			sensorManager.registerListener(this, lightSensor, SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	/**
	 * 设置高阈值
	 */
	public void setHighThreshold(float highThreshold) {
		this.highThreshold = highThreshold;
	}

	/**
	 * 设置低阈值
	 */
	public void setLowThreshold(float lowThreshold) {
		this.lowThreshold = lowThreshold;
	}

	/**
	 * 设置是否开启
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setListener(LightListener listener) {
		this.listener = listener;
	}

	public void stop() {
		if (sensorManager != null && lightSensor != null) {
			sensorManager.unregisterListener(this);
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Checked before the throttle, so events that arrive while disabled do not move
		// lastEventTime.
		if (!enabled) {
			return;
		}
		long now = System.currentTimeMillis();
		if (now - lastEventTime < MIN_INTERVAL_MS) {
			return;
		}
		lastEventTime = now;
		if (this.listener != null) {
			float lightValue = event.values[0];
			this.listener.onLightChanged(lightValue);
			// With the defaults of 45 and 100, a reading of 30 reports true, 120 reports false,
			// and 70 reports only onLightChanged. The two thresholds are not checked against each
			// other, so if they overlap the low test is applied first.
			if (lightValue <= lowThreshold) {
				this.listener.onThresholdCrossed(true, lightValue);
			} else if (lightValue >= highThreshold) {
				this.listener.onThresholdCrossed(false, lightValue);
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	/**
	 * 光线传感器监听
	 */
	public interface LightListener {

		/**
		 * 回调当前传感器亮度
		 */
		default void onLightChanged(float lightValue) {

		}

		/**
		 * 传感器值超出范围
		 * @param isLight 是否低于低阈值
		 * @param lightValue 当前亮度
		 */
		void onThresholdCrossed(boolean isLight, float lightValue);

	}

}
