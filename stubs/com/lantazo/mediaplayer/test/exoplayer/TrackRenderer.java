// Stand-in for the overlay player's engine (an ExoPlayer 1 fork, com.lantazo.mediaplayer.test.exoplayer.*,
// not available): its TrackRenderer. It renders nothing; RingPlayer plays through the ExoPlayer stand-in.
package com.lantazo.mediaplayer.test.exoplayer;

import com.lantazo.mediaplayer.test.exoplayer.extractor.ExtractorSampleSource;

public abstract class TrackRenderer {
    /** The samples this renderer reads. */
    protected final ExtractorSampleSource source;

    protected TrackRenderer(ExtractorSampleSource source) {
        this.source = source;
    }

    public ExtractorSampleSource getSource() {
        return source;
    }
}
