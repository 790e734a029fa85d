package com.lantazo.utils;

public class FeedLinkMovementMethod {
}
