// Stand-in for the overlay player's obfuscated engine (com.lantazo.mediaplayer.k.a.*): the audio
// renderer. It keeps what it was built with and plays nothing.
package com.lantazo.mediaplayer.k.a;

import android.os.Handler;

public class k extends v {
    private final com.lantazo.mediaplayer.k.a.x.a capabilities;

    public k(com.lantazo.mediaplayer.k.a.z.g_2 source, Object drmSessionManager, boolean playClearSamplesWithoutKeys,
             Handler eventHandler, Object eventListener, com.lantazo.mediaplayer.k.a.x.a capabilities) {
        super(source);
        this.capabilities = capabilities;
    }
}
