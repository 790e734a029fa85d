/*
 * Turns media-button broadcasts into the audio player's own commands. A key-down event's key code
 * picks one of the AudioPlayerService play, pause, next or previous actions, and that action is
 * sent as a broadcast limited to this app's package. The play/pause key and the headset hook
 * toggle, deciding by whether any music is active on the device.
 */
package com.lantazo.ring.AudioPlayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;

/**
 * Headset and media buttons: passes play, pause, next and previous on to the audio player.
 */
public class MediaButtonReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
            return;
        }
        KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        // Only key-down is handled, so a press, which also sends a key-up, yields one command. A
        // missing event is ignored.
        if (event == null || event.getAction() != KeyEvent.ACTION_DOWN) {
            return;
        }
        String action = null;
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                action = AudioPlayerService.ACTION_AUDIOPLAYER_PLAY;
                break;
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                action = AudioPlayerService.ACTION_AUDIOPLAYER_PAUSE;
                break;
            case KeyEvent.KEYCODE_HEADSETHOOK:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                // With music active the press pauses, otherwise it plays; without an AudioManager
                // it plays.
                action = audioManager != null && audioManager.isMusicActive()
                        ? AudioPlayerService.ACTION_AUDIOPLAYER_PAUSE
                        : AudioPlayerService.ACTION_AUDIOPLAYER_PLAY;
                break;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                action = AudioPlayerService.ACTION_AUDIOPLAYER_NEXT;
                break;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                action = AudioPlayerService.ACTION_AUDIOPLAYER_PREVIOUS;
                break;
        }
        // Any other key code leaves action null, so nothing is sent.
        if (action != null) {
            // setPackage keeps the command inside this app, so only its own receivers get it.
            context.sendBroadcast(new Intent(action).setPackage(context.getPackageName()));
        }
    }
}
