package com.lantazo.messenger.recent;

/** The forward picker's groups page; the search box filters it by group name. */
public class GroupForwardFragment extends ForwardSearchFragment {
}
