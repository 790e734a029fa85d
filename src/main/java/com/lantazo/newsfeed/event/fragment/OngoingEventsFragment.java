package com.lantazo.newsfeed.event.fragment;

public class OngoingEventsFragment {
}
