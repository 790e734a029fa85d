package com.lantazo.messenger.common;

import com.lantazo.messenger.activity.ChatParentActivity;

public class ClipboardHelper {
    public void putText(String arg0) {}
    public ClipboardHelper(ChatParentActivity arg0) {
    }
}
