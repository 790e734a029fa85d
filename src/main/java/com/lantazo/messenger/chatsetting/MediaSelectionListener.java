package com.lantazo.messenger.chatsetting;

public interface MediaSelectionListener {
}
