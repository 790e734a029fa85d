package com.lantazo.imsdk;

/** Package names of the app builds that share the chat service. */
public class Chat {
    public static String getRingIdPackageName() {
        return "com.lantazo.ring";
    }

    public static String getRingIncPackageName() {
        return "com.lantazo.vendor";
    }
}
