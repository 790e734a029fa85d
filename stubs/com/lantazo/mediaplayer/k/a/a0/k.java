// Stand-in for the overlay player's obfuscated engine (com.lantazo.mediaplayer.k.a.*): the data
// source for http, file and asset uris. It keeps the user agent; it opens nothing.
package com.lantazo.mediaplayer.k.a.a0;

import android.content.Context;

public class k {
    private final String userAgent;

    public k(Context context, i_2 bandwidthMeter, String userAgent) {
        this.userAgent = userAgent;
    }
}
