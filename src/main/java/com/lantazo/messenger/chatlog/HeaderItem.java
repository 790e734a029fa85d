package com.lantazo.messenger.chatlog;

/**
 * The shortcut header row of the chat log, and each entry of its shortcut bars (an action id and
 * the name shown).
 */
public class HeaderItem extends ListEntry {
    private int actionId;
    private String itemName;

    public HeaderItem() {
    }

    public HeaderItem(int actionId) {
        this.actionId = actionId;
    }

    public int getActionId() {
        return actionId;
    }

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
}
