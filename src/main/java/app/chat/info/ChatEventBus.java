package app.chat.info;

import app.core.chat.message.ChatReceiveListener;


public class ChatEventBus {
    private static ChatEventBus instance;

    public static synchronized ChatEventBus getInstance() {
        if (instance == null) {
            instance = new ChatEventBus();
        }
        return instance;
    }
    public void addActionReceiveListener(app.core.chat.message.ChatReceiveListener arg0) {}
    public void removeActionReceiveListener(app.core.chat.message.ChatReceiveListener arg0) {}
}
