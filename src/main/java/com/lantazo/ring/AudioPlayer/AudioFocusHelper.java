/*
 * Requests and gives up focus on the music stream through AudioManager, with itself as the
 * focus-change callback. Gains go on as onGainedAudioFocus. Permanent and short losses go on as
 * onLostAudioFocus(false), and losses that allow quieter playback as onLostAudioFocus(true).
 */
package com.lantazo.ring.AudioPlayer;

import android.content.Context;
import android.media.AudioManager;

/**
 * Requests and gives up the music stream's audio focus and passes focus changes on.
 */
public class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener {
    private final AudioManager audioManager;
    private final AudioFocusListener listener;

    public AudioFocusHelper(Context context, AudioFocusListener listener) {
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.listener = listener;
    }

    /** True when focus was granted. */
    @SuppressWarnings("deprecation")
    public boolean requestFocus() {
        // Asks for lasting focus. Any result other than granted, such as a failed request, returns
        // false.
        return audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
                == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    /** True when focus was given up. */
    @SuppressWarnings("deprecation")
    public boolean abandonFocus() {
        // Passing this releases focus for the same listener registered in requestFocus.
        return audioManager.abandonAudioFocus(this) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        if (listener == null) {
            return;
        }
        // Any other focus code matches no case and is ignored.
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                listener.onGainedAudioFocus();
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                listener.onLostAudioFocus(false);
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                listener.onLostAudioFocus(true);
                break;
        }
    }
}
