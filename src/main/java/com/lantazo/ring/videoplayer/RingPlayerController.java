package com.lantazo.ring.videoplayer;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The video player's controls (its children in the layout): shown and hidden on taps, a tap on
 * the player's surface toggles play and pause while they are up.
 */
public class RingPlayerController extends LinearLayout implements RingVideoView.OnPlayStateListener {
    private ControlsVisibilityListener visibilityListener;
    private RingVideoView player;
    private boolean playing;

    public RingPlayerController(Context context) {
        super(context);
    }

    public RingPlayerController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void setPlayer(RingVideoView player) {
        this.player = player;
        player.setOnClickListener(v -> {
            if (getVisibility() != View.VISIBLE) {
                show();
            } else if (playing) {
                player.pause();
            } else {
                player.start();
                onPlayStateChanged(true);
            }
        });
    }

    public void setVisibilityListener(ControlsVisibilityListener listener) {
        this.visibilityListener = listener;
    }

    public void show() {
        setControlsVisible(true);
    }

    public void showHideControllers() {
        setControlsVisible(getVisibility() != View.VISIBLE);
    }

    /** Landscape gives the video the whole screen: the controls wait for a tap. */
    public void updateControlsLayer(int orientation) {
        setControlsVisible(orientation != Configuration.ORIENTATION_LANDSCAPE);
    }

    private void setControlsVisible(boolean visible) {
        setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visibilityListener != null) {
            visibilityListener.onControlsVisibilityChange(visible);
        }
    }

    @Override
    public void onPlayStateChanged(boolean playing) {
        this.playing = playing;
    }
}
