package com.lantazo.mediaplayer.player.listener;

import android.view.View;

/** Clicks on the player header's views (back, the owner's picture). */
public interface HeaderClickCallback {
    void onClick(View view);
}
