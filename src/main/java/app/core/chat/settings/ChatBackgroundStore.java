package app.core.chat.settings;

public class ChatBackgroundStore {
    public static String getChatBg(long arg0) { return null; }
    public static boolean isImageSaveCheckedByUId(long arg0) { return false; }
    public static boolean isSecretTimerVisible(long arg0, String arg1) { return false; }
    public static boolean isNotificationCheckedByUId(long arg0) { return false; }
    public static void saveImageCheckByUId(long arg0, boolean arg1) {}
    public static void saveSecretTimerVisibility(long arg0, boolean arg1) {}
    public static void saveNotificationCheckByUId(long arg0, boolean arg1) {}
    public static void saveNotSentMessage(long arg0, String arg1) {}
    public static final int secretChatKey = 9001;
    public static final int secretTimerKey = 9002;
    public static String getNotSentMessage(long arg0) { return null; }
}
