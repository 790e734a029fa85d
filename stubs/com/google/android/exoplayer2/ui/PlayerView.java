// Stand-in for ExoPlayer 2's PlayerView, to go with the project's ExoPlayer 2 stand-ins (Player,
// SimpleExoPlayer): a plain frame that holds the player it shows.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.Player;

public class PlayerView extends FrameLayout {

    private Player player;

    public PlayerView(Context context) {
        super(context);
    }

    public void setPlayer(Player player) {
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }
}
