package app.chat.info;

import com.lantazo.ring.DateUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The delivered and seen times of the user's own friend chat messages (ms since 1970), as the
 * chat server tells them (ServerTimeSync: the send reply, seen receipts, the status answer).
 */
public class ChatStatusManager {
    private static final Map<String, long[]> TIMES = new ConcurrentHashMap<>();

    private static long[] times(String packetId) {
        return TIMES.computeIfAbsent(packetId, k -> new long[2]);
    }

    public static void setDeliveredTime(String packetId, long time) {
        if (packetId != null && time > 0) {
            times(packetId)[0] = time;
        }
    }

    /** Seen implies delivered: a message seen with no delivered time is taken as delivered then. */
    public static void setSeenTime(String packetId, long time) {
        if (packetId != null && time > 0) {
            long[] t = times(packetId);
            t[1] = time;
            if (t[0] == 0) {
                t[0] = time;
            }
        }
    }

    /** The message's times as the info dialog shows them (empty while not yet), or null when none is known. */
    public ChatStatusTime getChatStatusTime(String packetId) {
        long[] t = packetId == null ? null : TIMES.get(packetId);
        if (t == null) {
            return null;
        }
        return new ChatStatusTime(format(t[0]), format(t[1]));
    }

    private static String format(long time) {
        return time > 0 ? DateUtils.getDate(time, "dd MMM yy hh:mm aaa") : "";
    }
}
