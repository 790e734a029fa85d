/*
 * Builds the alert, confirmation and call-volume dialogs of the call screens. showAlert and
 * showCameraAlert share one static slot: each first dismisses whatever dialog is held there and
 * then stores its new one, so only the latest of those two stays open, and destroyshowAlertDialog
 * empties the slot. dialogWithTwoButton and audioGainDialog are not kept in that slot, and the
 * volume dialog is returned for the caller to close.
 */
package com.lantazo.voicecall.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.widget.SeekBar;

import com.lantazo.vendor.R;
import com.lantazo.voicecall.audio.AudioModeManager;

/** Dialogs of the call screens: alerts, confirmations and the call volume (gain) dialog. */
public class CallDialogs {

    /**
     * Called from dialogWithTwoButton: ok for the positive button, cancel for the negative one;
     * with a null listener both buttons just close the dialog.
     */
    public interface ConfirmListener {
        void ok();

        void cancel();
    }

    /**
     * downLoad and closeSession default to doing nothing, so implementers only need ok and cancel.
     */
    public interface ServerDialogCallback {
        void ok();

        void cancel();

        default void downLoad() {
        }

        default void closeSession() {
        }
    }

    private static AlertDialog alertDialog;

    /**
     * type 2 has a positive and a negative button (the listener gets DialogInterface.BUTTON_*),
     * other types only show the message. icon 0 shows none.
     */
    public static void showAlert(Activity activity, int type, String positive, String negative, String title, int icon,
                                 String message, DialogInterface.OnClickListener listener, boolean cancelable) {
        // Showing a window on a finishing activity can fail, so the request is dropped silently.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Replaces any earlier alert, so two never stack.
        destroyshowAlertDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setMessage(message).setCancelable(cancelable);
        if (title != null) builder.setTitle(title);
        if (icon != 0) builder.setIcon(icon);
        if (type == 2) {
            builder.setPositiveButton(positive, listener);
            builder.setNegativeButton(negative, listener);
        }
        // Kept so the next showAlert, showCameraAlert or destroyshowAlertDialog can dismiss it.
        alertDialog = builder.show();
    }

    public static void showCameraAlert(Activity activity, String ok, String title, String message) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        destroyshowAlertDialog();
        // A null click listener means the button only closes the dialog.
        alertDialog = new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setPositiveButton(ok, null).show();
    }

    public static void destroyshowAlertDialog() {
        try {
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
        } catch (Exception e) {
            // the window may already be gone with its activity
        }
        // Cleared even when dismiss threw, so a dead dialog is not dismissed again.
        alertDialog = null;
    }

    public static void dialogWithTwoButton(Activity activity, String negative, String positive, String title, String message,
                                           final ConfirmListener listener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton(positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) listener.ok();
                    }
                })
                .setNegativeButton(negative, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) listener.cancel();
                    }
                }).show();
    }

    /** Lets the user set the call volume. */
    public static AlertDialog audioGainDialog(Activity activity) {
        final AudioManager audioManager = AudioModeManager.getInstance().getAudioManager(activity);
        SeekBar seekBar = new SeekBar(activity);
        // The bar runs from 0 to the voice-call stream's own maximum, so each step is one volume
        // step of that stream; e.g. a maximum of 5 gives six positions.
        seekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL));
        seekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Only user drags change the volume, so progress set from code does not; flag 0
                // applies it without the system volume panel or sound.
                if (fromUser) audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, progress, 0);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        return new AlertDialog.Builder(activity).setTitle(R.string.call_volume).setView(seekBar)
                .setPositiveButton(R.string.ok, null).show();
    }
}
