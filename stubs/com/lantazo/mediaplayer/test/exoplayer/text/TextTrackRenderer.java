// Stand-in for the overlay player's engine (an ExoPlayer 1 fork, com.lantazo.mediaplayer.test.exoplayer.*):
// its TextTrackRenderer, the subtitle renderer. It shows no text.
package com.lantazo.mediaplayer.test.exoplayer.text;

import android.os.Looper;

import com.lantazo.mediaplayer.test.exoplayer.TrackRenderer;
import com.lantazo.mediaplayer.test.exoplayer.extractor.ExtractorSampleSource;

public class TextTrackRenderer extends TrackRenderer {
    public TextTrackRenderer(ExtractorSampleSource source, Object textOutput, Looper textRendererLooper) {
        super(source);
    }
}
