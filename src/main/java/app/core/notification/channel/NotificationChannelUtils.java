/*
 * Creates a notification channel with default importance for the given id and name, but only on
 * Android 8 (API 26) and later and only when no channel with that id exists yet; older versions do
 * nothing.
 */
package app.core.notification.channel;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.lantazo.ring.App;

/**
 * Creates the notification channel a notification is posted on (Android 8 and later).
 */
public class NotificationChannelUtils {

    public static void updateForOreo(NotificationManager manager, String channelId, String channelName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // A null manager is replaced by one from the application context; if that also yields
            // null, no channel is made.
            if (manager == null) {
                manager = (NotificationManager) App.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            }
            if (manager != null && manager.getNotificationChannel(channelId) == null) {
                manager.createNotificationChannel(new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT));
            }
        }
    }
}
