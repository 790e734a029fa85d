/*
 * Callbacks from MediaAdapter: selection mode started, and the new selected count.
 */
package com.lantazo.messenger.chatsetting;

public interface MediaSelectionListener {
    void onToolbarVisible();

    void onUpdateCount(int totalIds);
}
