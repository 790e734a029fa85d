package app.core.chat.message;

import app.core.chat.model.ChatMessage;

/** Receives chat messages and chat events (action codes) for the screen that shows them. */
public interface ChatReceiveListener {

    void onChatReceive(int action, ChatMessage message);
}
