package com.lantazo.ring.links;

public class UrlHelper {
    public static Object getUrlWithHTTP(String arg0) { return null; }
}
