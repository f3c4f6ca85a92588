/*
 * Watches the accelerometer and, when the reading changes fast enough between two accepted
 * samples, calls the listener and vibrates for 500 ms. The constructor registers for samples at
 * game rate right away. onSensorChanged calls the listener without a null check, so setListener
 * must run before the first large movement arrives. unregisterSensor stops delivery.
 */
package com.tencent.ysdk.framework.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Vibrator;

public class ShakeDetector implements SensorEventListener {
    private SensorManager sensorManager;
    private Vibrator v;
    private Sensor sensor;
    private Context context;
    /**
     * Starts at 0, so the first sample's interval is the whole epoch time in ms, which makes its
     * computed speed close to zero and keeps the first event from counting as a shake.
     */
    private long lastTime;
    private final int shakeThreshold = 5000;
    private final int minIntervalMs = 50;
    private float lastX, lastY, lastZ;

    private ShakeListener listener;

    public ShakeDetector(Context context) {
        this.context = context;
        v = (Vibrator) this.context.getSystemService(Context.VIBRATOR_SERVICE);
		registerSensor();
    }

	public void registerSensor() {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

		if (null != sensorManager) {
			sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		}

		if (null != sensor) {
			// Registers only when the device has an accelerometer; otherwise this detector never
			// receives events.
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
		} 
	}

    public void setListener(ShakeListener listener) {
        this.listener = listener;
    }

	public void unregisterSensor() {
		sensorManager.unregisterListener(this);
	}

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
    
    @SuppressLint("MissingPermission")
	@Override
    public void onSensorChanged(SensorEvent event) {
        long time = System.currentTimeMillis();
        long timeInterval = time - lastTime;
        // Samples arriving under 50 ms after the last accepted one are dropped without touching
        // lastTime or lastX/Y/Z, so each delta spans two accepted samples.
        if (timeInterval < minIntervalMs)
            return;
        lastTime = time;
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        float dX = x - lastX;
        float dY = y - lastY;
        float dZ = z - lastZ;
        lastX = x;
        lastY = y;
        lastZ = z;
        // Change in reading per ms, scaled by 10000; e.g. a delta of length 30 over 50 ms gives 30
        // / 50 * 10000 = 6000, which passes the 5000 threshold. At 100 ms the same delta gives
        // only 3000.
        double shakeSpeed = Math.sqrt(dX * dX + dY * dY + dZ
                * dZ) / timeInterval * 10000;
        if (shakeSpeed >= shakeThreshold) {
            listener.onShake();
            try {
                // Any exception from vibrate is swallowed, so the shake has already been reported
                // even when vibration fails.
                v.vibrate(500);
            } catch (Exception e) {}
        }
    }

    public interface ShakeListener {
        void onShake();
    }
}
