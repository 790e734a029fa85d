// Stand-in for the overlay player's engine (an ExoPlayer 1 fork, com.lantazo.mediaplayer.test.exoplayer.*):
// its DefaultBandwidthMeter. Nothing is transferred, so it measures nothing.
package com.lantazo.mediaplayer.test.exoplayer.upstream;

import android.os.Handler;

public class DefaultBandwidthMeter {
    private final Handler eventHandler;

    public DefaultBandwidthMeter(Handler eventHandler, Object eventListener) {
        this.eventHandler = eventHandler;
    }
}
