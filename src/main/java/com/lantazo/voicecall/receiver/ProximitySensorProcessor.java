/*
 * Turns the screen off while something is close to the proximity sensor during a call, using a
 * proximity screen-off wake lock, and wakes the screen again when the object moves away.
 * setupSensorManager registers this listener on the main thread. Each sensor callback first checks
 * with CallController and unregisters the sensor once the call has ended. While the sensor reports
 * unreliable accuracy, accuracyNear blocks the lock from being acquired.
 */
package com.lantazo.voicecall.receiver;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.view.WindowManager;

import com.lantazo.ring.App;
import com.lantazo.ring.ShareHelper;
import com.lantazo.voicecall.CallController;

public class ProximitySensorProcessor implements SensorEventListener {

	public static String logTag = "RingSensorProcessor";
	private static ProximitySensorProcessor instance = null;
	private SensorManager sensorManager;
	private Sensor proximitySensor;
	private PowerManager.WakeLock proximityWakeLock;
	private Activity activity;
	/**
	 * The maximum range is truncated to an int, so any range from 1.0 up to (but not including)
	 * 2.0 counts as one. Such sensors are read as near only at exactly 0.
	 */
	private boolean maxRangeOne = false;
	/**
	 * Set while accuracy is unreliable. acquireProximityLock then returns without acquiring, and
	 * any lock that is held gets released.
	 */
	private boolean accuracyNear;
	private boolean proximityEnable;

	private ProximitySensorProcessor() {
	}

	public static ProximitySensorProcessor getInstance() {
		if (instance == null) {
			synchronized (ProximitySensorProcessor.class) {
				if (instance == null) {
					instance = new ProximitySensorProcessor();
				}
			}
		}
		return instance;
	}

	public Activity getActivity() {
		return activity;
	}

	public boolean isProximityEnable() {
		return proximityEnable;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		if (!CallController.getInstace().isCallEnded()) {
			if (accuracy == SensorManager.SENSOR_STATUS_UNRELIABLE) {
				accuracyNear = true;
				releaseScreenOffLock();
			} else {
				accuracyNear = false;
			}
		} else {
			unregisterSensor();
		}

	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float distance = event.values[0];
		if (!CallController.getInstace().isCallEnded()) {
			// sensors with a maximum range of 1 only report near as 0
			if (maxRangeOne) {
				if (distance <= 0.0f) {
					proximityEnable = true;
					acquireProximityLock();
				} else {
					proximityEnable = false;
					releaseScreenOffLock();
				}
			} else if (distance <= 3.0f) {
				proximityEnable = true;
				acquireProximityLock();
			} else {
				proximityEnable = false;
				releaseScreenOffLock();
			}
		} else {
			unregisterSensor();
		}
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	/**
	 * The work is posted to the main looper, so the sensor is not yet registered when this
	 * returns. The activity is updated on every call, but registration is skipped when a sensor is
	 * already held.
	 */
	public void setupSensorManager(final Activity activity) {
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			public void run() {
				try {
					setActivity(activity);
					if (proximitySensor != null) {
						return;
					}
					sensorManager = (SensorManager) App.getContext()
							.getSystemService(Context.SENSOR_SERVICE);
					proximitySensor = sensorManager
							.getDefaultSensor(Sensor.TYPE_PROXIMITY);
					if (proximitySensor == null) {
						return;
					}
					if ((int) proximitySensor.getMaximumRange() == 1) {
						maxRangeOne = true;
					}
					accuracyNear = false;
					sensorManager.registerListener(ProximitySensorProcessor.this,
							proximitySensor, SensorManager.SENSOR_DELAY_UI);
				} catch (Exception e) {
					ShareHelper.printStackTrace(logTag, e);
				}

			}
		});
	}

	/**
	 * Releases the lock first and then clears the sensor fields so that a later setupSensorManager
	 * can register again.
	 */
	public void unregisterSensor() {
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			public void run() {
				releaseScreenOffLock();
				if (sensorManager != null) {
					sensorManager.unregisterListener(ProximitySensorProcessor.this,
							proximitySensor);
					sensorManager = null;
					proximitySensor = null;
				}
			}
		});
	}

	@SuppressWarnings("deprecation")
	private void releaseScreenOffLock() {
		try {
			ShareHelper.debugLog(logTag, "Releasing screenOffLock " + proximityWakeLock
					+ " ====" + proximityWakeLock.isHeld());
			// The lock is released only when it is held, so repeated far readings have no further
			// effect.
			if (proximityWakeLock != null && proximityWakeLock.isHeld()) {
				proximityWakeLock.release();
				// briefly wake the screen after the proximity lock is released
				PowerManager pm = (PowerManager) App.getContext()
						.getSystemService(Context.POWER_SERVICE);
				PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK
						| PowerManager.ACQUIRE_CAUSES_WAKEUP, "full_on");
				wl.acquire();
				if (wl.isHeld()) {
					wl.release();
				}
			}
		} catch (Exception e) {
		}
	}

	private void acquireProximityLock() {
		try {
			if (accuracyNear) {
				return;
			}
			// The wake lock is created once and reused for all later near readings.
			if (proximityWakeLock == null) {
				proximityWakeLock = getPowerManager().newWakeLock(
						PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "proximity_off");
			}

			// The isHeld check keeps repeated near readings from stacking acquisitions, since wake
			// locks are reference-counted by default. The keep-screen-on flag is added to the
			// activity given to setActivity.
			if (!proximityWakeLock.isHeld()) {
				getActivity().getWindow().addFlags(
						WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				proximityWakeLock.acquire();
			}

		} catch (Exception e) {
		}
	}

	@SuppressWarnings("deprecation")
	private PowerManager getPowerManager() {
		return (PowerManager) App.getContext().getSystemService(
				Context.POWER_SERVICE);
	}

}
