package com.lantazo.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/** Which of the app's screens is in front (class name), for code that is not a screen itself. */
public class ActivityUtils {
    private static String topActivity = "";
    private static boolean registered;

    /** Starts tracking; done on the first call, from the application context. */
    public static synchronized void track(Context context) {
        if (registered || !(context.getApplicationContext() instanceof Application)) {
            return;
        }
        registered = true;
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity a, Bundle b) { }
            @Override public void onActivityStarted(Activity a) { }
            @Override public void onActivityResumed(Activity a) { topActivity = a.getClass().getCanonicalName(); }
            @Override public void onActivityPaused(Activity a) { }
            @Override public void onActivityStopped(Activity a) { }
            @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            @Override public void onActivityDestroyed(Activity a) { }
        });
    }

    public static String getCurrentTopActivity(Context context) {
        track(context);
        return topActivity;
    }
}
