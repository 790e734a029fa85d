/*
 * View helpers and teardown for channel viewing. animateView and isClickInsideView work only on
 * the given views. shutDownChannel stops playback, resets audio and live flags, unregisters the
 * viewer, records the view time, destroys the streaming state and stops the ChannelNotification
 * service started through ChannelHelper.serviceIntent.
 */
package com.lantazo.channel.utils;

import android.view.MotionEvent;
import android.view.View;

import com.lantazo.channel.services.model.ChannelDTO;
import com.lantazo.live.services.model.LiveStreamingHelper;
import com.lantazo.live.utils.LiveInviteHelper;
import com.lantazo.live.utils.LiveUtils;
import com.lantazo.messenger.chatlog.ChatLogStats;
import com.lantazo.ring.App;
import com.lantazo.ring.ShareHelper;
import app.core.live.media.LiveCameraManager;
import com.lantazo.voicecall.audio.AudioModeManager;

public class ChannelViewUtils {

    private static final String TAG;

    static {
        TAG = "b";
    }

    /**
     * Jumps the view to 10% opacity and animates it back to fully opaque over 400 ms.
     */
    public static void animateView(View v) {
        v.setAlpha(0.1f);
        v.animate()
                .setDuration(400)
                .alpha(1f)
                .alphaBy(1f);

    }

    /**
     * Compares the event point with each view's left/right/top/bottom, which are in its parent's
     * coordinates, so the event must be in that same space. Edges count as inside: with left 10
     * and right 50, x = 50 is a hit. Any exception gives false.
     */
    public static boolean isClickInsideView(MotionEvent event, View... views) {
        if (views == null) {
            return false;
        }
        try {
            for (View view : views) {
                int x = Math.round(event.getX());
                int y = Math.round(event.getY());
                int left = view.getLeft();
                int right = view.getRight();
                int top = view.getTop();
                int bottom = view.getBottom();
                if (x >= left && x <= right && y >= top && y <= bottom) {
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * One outer try wraps all steps, so an exception logs and skips every later step. A null DTO
     * skips only the unregister and duration record.
     */
    public static void shutDownChannel(ChannelDTO channelDTOPM) {
        try {
            ShareHelper.debugLog(TAG, "shutting down channel  ");
            LiveCameraManager.getInstance().stopPlayer(1);
            AudioModeManager.getInstance().setAudioMode(0, App.getContext());
            LiveUtils.isAudioEnabled = false;
            LiveUtils.isVideoEnabled = false;

            if (channelDTOPM != null) {
                LiveInviteHelper.viewerUnregister(channelDTOPM.getPublisherId(), 1);
                // Time viewed is the current time minus the DTO's start time, in milliseconds.
                ChatLogStats.setChannelViewDuration(System.currentTimeMillis() - channelDTOPM.getChannelViewStartTime());
            }

            LiveStreamingHelper.getInstance().destroy(30);

            try {
                // The stop is skipped unless the service is running and the start intent was kept
                // in ChannelHelper.serviceIntent.
                if (App.isServiceRunning(ChannelNotification.class) && ChannelHelper.serviceIntent != null) {
                    App.getContext().stopService(ChannelHelper.serviceIntent);
                }
            } catch (Exception e) {
                ShareHelper.printStackTrace(TAG, e);
            }
        } catch (Exception e) {
            ShareHelper.printStackTrace(TAG, e);
        }

    }
}
