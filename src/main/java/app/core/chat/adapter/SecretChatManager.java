package app.core.chat.adapter;

import com.lantazo.messenger.common.ChatItem;

public class SecretChatManager {
    private static SecretChatManager instance;

    public static synchronized SecretChatManager getInstance() {
        if (instance == null) {
            instance = new SecretChatManager();
        }
        return instance;
    }
    public void addSenderSecretMessage(ChatItem arg0, long arg1) {}
    public void addReceiverSecretMessage(ChatItem arg0, long arg1) {}
}
