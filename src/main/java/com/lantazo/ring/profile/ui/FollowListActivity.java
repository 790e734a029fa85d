/*
 * Lists a profile's followers or the pages it follows, through ProfileListActivity. startActivity
 * stores the profile id, the role page id and the followers flag in the intent. action(),
 * request() and title() all derive from these extras, so one flag switches the reply action, the
 * request and the title together.
 */
package com.lantazo.ring.profile.ui;

import android.app.Activity;
import android.content.Intent;

import com.lantazo.baseclasses.Profile;

import app.core.user.session.FriendRequestSender;

/**
 * A profile's followers (1068), or the pages it follows (1069). For a page opened in the role of
 * one of the user's pages, that page is the one asking.
 */
public class FollowListActivity extends ProfileListActivity {
    static final String EXTRA_UT_ID = "extUtId";
    static final String EXTRA_ROLE_PAGE_ID = "extRolePageId";
    static final String EXTRA_FOLLOWERS = "extFollowers";

    public static void startActivity(Activity activity, Profile profile, Profile rolePage, boolean followers) {
        if (profile == null) {
            return;
        }
        // Without a role page the role id is sent as 0.
        activity.startActivity(new Intent(activity, FollowListActivity.class)
                .putExtra(EXTRA_UT_ID, profile.getUserTableId())
                .putExtra(EXTRA_ROLE_PAGE_ID, rolePage == null ? 0L : rolePage.getUserTableId())
                .putExtra(EXTRA_FOLLOWERS, followers));
    }

    private boolean followers() {
        // When the extra is missing this defaults to true, so the screen shows followers.
        return getIntent().getBooleanExtra(EXTRA_FOLLOWERS, true);
    }

    @Override
    int action() {
        // The base class ignores replies whose action differs from this value, so it must be the
        // action of the reply to the request sent below.
        return followers() ? 1068 : 1069;
    }

    @Override
    String request() {
        return FriendRequestSender.sendFollowListRequest(getIntent().getLongExtra(EXTRA_UT_ID, 0), followers(),
                getIntent().getLongExtra(EXTRA_ROLE_PAGE_ID, 0));
    }

    @Override
    String title() {
        return getString(followers() ? com.lantazo.vendor.R.string.profile_followers_title : com.lantazo.vendor.R.string.profile_following_title);
    }
}
