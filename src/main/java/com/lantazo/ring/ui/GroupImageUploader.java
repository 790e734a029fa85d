package com.lantazo.ring.ui;

public class GroupImageUploader {
    public static String uploadGroupImage(String arg0, String arg1) { return null; }
}
