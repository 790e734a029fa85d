/*
 * A lazily created singleton that wraps the system AudioManager, always obtained through the
 * application context. Most methods act on App.getContext(), while a few take a Context argument.
 * The speaker and mute setters can also switch an ImageView to its highlighted (_h) drawable while
 * on. setMute also signals the current session's microphone state through CallSignaling.
 * setLiveAudioMute only changes the microphone and keeps its own flag, which isLiveAudioMute
 * reads.
 */
package com.lantazo.voicecall.audio;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.widget.ImageView;

import com.lantazo.ring.App;
import com.lantazo.vendor.R;
import com.lantazo.voicecall.CallSignaling;
import com.lantazo.voicesdk.CallProperty;

/** The audio route of calls and live streams: speaker, microphone mute, headsets, volume keys. */
public class AudioModeManager {
    /**
     * Created on the first getInstance call; the synchronized getter keeps two threads from
     * creating two instances.
     */
    private static AudioModeManager instance;
    private boolean liveAudioMute;
    private boolean liveSoundOff;

    public static synchronized AudioModeManager getInstance() {
        if (instance == null) {
            instance = new AudioModeManager();
        }
        return instance;
    }

    /**
     * Going through the application context keeps the service lookup from being tied to the
     * caller's activity.
     */
    public AudioManager getAudioManager(Context context) {
        return (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    private AudioManager audio() {
        return getAudioManager(App.getContext());
    }

    public void setAudioMode(int mode, Context context) {
        getAudioManager(context).setMode(mode);
    }

    public void setLoudSpeaker(boolean on) {
        audio().setSpeakerphoneOn(on);
    }

    /** callFrom only tells which path asked. */
    public void setLoudSpeaker(Activity activity, ImageView button, boolean on, int callFrom) {
        setLoudSpeaker(on);
        if (button != null) {
            button.setImageResource(on ? R.drawable.video_call_speaker_h : R.drawable.video_call_speaker);
        }
    }

    public boolean isLoudSpeaker(Context context) {
        return getAudioManager(context).isSpeakerphoneOn();
    }

    public boolean isMute() {
        return audio().isMicrophoneMute();
    }

    /** Mutes the microphone and tells the other side. */
    public void setMute(boolean mute) {
        audio().setMicrophoneMute(mute);
        // The signal carries whether the microphone is on, the inverse of mute, so muting sends
        // false.
        CallSignaling.notifyMicroPhoneMode(CallProperty.getInstance().getSessionId(), !mute);
    }

    public void setMute(Activity activity, ImageView button, boolean mute) {
        setMute(mute);
        if (button != null) {
            button.setImageResource(mute ? R.drawable.video_call_mute_h : R.drawable.video_call_mute);
        }
    }

    public boolean isLiveAudioMute() {
        return liveAudioMute;
    }

    /**
     * Unlike setMute, this sends no signal to the other side and records the state in
     * liveAudioMute.
     */
    public void setLiveAudioMute(Activity activity, ImageView button, boolean mute) {
        liveAudioMute = mute;
        audio().setMicrophoneMute(mute);
        if (button != null) {
            button.setImageResource(mute ? R.drawable.video_call_mute_h : R.drawable.video_call_mute);
        }
    }

    public void setLiveSoundOff(boolean off) {
        liveSoundOff = off;
    }

    public boolean isBluetoothHeadsetOn() {
        AudioManager audioManager = audio();
        // Either a SCO or an A2DP Bluetooth connection counts as a Bluetooth headset.
        return audioManager.isBluetoothScoOn() || audioManager.isBluetoothA2dpOn();
    }

    public boolean isHeadsetPluggedIn() {
        return audio().isWiredHeadsetOn();
    }

    /** Integer.MIN_VALUE gives the volume keys back to the default stream; else the call stream. */
    public void controlHardwareVolumeKey(Activity activity, int stream) {
        // Every other value maps to STREAM_VOICE_CALL, whatever stream it names; passing
        // STREAM_MUSIC still gives the keys to the call stream.
        if (stream == Integer.MIN_VALUE) {
            activity.setVolumeControlStream(AudioManager.USE_DEFAULT_STREAM_TYPE);
        } else {
            activity.setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
        }
    }

    /** Puts the audio in call mode once a call is answered. */
    public void restoreCallVolume(Context context) {
        // Only the mode is set; no stream volume is changed.
        getAudioManager(context).setMode(AudioManager.MODE_IN_COMMUNICATION);
    }
}
