package com.lantazo.ring.ui;

/**
 * The invite tab of the add-friend screen: the apps the invite can be shared with.
 */
public class InviteFriendFragment extends ShareAppsFragment {
}
