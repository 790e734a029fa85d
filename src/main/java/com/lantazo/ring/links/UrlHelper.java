package com.lantazo.ring.links;

/** URLs found in text. */
public class UrlHelper {

    /** The URL with "http://" in front when it has no scheme. */
    public static String getUrlWithHTTP(String url) {
        if (url == null) {
            return null;
        }
        String lower = url.toLowerCase();
        return lower.startsWith("http://") || lower.startsWith("https://") ? url : "http://" + url;
    }
}
