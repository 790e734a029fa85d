/*
 * Posts one auto-cancelling status-bar notice built from the caller's title and message. It uses
 * the application context and the channel named by a string resource. Tapping the notice starts
 * SplashScreen in a fresh task. Every post uses the same NOTIFICATION_ID, so a new notice replaces
 * the previous one instead of stacking.
 */
package com.lantazo.utils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.lantazo.ring.App;
import com.lantazo.ring.SplashScreen;
import com.lantazo.vendor.R;

/**
 * The notice that the user has to sign in again (or update the app); tapping it opens the app.
 */
public class AuthenticationNotifications {

    /**
     * Serves as both the notification id and the PendingIntent request code, so repeated calls
     * update a single notice.
     */
    public static final int NOTIFICATION_ID = 1001;

    public static void createAuthenticationNotification(String title, String message) {
        Context context = App.getContext();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Without the notification service nothing is posted, and the call returns silently.
        if (manager == null) {
            return;
        }
        Intent intent = new Intent(context, SplashScreen.class);
        // NEW_TASK is needed to start an activity from a non-activity context. CLEAR_TASK drops
        // any screens already on the task, so the app reopens at the splash screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Recent Android versions require an explicit mutability flag. FLAG_IMMUTABLE stops the
        // receiver from altering the intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, NOTIFICATION_ID, intent, PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, context.getString(R.string.notification_channel_id))
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(title)
                .setContentText(message)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
