// Stand-in for the overlay player's obfuscated engine (an ExoPlayer 1 fork, com.lantazo.mediaplayer.k.a.*,
// not available): a track renderer. It renders nothing; RingPlayer plays through the ExoPlayer stand-in.
package com.lantazo.mediaplayer.k.a;

public abstract class v {
    /** The samples this renderer reads. */
    protected final com.lantazo.mediaplayer.k.a.z.g_2 source;

    protected v(com.lantazo.mediaplayer.k.a.z.g_2 source) {
        this.source = source;
    }

    public com.lantazo.mediaplayer.k.a.z.g_2 getSource() {
        return source;
    }
}
