/*
 * Lists the friends shared with another user, using ProfileListActivity. The other user's id
 * travels as the intent extra EXTRA_UT_ID, and replies with action 118 fill the list.
 */
package com.lantazo.ring.profile.ui;

import android.app.Activity;
import android.content.Intent;

import app.core.user.session.FriendRequestSender;

/**
 * The friends the user and another user have in common (118).
 */
public class MutualFriendViewerActivity extends ProfileListActivity {
    static final String EXTRA_UT_ID = "extUtId";

    public static void startActivity(Activity activity, long userTableId) {
        activity.startActivity(new Intent(activity, MutualFriendViewerActivity.class).putExtra(EXTRA_UT_ID, userTableId));
    }

    @Override
    int action() {
        return 118;
    }

    @Override
    String request() {
        // A missing extra sends 0 as the user id.
        return FriendRequestSender.sendMutualFriendRequest("MutualFriendViewerActivity", getIntent().getLongExtra(EXTRA_UT_ID, 0));
    }

    @Override
    String title() {
        return getString(com.lantazo.vendor.R.string.profile_mutual_friends_title);
    }
}
