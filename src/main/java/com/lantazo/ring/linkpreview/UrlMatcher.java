package com.lantazo.ring.linkpreview;

public class UrlMatcher {
}
