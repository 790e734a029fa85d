/*
 * Turns several kinds of broadcast into one int status delivered to every registered
 * ReceiverCallback: telephony state, this app's call-state actions, audio routing (wired headset
 * and Bluetooth SCO) and media-player actions. Receivers are registered on the application context
 * when the first listener is added and unregistered when the last one is removed. Each inner
 * receiver maps its intent to a status code and calls dispatchEvent, which gives listeners only
 * that status.
 */
package com.lantazo.voicecall.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.telephony.TelephonyManager;

import com.lantazo.ring.App;
import com.lantazo.ring.ShareHelper;
import com.lantazo.voicecall.audio.AudioModeManager;
import com.lantazo.voicesdk.CallProperty;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CallReceiverManager {
	/**
	 * Statuses delivered: the raw headset "state" extra (for example 0 or 1, or -1 if absent), 101
	 * and 102 for SCO connected and disconnected, 13 for SCO loss during a connected call, 11, 22
	 * and 33 for ringing, idle and off-hook, 420 to 422 for the app call actions and 423 to 425
	 * for the media players.
	 */
	public interface ReceiverCallback {
		public void receiverCallBack(int event);
	}

	/**
	 * Used as a set, with each listener stored as both key and value, so adding the same listener
	 * twice keeps one entry. ConcurrentHashMap rejects null keys, so adding null throws;
	 * addReceiverListener catches and logs that exception.
	 */
	private static Map<ReceiverCallback, ReceiverCallback> listeners = new ConcurrentHashMap<ReceiverCallback, ReceiverCallback>();

	private static CallReceiverManager instance = null;
	private PhoneStateReceiver phoneStateReceiver;
	private CallStateReceiver callStateReceiver;
	private AudioRouteReceiver audioRouteReceiver;
	private MediaPlayerReceiver mediaPlayerReceiver;
	private String logTag = "BroadCastReceiverProviderNew";

	private class AudioRouteReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				// ACTION_HEADSET_PLUG is a sticky broadcast, so registering this receiver delivers
				// the current headset state right away.
				if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
					int state = intent.getIntExtra("state", -1);
					dispatchEvent(state, 9);
				} else {
					// Any action other than headset plug is handled as a SCO audio-state update,
					// because only these two actions are in this receiver's filter.
					if (intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1) == AudioManager.SCO_AUDIO_STATE_CONNECTED) {
						AudioManager audioManager = AudioModeManager.getInstance().getAudioManager(App.getContext());
						audioManager.setBluetoothScoOn(true);
						audioManager.startBluetoothSco();
						dispatchEvent(101, 101);
					} else {
						if (intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1) == AudioManager.SCO_AUDIO_STATE_DISCONNECTED) {
							int preState = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_PREVIOUS_STATE, -1);
							// Only a transition out of the connected state counts. A disconnect
							// that follows a failed or in-progress connection sends no event.
							if (preState == AudioManager.SCO_AUDIO_STATE_CONNECTED) {
								AudioManager audioManager = AudioModeManager.getInstance().getAudioManager(App.getContext());
								audioManager.setBluetoothScoOn(false);
								audioManager.stopBluetoothSco();
								// During a connected call, listeners get 13 first and then 102.
								if (CallProperty.getInstance().isConnected()) {
									dispatchEvent(13, 10);
								}
								dispatchEvent(102, 102);
							}
						}
					}
				}
			} catch (Exception e) {
				ShareHelper.printStackTrace(logTag, e);
			}
		}
	}

	private class CallStateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals("com.lantazo.voicecall.receiver.EXTRA_RING_CALL")) {
				dispatchEvent(420, 7);

			} else if (intent.getAction().equals("com.lantazo.voicecall.receiver.EXTRA_RING_CALL_END")) {
				dispatchEvent(421, 8);

			} else if (intent.getAction().equals("com.lantazo.voicecall.receiver.EXTRA_RING_CALL_CONNECTED")) {
				dispatchEvent(422, 9);
			}

		}
	}

	private class PhoneStateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
			if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
				dispatchEvent(11, 4);
			} else if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
				dispatchEvent(22, 5);
			} else if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
				dispatchEvent(33, 6);
			}

		}
	}

	private class MediaPlayerReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals("com.lantazo.ring.AudioPlayer.EXTRA_AUDIO_PLAYER")) {
				dispatchEvent(423, 1);

			} else if (intent.getAction().equals("com.lantazo.mediaplayer.EXTRA_VIDEO_PLAYER")) {
				dispatchEvent(424, 2);

			} else if (intent.getAction().equals("com.lantazo.mediaplayer.EXTRA_COMMENTS_VIDEO_PLAYER")) {
				dispatchEvent(425, 3);
			}

		}
	}

	/**
	 * Each receiver is unregistered in its own try block so that a failure on one does not skip
	 * the others. Each field is nulled even on failure so that registerReceivers creates a fresh
	 * instance later.
	 */
	private void unregisterReceivers() {
		try {
			if (phoneStateReceiver != null) {
				App.getContext().unregisterReceiver(phoneStateReceiver);
				phoneStateReceiver = null;
			}
		} catch (Exception e) {
			phoneStateReceiver = null;
			ShareHelper.printStackTrace(logTag, e);
		}

		try {
			if (callStateReceiver != null) {
				App.getContext().unregisterReceiver(callStateReceiver);
				callStateReceiver = null;
			}
		} catch (Exception e) {
			callStateReceiver = null;
			ShareHelper.printStackTrace(logTag, e);
		}

		try {
			if (audioRouteReceiver != null) {
				AudioManager audioManager = AudioModeManager.getInstance().getAudioManager(App.getContext());
				// Before the audio receiver is dropped, the audio mode goes back to normal and
				// Bluetooth SCO is stopped if a Bluetooth headset is on.
				audioManager.setMode(AudioManager.MODE_NORMAL);
				if (AudioModeManager.getInstance().isBluetoothHeadsetOn()) {
					audioManager.stopBluetoothSco();
					audioManager.setBluetoothScoOn(false);
				}
				App.getContext().unregisterReceiver(audioRouteReceiver);
				audioRouteReceiver = null;
			}
		} catch (Exception e) {
			ShareHelper.printStackTrace(logTag, e);
			audioRouteReceiver = null;
		}
		try {
			if (mediaPlayerReceiver != null) {
				App.getContext().unregisterReceiver(mediaPlayerReceiver);
				mediaPlayerReceiver = null;
			}
		} catch (Exception e) {
			mediaPlayerReceiver = null;
			ShareHelper.printStackTrace(logTag, e);
		}
	}

	public static CallReceiverManager getInstance() {
		if (instance == null) {
			synchronized (CallReceiverManager.class) {
				if (instance == null) {
					instance = new CallReceiverManager();
				}
			}
		}
		return instance;
	}

	public void addReceiverListener(ReceiverCallback listener) {
		try {
			synchronized (listeners) {
				// Checked before the put, so registration happens exactly when the set goes from
				// empty to one listener.
				if (listeners.size() == 0) {
					registerReceivers();
				}
				listeners.put(listener, listener);
			}
		} catch (Exception e) {
			ShareHelper.errorLog(logTag, "" + e.toString());
		}
	}

	public void removeReceiverListener(ReceiverCallback listener) {
		try {
			synchronized (listeners) {
				// Unregistering runs whenever the set ends up empty, even when the listener was
				// not present. Fields that are already null are skipped.
				if (listeners.containsKey(listener)) {
					listeners.remove(listener);
				}
				if (listeners.size() == 0) {
					unregisterReceivers();
				}
			}
		} catch (Exception e) {
			ShareHelper.errorLog(logTag, "" + e.toString());
		}
	}

	/**
	 * Runs on whichever thread delivered the broadcast. An exception from one callback is logged
	 * and ends delivery for the listeners after it in that pass.
	 */
	private void dispatchEvent(int status, int flag) {
		try {
			synchronized (listeners) {
				for (ReceiverCallback receiverCallback : listeners.keySet()) {
					receiverCallback.receiverCallBack(status);
				}
			}
		} catch (Exception e) {
			ShareHelper.printStackTrace(logTag, e);
		}
	}

	/**
	 * Creates and registers only the receivers whose fields are null, so calling this again leaves
	 * existing registrations as they are.
	 */
	private void registerReceivers() {
		try {
			if (phoneStateReceiver == null) {
				phoneStateReceiver = new PhoneStateReceiver();
				IntentFilter phoneStateIntentFilter = new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
				App.getContext().registerReceiver(phoneStateReceiver, phoneStateIntentFilter);
			}

			if (callStateReceiver == null) {
				callStateReceiver = new CallStateReceiver();
				IntentFilter callStateIntent = new IntentFilter();
				callStateIntent.addAction("com.lantazo.voicecall.receiver.EXTRA_RING_CALL");
				callStateIntent.addAction("com.lantazo.voicecall.receiver.EXTRA_RING_CALL_CONNECTED");
				callStateIntent.addAction("com.lantazo.voicecall.receiver.EXTRA_RING_CALL_END");

				App.getContext().registerReceiver(callStateReceiver, callStateIntent);
			}

			if (audioRouteReceiver == null) {
				audioRouteReceiver = new AudioRouteReceiver();
				IntentFilter audioRouteFilder = new IntentFilter();
				audioRouteFilder.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED);
				audioRouteFilder.addAction(Intent.ACTION_HEADSET_PLUG);
				App.getContext().registerReceiver(audioRouteReceiver, audioRouteFilder);
			}
			if (mediaPlayerReceiver == null) {
				mediaPlayerReceiver = new MediaPlayerReceiver();
				IntentFilter mediaPlayerFilder = new IntentFilter();
				mediaPlayerFilder.addAction("com.lantazo.ring.AudioPlayer.EXTRA_AUDIO_PLAYER");
				mediaPlayerFilder.addAction("com.lantazo.mediaplayer.EXTRA_VIDEO_PLAYER");
				mediaPlayerFilder.addAction("com.lantazo.mediaplayer.EXTRA_COMMENTS_VIDEO_PLAYER");
				App.getContext().registerReceiver(mediaPlayerReceiver, mediaPlayerFilder);
			}
		} catch (Exception e) {
			ShareHelper.printStackTrace(logTag, e);
		}
	}
}
