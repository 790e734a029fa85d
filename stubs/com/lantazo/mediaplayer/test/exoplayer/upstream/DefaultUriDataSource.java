// Stand-in for the overlay player's engine (an ExoPlayer 1 fork, com.lantazo.mediaplayer.test.exoplayer.*):
// its DefaultUriDataSource, the data source for http, file and asset uris. It keeps the user agent;
// it opens nothing.
package com.lantazo.mediaplayer.test.exoplayer.upstream;

import android.content.Context;

public class DefaultUriDataSource {
    private final String userAgent;

    public DefaultUriDataSource(Context context, DefaultBandwidthMeter bandwidthMeter, String userAgent) {
        this.userAgent = userAgent;
    }
}
