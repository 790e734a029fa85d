package com.lantazo.messenger.common;

/** The delete question of a chat whose acting account is ownerId (friend and group screens). */
public class GroupDeleteDialog extends DeleteDialog {
    private final long ownerId;

    public GroupDeleteDialog(long ownerId) {
        this.ownerId = ownerId;
    }
}
