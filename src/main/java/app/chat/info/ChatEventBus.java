package app.chat.info;

import app.core.chat.message.ChatReceiveListener;
import app.core.chat.model.ChatMessage;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands chat events (a code and the message they concern) from the chat connection
 * (ServerTimeSync) to the open chat screens.
 */
public class ChatEventBus {
    private static ChatEventBus instance;

    public static synchronized ChatEventBus getInstance() {
        if (instance == null) {
            instance = new ChatEventBus();
        }
        return instance;
    }

    private final CopyOnWriteArrayList<ChatReceiveListener> listeners = new CopyOnWriteArrayList<>();

    public void addActionReceiveListener(ChatReceiveListener listener) {
        // the chat connection must be listening before a screen waits for its events
        ServerTimeSync.getInstance();
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeActionReceiveListener(ChatReceiveListener listener) {
        listeners.remove(listener);
    }

    public void notifyChat(int action, ChatMessage message) {
        for (ChatReceiveListener listener : listeners) {
            listener.onChatReceive(action, message);
        }
    }
}
