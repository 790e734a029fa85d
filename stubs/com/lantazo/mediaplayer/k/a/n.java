// Stand-in for the overlay player's obfuscated engine (com.lantazo.mediaplayer.k.a.*): the video
// renderer. It keeps what it was built with and draws nothing.
package com.lantazo.mediaplayer.k.a;

import android.content.Context;
import android.os.Handler;

public class n extends v {
    private final int scalingMode;
    private final long allowedJoiningTimeMs;
    private final int maxDroppedFrameCount;

    public n(Context context, com.lantazo.mediaplayer.k.a.z.g_2 source, int scalingMode, long allowedJoiningTimeMs,
             Handler eventHandler, Object eventListener, int maxDroppedFrameCount) {
        super(source);
        this.scalingMode = scalingMode;
        this.allowedJoiningTimeMs = allowedJoiningTimeMs;
        this.maxDroppedFrameCount = maxDroppedFrameCount;
    }
}
