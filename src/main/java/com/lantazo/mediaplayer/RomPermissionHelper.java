/*
 * Detects Xiaomi and Meizu devices from Build.MANUFACTURER, reads the overlay app-op through
 * AppOpsManager, and builds or starts the vendor screens where that permission is granted. Each
 * method is a standalone static call with no shared state.
 */
package com.lantazo.mediaplayer;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;

/** Overlay ("floating window") permission on MIUI and Meizu builds, which have their own screens. */
public class RomPermissionHelper {

    public static boolean isMIUI() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isMeizu() {
        return "meizu".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * Checks the mode for Binder.getCallingUid() together with this package. Outside a binder
     * call, that uid is this process's own. Any mode other than MODE_ALLOWED gives false, and so
     * does a missing service.
     */
    public static boolean isFloatWindowOpAllowed(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        if (appOps == null) {
            return false;
        }
        return appOps.checkOpNoThrow(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, Binder.getCallingUid(),
                context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }

    /** MIUI's permission editor for the package. */
    public static Intent toFloatWindowPermission(Context context, String packageName) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.putExtra("extra_pkgname", packageName);
        return intent;
    }

    /** Meizu's app security screen for this package. */
    public static void applyPermissionForMeizu(Activity activity, int requestCode) {
        Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
        intent.putExtra("packageName", activity.getPackageName());
        activity.startActivityForResult(intent, requestCode);
    }
}
