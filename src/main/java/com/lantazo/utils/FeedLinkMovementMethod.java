package com.lantazo.utils;

import android.text.method.LinkMovementMethod;

/** Opens the links (and tag spans) of a post's text when tapped. */
public class FeedLinkMovementMethod extends LinkMovementMethod {
    private static FeedLinkMovementMethod instance;

    public static FeedLinkMovementMethod getInstance() {
        if (instance == null) {
            instance = new FeedLinkMovementMethod();
        }
        return instance;
    }
}
