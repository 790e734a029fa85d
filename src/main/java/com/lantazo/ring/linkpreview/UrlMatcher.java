package com.lantazo.ring.linkpreview;

import android.util.Patterns;

import java.util.regex.Matcher;

/** Finds web links in text (for the link preview of a post). */
public class UrlMatcher {

    /** The first link in the text, or null. */
    public static String matchesFirst(String text) {
        if (text == null) {
            return null;
        }
        Matcher m = Patterns.WEB_URL.matcher(text);
        return m.find() ? m.group() : null;
    }

    /** The last link in the text, or null. */
    public static String getUrlFromLast(String text) {
        if (text == null) {
            return null;
        }
        Matcher m = Patterns.WEB_URL.matcher(text);
        String last = null;
        while (m.find()) {
            last = m.group();
        }
        return last;
    }
}
