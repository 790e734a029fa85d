package app.core.chat.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.lantazo.ring.App;

/**
 * Per-conversation chat settings kept on the device: background image, whether received images are
 * saved, notifications, new-message popups, the secret-chat timer's visibility and the draft that
 * was not sent.
 */
public class ChatBackgroundStore {
    /** Preference key prefixes (plus the friend id) of the secret chat mode and its timer. */
    public static final String secretChatKey = "secret_chat_";
    public static final String secretTimerKey = "secret_timer_";

    private static SharedPreferences prefs() {
        return App.getContext().getSharedPreferences("chat_settings", Context.MODE_PRIVATE);
    }

    public static String getChatBg(long id) {
        return prefs().getString("chat_bg_" + id, null);
    }

    public static void saveChatBg(long id, String url) {
        prefs().edit().putString("chat_bg_" + id, url).apply();
    }

    public static boolean isImageSaveCheckedByUId(long id) {
        return prefs().getBoolean("image_save_" + id, false);
    }

    public static void saveImageCheckByUId(long id, boolean checked) {
        prefs().edit().putBoolean("image_save_" + id, checked).apply();
    }

    public static boolean isNotificationCheckedByUId(long id) {
        return prefs().getBoolean("notification_" + id, true);
    }

    public static void saveNotificationCheckByUId(long id, boolean checked) {
        prefs().edit().putBoolean("notification_" + id, checked).apply();
    }

    /** The app-wide new-message popup setting. */
    public static boolean isNewMsgPopupByUId() {
        return prefs().getBoolean("new_msg_popup", true);
    }

    public static boolean isNewMsgPopupByUId(long id) {
        return prefs().getBoolean("new_msg_popup_" + id, true);
    }

    public static boolean isSecretTimerVisible(long id, String tag) {
        return prefs().getBoolean("secret_timer_visible_" + id, false);
    }

    public static void saveSecretTimerVisibility(long id, boolean visible) {
        prefs().edit().putBoolean("secret_timer_visible_" + id, visible).apply();
    }

    public static String getNotSentMessage(long id) {
        return prefs().getString("not_sent_" + id, "");
    }

    public static void saveNotSentMessage(long id, String text) {
        prefs().edit().putString("not_sent_" + id, text).apply();
    }
}
