package com.lantazo.newsfeed.event.fragment;

/** The ongoing events tab. */
public class OngoingEventsFragment extends EventListFragment {
    @Override
    protected int getRequestType() {
        return 1;
    }
}
