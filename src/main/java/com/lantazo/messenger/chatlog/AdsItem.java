package com.lantazo.messenger.chatlog;

/** The ad row of the chat log. */
public class AdsItem extends ListEntry {

    @Override
    public int getItemType() {
        return 3;
    }
}
