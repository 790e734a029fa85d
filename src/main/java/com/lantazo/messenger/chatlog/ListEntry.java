package com.lantazo.messenger.chatlog;

/** One row of the chat log: 0 header, 1 conversation, 3 ad (the adapter's view types). */
public abstract class ListEntry {

    public abstract int getItemType();
}
