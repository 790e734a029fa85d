/*
 * Plays a sound resource once, but only when the "turnoffsound" preference is true and the ringer
 * is in normal mode. The player releases itself on completion. The started player is returned, or
 * null when nothing plays.
 */
package com.lantazo.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.lantazo.ring.ShareHelper;
import com.lantazo.ring.ui.Preferences;

public class MediaPlayerUtils {

    public static MediaPlayer playSound(Context context, int id) {

        // The preference defaults to true, so sound plays unless it was explicitly set to false.
        if (!Preferences.getPreferenceValueBoolean(context, "turnoffsound", true)) {
            return null;
        }

        boolean playSound = false;
        try {
            AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // Silent and vibrate modes, and any failure reading the ringer mode, leave playSound
            // false.
            switch (am.getRingerMode()) {
                case AudioManager.RINGER_MODE_SILENT:
                    break;
                case AudioManager.RINGER_MODE_VIBRATE:
                    break;
                case AudioManager.RINGER_MODE_NORMAL:
                    playSound = true;
                    break;
            }
        } catch (Exception e) {
            ShareHelper.printStackTrace("MediaPlayerUtils", e);
        }
        if (!playSound) {
            return null;
        }


        try {
            // MediaPlayer.create returns null when the resource cannot be prepared; the resulting
            // exception is caught and null is returned.
            final MediaPlayer player = MediaPlayer.create(context, id);
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Released on completion, so the returned player cannot be used once the sound
                    // has finished.
                    player.release();
                }
            });
            player.start();

            return player;
        } catch (Exception e) {
            ShareHelper.printStackTrace("MediaPlayerUtils", e);
            return null;
        }
    }
}
