package com.lantazo.newsfeed.event.fragment;

/** The upcoming events tab. */
public class UpcomingEventsFragment extends EventListFragment {
    @Override
    protected int getRequestType() {
        return 2;
    }
}
