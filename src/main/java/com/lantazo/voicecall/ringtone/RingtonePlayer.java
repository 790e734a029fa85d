/*
 * Holds at most one ringtone at a time behind a lazily created shared instance: playRingtone loads
 * and starts the default ringtone, and stopRingtone stops and releases it, after which isPlaying
 * is false.
 */
package com.lantazo.voicecall.ringtone;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;

/** Plays the phone's ringtone for an incoming call. */
public class RingtonePlayer {
    private static RingtonePlayer instance;
    private Ringtone ringtone;

    public static synchronized RingtonePlayer getInstance() {
        if (instance == null) {
            instance = new RingtonePlayer();
        }
        return instance;
    }

    public void playRingtone(Context context) {
        // Without this, a second call would lose the reference to a tone still ringing.
        stopRingtone(0);
        ringtone = RingtoneManager.getRingtone(context.getApplicationContext(),
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
        if (ringtone != null) {
            ringtone.play();
        }
    }

    public boolean isPlaying() {
        return ringtone != null && ringtone.isPlaying();
    }

    /** callFrom only tells which path asked. */
    public void stopRingtone(int callFrom) {
        if (ringtone != null) {
            ringtone.stop();
            ringtone = null;
        }
    }
}
