package com.lantazo.messenger.chatlog;

import android.view.View;

/**
 * Confirming deletes only the row the menu was opened on, not the current selection.
 */
class DeleteConfirmListener implements View.OnClickListener {
    private final MenuItemClickListener menuItemClickListener;

    DeleteConfirmListener(MenuItemClickListener menuItemClickListener) {
        this.menuItemClickListener = menuItemClickListener;
    }

    @Override
    public void onClick(final View view) {
        menuItemClickListener.adapter.removeConversation(menuItemClickListener.entry);
    }
}
