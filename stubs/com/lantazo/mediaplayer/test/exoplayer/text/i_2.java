// Stand-in for the overlay player's obfuscated engine (com.lantazo.mediaplayer.k.a.* and its text
// package): the subtitle renderer. It shows no text.
package com.lantazo.mediaplayer.test.exoplayer.text;

import android.os.Looper;

import com.lantazo.mediaplayer.k.a.v;
import com.lantazo.mediaplayer.k.a.z.g_2;

public class i_2 extends v {
    public i_2(g_2 source, Object textOutput, Looper textRendererLooper) {
        super(source);
    }
}
