/*
 * Answers whether the app holds a runtime permission right now. Each check_ method asks
 * ContextCompat.checkSelfPermission about one manifest permission and compares the answer with
 * PERMISSION_GRANTED, so it reads the live grant state and never prompts the user.
 * ignoringBatteryOptimizations asks PowerManager whether this package is exempt from battery
 * optimisation.
 */
package com.lantazo.utils;

import android.content.Context;


public class PermissionUtils {
    /**
     * Like every check here, this returns false both when the permission was denied and when it
     * was never requested. Asking the user happens through the requestPermissions calls in
     * DialogUtils.
     */
    public static boolean check_READ_EXTERNAL_STORAGE_Permission(android.content.Context context) {
        return androidx.core.content.ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_EXTERNAL_STORAGE) == android.content.pm.PackageManager.PERMISSION_GRANTED;
    }
    public static boolean check_CAMERA_Permission(android.content.Context context) {
        return androidx.core.content.ContextCompat.checkSelfPermission(context, android.Manifest.permission.CAMERA) == android.content.pm.PackageManager.PERMISSION_GRANTED;
    }
    public static boolean check_FINE_LOCATION_Permission(android.content.Context context) {
        return androidx.core.content.ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) == android.content.pm.PackageManager.PERMISSION_GRANTED;
    }
    public static boolean check_WRITE_EXTERNAL_STORAGE_Permission(android.content.Context context) {
        // A grant of READ_EXTERNAL_STORAGE does not imply this one; each storage permission is
        // checked on its own.
        return androidx.core.content.ContextCompat.checkSelfPermission(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == android.content.pm.PackageManager.PERMISSION_GRANTED;
    }
    public static boolean check_PHONE_STATE_Permission(android.content.Context context) {
        return androidx.core.content.ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_PHONE_STATE) == android.content.pm.PackageManager.PERMISSION_GRANTED;
    }
    public static boolean check_RECORD_AUDIO_Permission(android.content.Context context) {
        return androidx.core.content.ContextCompat.checkSelfPermission(context, android.Manifest.permission.RECORD_AUDIO) == android.content.pm.PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Needed before reading contacts. DialogUtils.showContactPermission asks for it.
     */
    public static boolean check_READ_CONTACTS_Permission(android.content.Context context) {
        return androidx.core.content.ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_CONTACTS) == android.content.pm.PackageManager.PERMISSION_GRANTED;
    }

    /** True when the app is left out of battery optimisation. */
    public static boolean ignoringBatteryOptimizations(android.content.Context context) {
        // isIgnoringBatteryOptimizations exists from API 23. A missing PowerManager counts as not
        // exempt.
        android.os.PowerManager pm = (android.os.PowerManager) context.getSystemService(android.content.Context.POWER_SERVICE);
        return pm != null && pm.isIgnoringBatteryOptimizations(context.getPackageName());
    }
}
