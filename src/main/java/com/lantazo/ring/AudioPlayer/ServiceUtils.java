/*
 * Checks whether a service class is running by asking ActivityManager for the running services and
 * comparing each one's class name with the given class's name. A missing ActivityManager counts as
 * not running.
 */
package com.lantazo.ring.AudioPlayer;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Service helpers.
 */
class ServiceUtils {
    /** True while a service of this class runs in the app. */
    @SuppressWarnings("deprecation")
    static boolean isMyServiceRunning(Class<?> serviceClass, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        // Integer.MAX_VALUE asks for the whole list rather than a capped number of entries.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
