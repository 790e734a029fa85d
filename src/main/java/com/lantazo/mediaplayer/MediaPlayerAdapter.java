/*
 * Adapts ExoPlayerWrapper to the MediaController2.MediaPlayerControl interface. Positions and
 * durations are cast from long to int. When the player reports a duration of -1, the values come
 * from the last seek position and the duration override, both supplied by the caller.
 */
package com.lantazo.mediaplayer;

import com.lantazo.mediaplayer.exo.player.ExoPlayerWrapper;

public class MediaPlayerAdapter implements MediaController2.MediaPlayerControl {
    private final ExoPlayerWrapper player;
    /**
     * Returned as the current position whenever the player's duration is -1.
     */
    private long lastSeekPosition;
    private long durationOverride;

    public MediaPlayerAdapter(final ExoPlayerWrapper player) {
        this.player = player;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getBufferPercentage() {
        return player.getBufferedPercentage();
    }

    @Override
    public int getCurrentPosition() {
        // For example, with a player duration of -1 and lastSeekPosition 1200, the method returns
        // 1200 whatever the player position is.
        long position = player.getDuration() == -1L
                ? lastSeekPosition
                : player.getCurrentPosition();
        return (int) position;
    }

    @Override
    public int getDuration() {
        // A positive override wins over the player value, and a duration of -1 also takes the
        // override, even if it is 0. For example, player 5000 and override 0 gives 5000, override
        // 7000 gives 7000, and player -1 with override 0 gives 0.
        long duration = player.getDuration() == -1L || durationOverride > 0
                ? durationOverride
                : player.getDuration();
        return (int) duration;
    }

    @Override
    public boolean isPlaying() {
        int state = player.getPlaybackState();
        // An ended player counts as not playing even while playWhenReady is still true.
        if (state == RingPlayer.STATE_ENDED) {
            return false;
        }
        return player.getPlayWhenReady();
    }

    @Override
    public boolean isPlayerReady() {
        // True only for states strictly between STATE_PREPARING and STATE_ENDED.
        return player != null && player.getPlaybackState() > RingPlayer.STATE_PREPARING && player.getPlaybackState() < RingPlayer.STATE_ENDED;
    }

    @Override
    public void pause() {
        player.setPlayWhenReady(false);
    }

    @Override
    public void seekTo(int to) {
        // The target is clamped to the range 0 to getDuration(), so the override applies. For
        // example, -50 becomes 0, and 9000 with a duration of 5000 becomes 5000. An unknown
        // duration of -1 always seeks to 0.
        long position = player.getDuration() == -1L
                ? 0 : Math.min(Math.max(0, to), getDuration());

        player.seekTo(position);
    }

    /**
     * Overrides the player's duration while the given value is positive.
     */
    public void setDuration(long durationOverride) {
        this.durationOverride = durationOverride;
    }

    public void setLastSeekPosition(long lastSeekPosition) {
        this.lastSeekPosition = lastSeekPosition;
    }

    @Override
    public void start() {
        player.setPlayWhenReady(true);
    }

}
