/*
 * A player control panel that inflates its layout into itself and adds itself to the anchor
 * FrameLayout the first time it is shown. show() makes it visible, refreshes the play/pause button
 * and schedules hideTask on the main-thread handler. hide() sets it GONE unless alwaysShow is on,
 * and each change is reported to the ControllerListener. Play/pause does nothing until
 * setMediaPlayer has been called, and the other buttons act only once setListeners wires them.
 */
package com.lantazo.mediaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.lantazo.vendor.R;

/**
 * The overlay player's control panel (media_controller_2): shown for a while after a tap,
 * or always; play/pause drives the player, next, previous, download and minimize go to the
 * listeners set.
 */
public class MediaController2 extends FrameLayout {

    /** Told when the panel shows or hides. */
    public interface ControllerListener {
        void onVisibityChanged(boolean visibilty);
    }

    /** What the panel asks of the player (positions in milliseconds). */
    public interface MediaPlayerControl {
        void start();

        void pause();

        boolean isPlaying();

        int getDuration();

        int getCurrentPosition();

        void seekTo(int position);

        int getBufferPercentage();

        boolean canPause();

        boolean canSeekBackward();

        boolean canSeekForward();

        /** True once a medium is loaded and can be played. */
        boolean isPlayerReady();
    }

    /**
     * Milliseconds that show() with no argument keeps the panel up before hiding it.
     */
    private static final int DEFAULT_TIMEOUT = 3000;

    public View headerLayout;
    private final ControllerListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayerControl player;
    private FrameLayout anchor;
    private boolean showing, alwaysShow;
    /**
     * A single Runnable instance, so removeCallbacks in show() can find and cancel the pending
     * hide.
     */
    private final Runnable hideTask = this::hide;

    public MediaController2(Context context, ControllerListener listener) {
        super(context);
        this.listener = listener;
        // Inflated with attachToRoot false and then added, so the layout's own params are applied
        // inside this frame.
        headerLayout = LayoutInflater.from(context).inflate(R.layout.media_controller_2, this, false);
        addView(headerLayout);
        bind(R.id.media_controller_play_pause, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null) {
                    if (player.isPlaying()) {
                        player.pause();
                    } else {
                        player.start();
                    }
                }
                // Showing again after the toggle restarts the hide timer and updates the button to
                // the new state.
                show();
            }
        });
    }

    public void setMediaPlayer(MediaPlayerControl player) {
        this.player = player;
        updatePausePlay();
    }

    public void setAnchorView(FrameLayout anchor) {
        this.anchor = anchor;
    }

    public void setListeners(OnClickListener next, OnClickListener previous, OnClickListener download, OnClickListener minimize) {
        bind(R.id.media_controller_next, next);
        bind(R.id.media_controller_prev, previous);
        bind(R.id.media_controller_download, download);
        bind(R.id.media_controller_minimize, minimize);
    }

    private void bind(int id, OnClickListener listener) {
        View view = findViewById(id);
        // An id the layout lacks is skipped; a null listener clears that button's click handler.
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    public void shouldShowAlways(boolean always) {
        alwaysShow = always;
        // Passing false does not hide the panel; it only lets a later timeout or hide() call take
        // it down.
        if (always) {
            show(0);
        }
    }

    public void show() {
        show(DEFAULT_TIMEOUT);
    }

    /** Shows the panel; it hides again after timeout milliseconds (0: stays). */
    public void show(int timeout) {
        if (!showing) {
            // Attaches only while the panel has no parent, so repeated shows never add it to the
            // anchor twice.
            if (anchor != null && getParent() == null) {
                anchor.addView(this);
            }
            setVisibility(VISIBLE);
            showing = true;
            if (listener != null) {
                listener.onVisibityChanged(true);
            }
        }
        updatePausePlay();
        // Cancelling first leaves at most one pending hide; with a timeout of 0, or alwaysShow on,
        // none is posted and the panel stays.
        handler.removeCallbacks(hideTask);
        if (timeout > 0 && !alwaysShow) {
            handler.postDelayed(hideTask, timeout);
        }
    }

    public void hide() {
        // Does nothing while alwaysShow is set, including when the posted hideTask runs.
        if (showing && !alwaysShow) {
            setVisibility(GONE);
            showing = false;
            if (listener != null) {
                listener.onVisibityChanged(false);
            }
        }
    }

    public boolean isShowing() {
        return showing;
    }

    /** The play/pause button shows what a tap would do. */
    public void updatePausePlay() {
        View button = findViewById(R.id.media_controller_play_pause);
        if (button != null && player != null) {
            // The button is marked selected while the player is playing, unselected otherwise.
            button.setSelected(player.isPlaying());
        }
    }
}
