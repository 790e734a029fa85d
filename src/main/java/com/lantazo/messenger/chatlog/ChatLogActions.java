package com.lantazo.messenger.chatlog;

/** Selection actions of the chat log that its host's action bar calls. */
public interface ChatLogActions {

    void deleteLog();

    void isAllSelect(boolean isAllSelect);
}
