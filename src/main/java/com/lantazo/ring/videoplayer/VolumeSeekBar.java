/*
 * Keeps a seek bar in step with the music stream volume. initialise reads the stream's maximum and
 * current level into the bar and writes user drags back. increaseVolumn and decreaseVolumn move
 * the level by one step. initialise must run first; until it has, the stepping methods do nothing,
 * because audioManager is still null.
 */
package com.lantazo.ring.videoplayer;

import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.widget.SeekBar;

/** The media volume as a seek bar; the player's +/- buttons step it. */
public class VolumeSeekBar extends androidx.appcompat.widget.AppCompatSeekBar {

    /** Told when the user starts and stops dragging it. */
    public interface DragListener {
        void onVolumeStartedDragging();

        void onVolumeFinishedDragging();
    }

    /** The same, under the name the audio player uses. */
    public interface VolumeDragListener extends DragListener {
    }

    private AudioManager audioManager;

    public VolumeSeekBar(Context context) {
        super(context);
    }

    public VolumeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initialise(final DragListener listener) {
        audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags are written back. step's own setProgress also triggers this
                // callback, with fromUser false, so the volume is not set twice.
                if (fromUser) {
                    // Flags 0 change the volume without showing the system volume panel.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    listener.onVolumeStartedDragging();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    listener.onVolumeFinishedDragging();
                }
            }
        });
    }

    private void step(int delta) {
        if (audioManager == null) {
            return;
        }
        // Clamped to 0..max: with a maximum of 15 at level 15, a step of +1 gives min(15, 16) =
        // 15, and at level 0 a step of -1 gives max(0, -1) = 0.
        int volume = Math.max(0, Math.min(getMax(), getProgress() + delta));
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        setProgress(volume);
    }

    public void increaseVolumn() {
        step(1);
    }

    public void decreaseVolumn() {
        step(-1);
    }
}
