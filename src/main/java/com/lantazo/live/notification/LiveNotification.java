/*
 * Runs as a started, not bound, foreground service with an ongoing notification titled with the
 * publisher name from LiveStreamingHelper. Each start command reads the online extra to pick what
 * a tap reopens: LivePublisherActivity, or LiveViewerActivity with the old-session flag and the
 * passed streaming params. The notification is taken down when the service is destroyed.
 */
package com.lantazo.live.notification;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.lantazo.live.services.model.LiveStreamingHelper;
import com.lantazo.live.services.model.StreamViewingParams;
import com.lantazo.live.ui.activity.LivePublisherActivity;
import com.lantazo.live.ui.activity.LiveViewerActivity;
import com.lantazo.ring.App;
import com.lantazo.vendor.R;

import app.core.notification.channel.NotificationChannelUtils;

/**
 * Foreground service that keeps an ongoing notification up while a live stream goes on in the
 * background (a viewer's paused screen, or a publisher's audio-only stream). Tapping it returns to
 * the stream.
 */
public class LiveNotification extends Service {
    /**
     * True marks the caller as the publisher; an absent extra or a null intent means viewer.
     */
    public static final String onlineExtraKey = "extra_is_online";
    /**
     * Used both as the foreground notification id and as the PendingIntent request code, so a new
     * start replaces the notification and FLAG_UPDATE_CURRENT refreshes its extras.
     */
    private static final int NOTIFICATION_ID = 4402;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Null because the service is only started, never bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        boolean publisher = intent != null && intent.getBooleanExtra(onlineExtraKey, false);
        Intent open;
        if (publisher) {
            open = new Intent(App.getContext(), LivePublisherActivity.class);
        } else {
            open = new Intent(App.getContext(), LiveViewerActivity.class);
            // These extras let the viewer screen resume the session that is already running.
            open.putExtra(LiveViewerActivity.EXTRA_OLD_SESSION, true);
            if (intent != null) {
                open.putExtra(LiveViewerActivity.EXTRA_PARAMS, (StreamViewingParams) intent.getSerializableExtra("extra_streaming_params_object"));
            }
        }
        // CLEAR_TOP with REORDER_TO_FRONT brings an existing instance forward instead of stacking
        // a new one.
        open.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later.
        PendingIntent pendingIntent = PendingIntent.getActivity(App.getContext(), NOTIFICATION_ID, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The channel must exist before the notification is posted on Android 8 and later.
        NotificationChannelUtils.updateForOreo(null, getString(R.string.notification_channel_id), getString(R.string.notification_channel));
        NotificationCompat.Builder notification = new NotificationCompat.Builder(App.getContext(), getString(R.string.notification_channel_id))
                .setSmallIcon(R.drawable.notification_icon_lolipop)
                .setContentTitle(LiveStreamingHelper.getInstance().getPublisherName())
                .setContentText(getString(R.string.live_noti_msg))
                .setContentIntent(pendingIntent)
                .setOngoing(true);
        // A service started with startForegroundService must call startForeground promptly, or the
        // system stops it.
        startForeground(NOTIFICATION_ID, notification.build());
        // START_NOT_STICKY: the system does not recreate the service after killing it.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // true also removes the ongoing notification.
        stopForeground(true);
        super.onDestroy();
    }
}
