package com.lantazo.utils;

import android.app.NotificationManager;
import android.content.Context;

import com.lantazo.ring.App;

/**
 * Removes the "sign in again" notice (AuthenticationNotifications) once the user is back.
 */
public class AuthenticationNotification {

    public static void removeAuthenticationNotification() {
        NotificationManager manager = (NotificationManager) App.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(AuthenticationNotifications.NOTIFICATION_ID);
        }
    }
}
