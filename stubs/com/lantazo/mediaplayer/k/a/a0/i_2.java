// Stand-in for the overlay player's obfuscated engine (com.lantazo.mediaplayer.k.a.*): the
// bandwidth meter. Nothing is transferred, so it measures nothing.
package com.lantazo.mediaplayer.k.a.a0;

import android.os.Handler;

public class i_2 {
    private final Handler eventHandler;

    public i_2(Handler eventHandler, Object eventListener) {
        this.eventHandler = eventHandler;
    }
}
