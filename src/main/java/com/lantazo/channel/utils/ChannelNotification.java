/*
 * Foreground service that keeps an ongoing notification up while a channel is being watched.
 * onStartCommand copies the id, title and ChannelDTO from the start intent into fields, then
 * createNotification builds a notification whose tap reopens ChannelViewerActivityNew with that
 * DTO and promotes the service with startForeground. Each new start overwrites the fields and
 * reposts. Removing the app's task quits viewing and drops the notification.
 */
package com.lantazo.channel.utils;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.lantazo.channel.services.model.ChannelDTO;
import com.lantazo.channel.ui.activity.ChannelViewerActivityNew;
import com.lantazo.ring.App;
import com.lantazo.vendor.R;
import core.modules.viewing.ViewingManager;
import app.core.notification.channel.NotificationChannelUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

public class ChannelNotification extends Service {
    /**
     * Defaults to 101 when the start intent has no "publisherID"; it is both the notification id
     * and the PendingIntent request code.
     */
    private int notificationId = 101;
    private String channelName = null;
    private ChannelDTO channelDto;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Reads notificationId, channelName and channelDto, so it must run after onStartCommand has
     * set them.
     */
    public void createNotification() {

        Intent intent = new Intent(App.getContext().getApplicationContext(), ChannelViewerActivityNew.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("live_activity_old_session", true);
        // The DTO is passed as a Serializable, as ChannelViewerActivityNew reads it; it is
        // serialized first as a check. If serialization fails, the extra is left out and the
        // notification is still posted.
        if (channelDto != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos;
            try {
                oos = new ObjectOutputStream(baos);
                oos.writeObject(channelDto);
                oos.flush();
                intent.putExtra("channel_dto", channelDto);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // FLAG_CANCEL_CURRENT drops any earlier PendingIntent with the same request code, so a tap
        // carries the latest DTO instead of stale extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(App.getContext(),
                notificationId, intent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder notification =
                new NotificationCompat.Builder(App.getContext(), getString(R.string.notification_channel_id));
        // Creates or updates the notification channel the builder above names, which Android 8+
        // needs before the notification can show.
        NotificationChannelUtils.updateForOreo(null, getString(R.string.notification_channel_id),
                getString(R.string.notification_channel));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notification.setSmallIcon(R.drawable.notification_icon_lolipop);
            // A failure to resolve the accent color is ignored; the notification still posts with
            // just the icon.
            try {
                notification.setColor(ContextCompat.getColor(App.getContext(), R.color.ringIDColor));
            } catch (Exception e) {

            }

        } else {
            notification.setSmallIcon(R.drawable.notification_icon);
        }
        notification.setContentIntent(pendingIntent);
        notification.setAutoCancel(false);
        // Ongoing and not auto-cancelled, so the user cannot dismiss it; it stays until
        // stopForeground removes it.
        notification.setOngoing(true);
        // channelName is null whenever the start intent had no "channelName" extra, so the generic
        // channel string is used.
        if (channelName == null) {
            channelName = getResources().getString(R.string.channel);
        }
        notification.setContentTitle(channelName);
        notification.setContentText(App.getContext().getResources().getString(R.string.live_noti_msg));

        // Posting through startForeground, not a plain notify, keeps the service in the foreground
        // while viewing.
        startForeground(notificationId, notification.build());

    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing true removes the notification along with the foreground state.
        stopForeground(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // The extra is a long cast to int, so only its low 32 bits survive: 4,294,967,297
            // becomes 1.
            notificationId = (int) intent.getLongExtra("publisherID", notificationId);
            channelName = intent.getStringExtra("channelName");
            channelDto = (ChannelDTO) intent.getSerializableExtra("channel_dto");

        }

        createNotification();

        // START_NOT_STICKY: if the system kills the service it is not recreated, so the
        // notification returns only on a new start.
        return START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);

		// Swiping the app away ends the viewing session, then removes the notification.
		ViewingManager.getInstance().quitViewing();
		stopForeground(true);

    }


}
