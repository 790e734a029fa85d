package app.core.chat.keyboard;

import com.lantazo.messenger.activity.ChatParentActivity;

public class CallStateManager {
    public CallStateManager(ChatParentActivity arg0) {
    }
}
