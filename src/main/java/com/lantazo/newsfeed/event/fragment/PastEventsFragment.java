package com.lantazo.newsfeed.event.fragment;

/** The past events tab. */
public class PastEventsFragment extends EventListFragment {
    @Override
    protected int getRequestType() {
        return 3;
    }
}
