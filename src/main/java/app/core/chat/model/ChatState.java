package app.core.chat.model;

/** State of the one-to-one chat on screen, shared with its bars. */
public class ChatState {
    /** Friend id plus own id of the open chat; 0 when none is open. */
    public static long activeChatKey;
    /** The presence line shown under the friend's name (online / last seen). */
    public static String onlineText = "";
    /** The presence line as it is now, shown again when the toolbar is rebuilt. */
    public static String current = "";
}
