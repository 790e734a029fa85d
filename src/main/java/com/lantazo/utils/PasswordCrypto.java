package com.lantazo.utils;

import java.security.MessageDigest;

/**
 * Passwords never travel or stay in plain text: they are sent and stored as the hex SHA-256 of
 * the text.
 */
public class PasswordCrypto {

    public static String getEncryptedPassword(String password) {
        if (password == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(password.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
