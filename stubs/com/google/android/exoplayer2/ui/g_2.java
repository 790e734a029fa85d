// Stand-in for ExoPlayer 2's PlayerView (shrunk name ui.g_2; ExoPlayer is not served): a plain
// frame that holds the player it shows.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.Player;

public class g_2 extends FrameLayout {

    private Player player;

    public g_2(Context context) {
        super(context);
    }

    public void setPlayer(Player player) {
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }
}
