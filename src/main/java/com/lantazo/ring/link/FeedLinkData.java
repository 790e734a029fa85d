package com.lantazo.ring.link;

public class FeedLinkData {
}
