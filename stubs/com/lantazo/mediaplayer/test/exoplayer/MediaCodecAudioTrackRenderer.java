// Stand-in for the overlay player's engine (an ExoPlayer 1 fork, com.lantazo.mediaplayer.test.exoplayer.*):
// its MediaCodecAudioTrackRenderer. It keeps what it was built with and plays nothing.
package com.lantazo.mediaplayer.test.exoplayer;

import android.os.Handler;

import com.lantazo.mediaplayer.test.exoplayer.audio.AudioCapabilities;
import com.lantazo.mediaplayer.test.exoplayer.extractor.ExtractorSampleSource;

public class MediaCodecAudioTrackRenderer extends TrackRenderer {
    private final AudioCapabilities capabilities;

    public MediaCodecAudioTrackRenderer(ExtractorSampleSource source, Object drmSessionManager, boolean playClearSamplesWithoutKeys,
             Handler eventHandler, Object eventListener, AudioCapabilities capabilities) {
        super(source);
        this.capabilities = capabilities;
    }
}
