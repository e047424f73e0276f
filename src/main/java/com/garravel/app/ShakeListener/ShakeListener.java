/*
 * Detects shakes from accelerometer samples, comparing each accepted sample with the previous one.
 * The constructor registers with the SensorManager straight away, and stop() unregisters. Samples
 * are accepted at most once per 70 ms, judged by the event timestamps. When the change in
 * acceleration per millisecond, scaled up, reaches the threshold, the single OnShakeListener set
 * through setOnShakeListener is called on the sensor callback thread.
 */
package com.garravel.app.ShakeListener;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 摇一摇检测：监听加速度传感器，摇动速度超过阈值时回调 OnShakeListener.onShake()。
 * 创建后即开始监听，stop() 停止监听。
 */
public class ShakeListener implements SensorEventListener {

	// 速度阈值，摇动速度达到这个值时算一次摇一摇
	private static final int SPEED_SHRESHOLD = 3000;
	// 两次检测的最小时间间隔（毫秒）
	private static final int UPTATE_INTERVAL_TIME = 70;

	private SensorManager sensorManager;
	private Sensor sensor;
	private OnShakeListener onShakeListener;
	private Context mContext;
	// 上次的加速度和时间
	private float lastX;
	private float lastY;
	private float lastZ;
	private long lastUpdateTime;

	public ShakeListener(Context c) {
		mContext = c;
		start();
	}

	/** 开始检测 */
	public void start() {
		sensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
		if (sensorManager != null) {
			sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		}
		if (sensor != null) {
			// Resetting to 0 marks the next accepted sample as the first one, so it only records a
			// baseline and is never compared with values left over from before start().
			lastUpdateTime = 0;
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	/** 停止检测 */
	public void stop() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
		}
	}

	public void setOnShakeListener(OnShakeListener listener) {
		onShakeListener = listener;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// 传感器事件自带的时间（纳秒）
		long currentUpdateTime = event.timestamp / 1000000;
		long timeInterval = currentUpdateTime - lastUpdateTime;
		// A too-early sample is dropped without updating the baseline, so every measured delta
		// spans at least 70 ms.
		if (timeInterval < UPTATE_INTERVAL_TIME) {
			return;
		}
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		// Must be read before lastUpdateTime is overwritten; it is the only marker that no
		// baseline exists yet.
		boolean first = lastUpdateTime == 0;
		lastUpdateTime = currentUpdateTime;
		float deltaX = x - lastX;
		float deltaY = y - lastY;
		float deltaZ = z - lastZ;
		// The baseline moves on every accepted sample, including the first, so each comparison is
		// always against the previous accepted sample.
		lastX = x;
		lastY = y;
		lastZ = z;
		if (first) {
			return;
		}
		// Magnitude of the change divided by the elapsed milliseconds, times 10000. Example: a
		// change of 21 m/s² over 70 ms gives 21 / 70 * 10000 = 3000, which just reaches the
		// threshold; the same change over 140 ms gives 1500 and is ignored.
		double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ)
				/ timeInterval * 10000;
		// With no listener set, shakes are still measured but never reported.
		if (speed >= SPEED_SHRESHOLD && onShakeListener != null) {
			onShakeListener.onShake();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/** 摇一摇回调 */
	public interface OnShakeListener {
		public void onShake();
	}
}
