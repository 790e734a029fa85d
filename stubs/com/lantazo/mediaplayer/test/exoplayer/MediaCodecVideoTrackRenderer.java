// Stand-in for the overlay player's engine (an ExoPlayer 1 fork, com.lantazo.mediaplayer.test.exoplayer.*):
// its MediaCodecVideoTrackRenderer. It keeps what it was built with and draws nothing.
package com.lantazo.mediaplayer.test.exoplayer;

import android.content.Context;
import android.os.Handler;

import com.lantazo.mediaplayer.test.exoplayer.extractor.ExtractorSampleSource;

public class MediaCodecVideoTrackRenderer extends TrackRenderer {
    private final int scalingMode;
    private final long allowedJoiningTimeMs;
    private final int maxDroppedFrameCount;

    public MediaCodecVideoTrackRenderer(Context context, ExtractorSampleSource source, int scalingMode, long allowedJoiningTimeMs,
             Handler eventHandler, Object eventListener, int maxDroppedFrameCount) {
        super(source);
        this.scalingMode = scalingMode;
        this.allowedJoiningTimeMs = allowedJoiningTimeMs;
        this.maxDroppedFrameCount = maxDroppedFrameCount;
    }
}
