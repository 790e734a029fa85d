package app.chat.registry;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Chat notifications shown in the status bar, per conversation (friend or group id): the
 * notification id, its accumulated message text and the number of messages it stands for. A chat
 * screen that opens its conversation clears them.
 */
public class NotificationRegistry {
    public static final ConcurrentHashMap<Long, Integer> notificationIds = new ConcurrentHashMap<>();
    public static final ConcurrentHashMap<Long, String> notificationMessages = new ConcurrentHashMap<>();
    public static final ConcurrentHashMap<Long, Integer> notificationCounters = new ConcurrentHashMap<>();

    private static NotificationRegistry instance;
    private final java.util.concurrent.ConcurrentHashMap<Long, Integer> friendPermission = new java.util.concurrent.ConcurrentHashMap<>();
    private final java.util.concurrent.ConcurrentHashMap<Long, Object> blockFriendMap = new java.util.concurrent.ConcurrentHashMap<>();

    public static synchronized NotificationRegistry getInstance() {
        if (instance == null) {
            instance = new NotificationRegistry();
        }
        return instance;
    }

    /** Chat permission answers (rc) per friend table id. */
    public java.util.concurrent.ConcurrentHashMap<Long, Integer> getFriendPermission() {
        return friendPermission;
    }

    /** Non-friends waiting for a block confirmation, by table id. */
    public java.util.concurrent.ConcurrentHashMap<Long, Object> getBlockFriendMap() {
        return blockFriendMap;
    }
}
