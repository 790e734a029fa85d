package com.lantazo.messenger.common;

import android.app.Activity;


public class ClipboardHelper {
    public void putText(String arg0) {}
    public ClipboardHelper(android.app.Activity arg0) {
    }
}
