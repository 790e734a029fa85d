// Stand-in for the overlay player's obfuscated engine (com.lantazo.mediaplayer.k.a.*): the
// device's audio capabilities (plain PCM only).
package com.lantazo.mediaplayer.k.a.x;

import android.content.Context;

public class a {
    private static final a PCM = new a();

    public static a getCapabilities(Context context) {
        return PCM;
    }
}
