// Stand-in for the overlay player's engine (an ExoPlayer 1 fork, com.lantazo.mediaplayer.test.exoplayer.*):
// its AudioCapabilities, the device's audio capabilities (plain PCM only).
package com.lantazo.mediaplayer.test.exoplayer.audio;

import android.content.Context;

public class AudioCapabilities {
    private static final AudioCapabilities PCM = new AudioCapabilities();

    public static AudioCapabilities getCapabilities(Context context) {
        return PCM;
    }
}
