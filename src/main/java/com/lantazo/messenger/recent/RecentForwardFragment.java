package com.lantazo.messenger.recent;

/** The forward picker's first page: recent conversations and friends (the search page's list). */
public class RecentForwardFragment extends ForwardSearchFragment {
}
