package com.lantazo.ring.videoplayer;

/**
 * Told when the player's controls show or hide.
 */
public interface ControlsVisibilityListener {
    void onControlsVisibilityChange(boolean visible);
}
