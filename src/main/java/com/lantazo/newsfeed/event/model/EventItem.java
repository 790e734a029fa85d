package com.lantazo.newsfeed.event.model;

public class EventItem {
}
