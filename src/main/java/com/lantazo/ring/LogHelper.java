package com.lantazo.ring;

public class LogHelper {
    public static void debugLog(String arg0, String arg1) {}
}
