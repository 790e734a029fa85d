package com.lantazo.ring.AudioPlayer;

/**
 * Told when the player gains or loses audio focus (canDuck: it may go on quietly).
 */
public interface AudioFocusListener {
    void onGainedAudioFocus();

    void onLostAudioFocus(boolean canDuck);
}
