// Stand-in for the overlay player's engine (an ExoPlayer 1 fork, com.lantazo.mediaplayer.test.exoplayer.*):
// its ExtractorSampleSource, the sample source that extracts a stream's samples. It keeps the uri and
// the buffer size; it reads nothing.
package com.lantazo.mediaplayer.test.exoplayer.extractor;

import android.net.Uri;

import com.lantazo.mediaplayer.test.exoplayer.upstream.DefaultAllocator;
import com.lantazo.mediaplayer.test.exoplayer.upstream.DefaultUriDataSource;

public class ExtractorSampleSource {
    private final Uri uri;
    private final DefaultUriDataSource dataSource;
    private final int requestedBufferSize;

    public ExtractorSampleSource(Uri uri, DefaultUriDataSource dataSource, DefaultAllocator allocator, int requestedBufferSize) {
        this.uri = uri;
        this.dataSource = dataSource;
        this.requestedBufferSize = requestedBufferSize;
    }

    public Uri getUri() {
        return uri;
    }
}
