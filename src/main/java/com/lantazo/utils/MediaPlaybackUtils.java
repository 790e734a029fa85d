package com.lantazo.utils;

import android.content.Context;
import android.content.Intent;

import com.lantazo.ring.App;
import com.lantazo.ring.AudioPlayer.AudioPlayerService;

/**
 * Keeps the app's own players quiet while a live stream plays.
 */
public class MediaPlaybackUtils {

    /** Pauses the audio player service if it is playing. */
    public static void pausePlayersIfAlreadyRunning(Context context) {
        if (App.isServiceRunning(AudioPlayerService.class)) {
            Intent pause = new Intent(context, AudioPlayerService.class);
            pause.setAction(AudioPlayerService.ACTION_PAUSE);
            context.startService(pause);
        }
    }
}
