package com.lantazo.messenger.chatlog;

/** The shortcut header row of the chat log (friends and groups). */
public class HeaderItem extends ListEntry {
    private String itemName;

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemName() {
        return itemName;
    }

    @Override
    public int getItemType() {
        return 0;
    }
    public HeaderItem(int arg0) {
    }
    public HeaderItem() {
    }
}
