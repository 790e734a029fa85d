package app.chat.info;

public class ChatStatusManager {
    public ChatStatusTime getChatStatusTime(String arg0) { return null; }
}
