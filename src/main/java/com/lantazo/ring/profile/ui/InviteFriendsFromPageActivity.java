/*
 * Opens a screen that holds one ShareAppsFragment, to which it hands the page being invited to.
 * The starter puts the page under "inviteforprofile". onCreate copies all intent extras into the
 * fragment's arguments.
 */
package com.lantazo.ring.profile.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.lantazo.baseclasses.Profile;
import com.lantazo.ring.ui.ShareAppsFragment;
import com.lantazo.utils.localization.LocalizedActivity;

/**
 * Invites friends to a page: the apps to share the page's invite with.
 */
public class InviteFriendsFromPageActivity extends LocalizedActivity {

    public static void startInviteFriendActivity(Context context, Profile page) {
        Intent intent = new Intent(context, InviteFriendsFromPageActivity.class);
        intent.putExtra("inviteforprofile", page);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity, such as a service or the application.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(android.R.id.list);
        setContentView(container);
        if (savedInstanceState == null) {
            ShareAppsFragment fragment = new ShareAppsFragment();
            // The fragment gets its own Bundle built from the intent extras, and an empty one when
            // there are none.
            fragment.setArguments(getIntent().getExtras() != null ? new Bundle(getIntent().getExtras()) : new Bundle());
            getSupportFragmentManager().beginTransaction().replace(android.R.id.list, fragment).commit();
        }
    }
}
