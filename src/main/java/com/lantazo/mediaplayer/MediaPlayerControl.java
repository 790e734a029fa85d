package com.lantazo.mediaplayer;

/** What the player's control panel asks of the player. */
public interface MediaPlayerControl {
    void start();

    void pause();

    boolean isPlaying();

    long getDuration();

    long getCurrentPosition();

    void seekTo(long position);

    boolean canSeekForward();

    boolean canSeekBackward();

    /** True once a medium is loaded and can be played. */
    boolean isPlayerReady();

    /** The medium's length when the stream does not tell it (milliseconds). */
    void setDuration(long duration);

    /** Where playback resumes (milliseconds). */
    void setLastSeekPosition(long position);
}
