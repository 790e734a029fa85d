package com.lantazo.ring.profile.ui;

import app.core.user.session.FriendRequestSender;

/**
 * A user's friends (211), opened from the friends box of his profile.
 */
public class NewProfileFriends extends ProfileListActivity {
    @Override
    int action() {
        return 211;
    }

    @Override
    String request() {
        return FriendRequestSender.sendFriendsContactListReq(getIntent().getLongExtra(ProfileFragment.ARG_UT_ID, 0), 0);
    }

    @Override
    String title() {
        return getString(com.lantazo.vendor.R.string.profile_friends_title);
    }
}
