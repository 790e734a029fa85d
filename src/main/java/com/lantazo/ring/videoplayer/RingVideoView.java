/*
 * Wraps VideoView so that each playback change reaches one OnPlayStateListener. setVideo installs
 * prepare and completion callbacks before loading the path. pause and setShouldStopFlag report
 * false, and a prepared video reports true after seeking. The shouldStop flag is shared between
 * setShouldStopFlag and the prepare callback, so a stop that arrives while the stream is still
 * preparing keeps it from starting.
 */
package com.lantazo.ring.videoplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * The video player's surface: plays one stream from a position and tells its listener when
 * playback starts, pauses or ends. With the stop flag set it stops instead of pausing.
 */
public class RingVideoView extends VideoView {

    public interface OnPlayStateListener {
        void onPlayStateChanged(boolean playing);
    }

    private OnPlayStateListener playStateListener;
    private boolean shouldStop;

    public RingVideoView(Context context) {
        super(context);
    }

    public RingVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RingVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The controller attaches its click handler to this view, so taps on the surface go to the
     * controller.
     */
    public void setMediaController(RingPlayerController controller) {
        controller.setPlayer(this);
    }

    public void setOnPlayStateListener(OnPlayStateListener listener) {
        this.playStateListener = listener;
    }

    public void setShouldStopFlag(boolean shouldStop) {
        this.shouldStop = shouldStop;
        if (shouldStop) {
            stopPlayback();
            notifyState(false);
        }
    }

    /** Plays the stream from position ms. */
    public void setVideo(String url, final int position) {
        // Cleared first, so a stop requested for an earlier video does not block this one.
        shouldStop = false;
        setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // A setShouldStopFlag(true) call between setVideoPath and preparation leaves the
                // video unstarted and unreported.
                if (shouldStop) {
                    return;
                }
                seekTo(position);
                start();
                notifyState(true);
            }
        });
        setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                notifyState(false);
            }
        });
        setVideoPath(url);
    }

    @Override
    public void pause() {
        super.pause();
        // Reported here so that a pause from any caller, including the controller's tap, updates
        // the listener.
        notifyState(false);
    }

    void notifyState(boolean playing) {
        if (playStateListener != null) {
            playStateListener.onPlayStateChanged(playing);
        }
    }
}
