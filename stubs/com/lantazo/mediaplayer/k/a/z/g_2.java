// Stand-in for the overlay player's obfuscated engine (com.lantazo.mediaplayer.k.a.*): the sample
// source that extracts a stream's samples. It keeps the uri and the buffer size; it reads nothing.
package com.lantazo.mediaplayer.k.a.z;

import android.net.Uri;

import com.lantazo.mediaplayer.k.a.a0.h_2;
import com.lantazo.mediaplayer.k.a.a0.k;

public class g_2 {
    private final Uri uri;
    private final k dataSource;
    private final int requestedBufferSize;

    public g_2(Uri uri, k dataSource, h_2 allocator, int requestedBufferSize) {
        this.uri = uri;
        this.dataSource = dataSource;
        this.requestedBufferSize = requestedBufferSize;
    }

    public Uri getUri() {
        return uri;
    }
}
