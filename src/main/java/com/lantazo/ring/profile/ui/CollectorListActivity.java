/*
 * Lists the collectors or contributors of a donation page through ProfileListActivity.
 * startActivity stores the page's user-table id and the type in the intent. request() and title()
 * read them back, and the base class waits for replies with action 2052.
 */
package com.lantazo.ring.profile.ui;

import android.app.Activity;
import android.content.Intent;

import com.lantazo.baseclasses.Profile;

import app.core.user.session.FriendRequestSender;

/**
 * The collectors (type 0) or contributors (1) of a donation page (2052).
 */
public class CollectorListActivity extends ProfileListActivity {
    static final String EXTRA_UT_ID = "extUtId";
    static final String EXTRA_TYPE = "extType";

    public static void startActivity(Activity activity, Profile page, int type, Profile rolePage) {
        // A null page opens nothing.
        if (page == null) {
            return;
        }
        activity.startActivity(new Intent(activity, CollectorListActivity.class)
                .putExtra(EXTRA_UT_ID, page.getUserTableId()).putExtra(EXTRA_TYPE, type));
    }

    @Override
    int action() {
        return 2052;
    }

    @Override
    String request() {
        return FriendRequestSender.sendCollectorListRequest(getIntent().getLongExtra(EXTRA_UT_ID, 0), getIntent().getIntExtra(EXTRA_TYPE, 0));
    }

    @Override
    String title() {
        // Type 0 gets the collectors title; any other value gets the contributors title.
        return getString(getIntent().getIntExtra(EXTRA_TYPE, 0) == 0 ? com.lantazo.vendor.R.string.profile_collectors_title
                : com.lantazo.vendor.R.string.profile_contributors_title);
    }
}
