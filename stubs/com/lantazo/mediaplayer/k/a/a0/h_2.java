// Stand-in for the overlay player's obfuscated engine (com.lantazo.mediaplayer.k.a.*): the buffer
// allocator (segments of the given size).
package com.lantazo.mediaplayer.k.a.a0;

public class h_2 {
    private final int individualAllocationSize;

    public h_2(int individualAllocationSize) {
        this.individualAllocationSize = individualAllocationSize;
    }
}
