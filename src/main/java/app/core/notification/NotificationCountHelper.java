package app.core.notification;

import android.app.NotificationManager;
import android.content.Context;

import com.lantazo.utils.PreferenceUtils;

/**
 * The count of unread notifications shown on the app's badge; removeCount clears it and the
 * notifications it stands for.
 */
public class NotificationCountHelper {

    public static final String PREF_COUNT = "pref_notification_count";

    public static void removeCount(Context context) {
        PreferenceUtils.putInt(PREF_COUNT, 0);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancelAll();
        }
    }
}
