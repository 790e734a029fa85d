package com.lantazo.mediaplayer.exo.player;

/** The player as MediaPlayerAdapter drives it (RingPlayer). Durations -1 when unknown. */
public interface ExoPlayerWrapper {
    int getBufferedPercentage();

    long getDuration();

    long getCurrentPosition();

    int getPlaybackState();

    boolean getPlayWhenReady();

    void setPlayWhenReady(boolean playWhenReady);

    void seekTo(long position);
}
