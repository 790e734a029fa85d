package app.core.chat.model;

public class ChatState {
    public static final int activeChatKey = 9016;
    public static final int onlineText = 9017;
    public static final int current = 9018;
}
