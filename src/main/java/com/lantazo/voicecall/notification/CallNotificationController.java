/*
 * A lazily created singleton that sends every notification through manager(). On API 26 and later,
 * manager() creates the high-importance calls channel the first time it is needed. Missed calls
 * are counted per notification id in the shared CallSettings counter map, so repeat calls from one
 * friend update one notification with a growing count. Cancelling a missed-call notification, or
 * calling clearNotificationMapData, resets that count. The ongoing-call notification uses the
 * fixed id 373 and shows a running chronometer.
 */
package com.lantazo.voicecall.notification;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.lantazo.ring.App;
import com.lantazo.vendor.R;
import com.lantazo.voicecall.CallLogStore;
import com.lantazo.voicecall.cache.LiveStreamCache;
import com.lantazo.voicecall.receiver.MissCallReciver;
import com.lantazo.voicecall.utils.CallSettings;

/**
 * Call notifications: the ongoing-call notification and missed-call notifications. A missed
 * call's notification has the id friend id + 374; tapping it goes to MissCallReciver.
 */
public class CallNotificationController {
    /**
     * When passed as the type to cancelExistingNotification, this value also resets that id's
     * missed-call count.
     */
    public static final int MISS_CALL_NOTIFICATION = 2;
    public static final int ONGOING_CALL_NOTIFICATION_ID = 373;
    public static final String EXTRA_FROM_NOTIFICATION = "extra_from_notification";
    public static final String missedCallKey = "missed_call";
    private static final String CHANNEL_ID = "calls";
    private static CallNotificationController instance;

    public static synchronized CallNotificationController getInstance() {
        if (instance == null) {
            instance = new CallNotificationController();
        }
        return instance;
    }

    private NotificationManager manager() {
        NotificationManager manager = (NotificationManager) App.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26 on. Once the channel exists, later calls
        // skip creating it.
        if (Build.VERSION.SDK_INT >= 26 && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    App.getContext().getString(R.string.calls_channel), NotificationManager.IMPORTANCE_HIGH));
        }
        return manager;
    }

    /** A call that came while the user was in a live stream: logged and notified as missed. */
    public void setUpMissCallNotificationDuringLiveRunning(String friendName, int mediaType, String callId, long friendUtId) {
        // Logged with duration 0, with the current time passed as both time arguments.
        CallLogStore.addMissedCallLog(callId, friendUtId, friendName, 0, System.currentTimeMillis(), mediaType, System.currentTimeMillis());
        new LiveStreamCache(App.getContext()).addUnseenCall(friendUtId);
        // The cast keeps only the low 32 bits of the friend id before 374 is added; for example,
        // friend 1000 gets notification id 1374.
        int notificationId = (int) friendUtId + 374;
        Integer count = CallSettings.getMissCallCounterMap().get(notificationId);
        // The first missed call gives a count of 1, and each further call for the same id adds
        // one.
        count = count == null ? 1 : count + 1;
        CallSettings.getMissCallCounterMap().put(notificationId, count);
        Intent intent = new Intent(App.getContext(), MissCallReciver.class);
        intent.putExtra("notificationId", notificationId);
        // The notification id doubles as the request code, so each friend gets a separate
        // PendingIntent, and FLAG_UPDATE_CURRENT refreshes its extras. Android 12 and later
        // require a mutability flag, and FLAG_IMMUTABLE supplies it.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(App.getContext(), notificationId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // A count of 1 gives the single-call text; a count of 3 fills the plural format with 3 and
        // the name.
        String text = count > 1 ? App.getContext().getString(R.string.missed_calls_from, count, friendName)
                : App.getContext().getString(R.string.missed_call_from, friendName);
        // Notifying with the same id replaces this friend's earlier notification instead of adding
        // a new one; auto-cancel removes it when tapped.
        manager().notify(notificationId, new NotificationCompat.Builder(App.getContext(), CHANNEL_ID)
                .setSmallIcon(R.drawable.notification_icon)
                .setContentTitle(App.getContext().getString(R.string.missed_call))
                .setContentText(text)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build());
    }

    public void cancelExistingNotification(int notificationId, int type) {
        manager().cancel(notificationId);
        // Only missed-call notifications reset their count, so the next missed call starts again
        // at 1.
        if (type == MISS_CALL_NOTIFICATION) {
            CallSettings.getMissCallCounterMap().remove(notificationId);
        }
    }

    /** Shows (or refreshes) the notification of the call in progress. */
    public void updateOngoingCallNotification(Activity activity, long elapsedMs, String friendName, long friendId, String imagePath) {
        // Tapping reopens the given activity's class; REORDER_TO_FRONT brings an existing instance
        // forward instead of stacking a new one.
        Intent intent = new Intent(App.getContext(), activity.getClass());
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        PendingIntent pendingIntent = PendingIntent.getActivity(App.getContext(), ONGOING_CALL_NOTIFICATION_ID, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // setWhen sets the start time elapsedMs in the past, so the chronometer shows the call's
        // running time; 90000 ms shows 1:30 and keeps counting. The fixed id means each update
        // replaces the previous one.
        manager().notify(ONGOING_CALL_NOTIFICATION_ID, new NotificationCompat.Builder(App.getContext(), CHANNEL_ID)
                .setSmallIcon(R.drawable.notification_icon)
                .setContentTitle(friendName)
                .setContentText(App.getContext().getString(R.string.ongoing_call))
                .setUsesChronometer(true)
                .setWhen(System.currentTimeMillis() - elapsedMs)
                .setOngoing(true)
                .setContentIntent(pendingIntent)
                .build());
    }

    public void stopNotificationService() {
        manager().cancel(ONGOING_CALL_NOTIFICATION_ID);
    }

    /**
     * Drops every missed-call count without cancelling the notifications already shown.
     */
    public void clearNotificationMapData() {
        CallSettings.getMissCallCounterMap().clear();
    }
}
