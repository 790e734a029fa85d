/*
 * Hosts a ShareAppsFragment in a FrameLayout built in code and passes it a copy of the launching
 * intent's extras, EXTRA_SHARE_URL included, as its arguments.
 */
package com.lantazo.wallet.activity;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.lantazo.ring.ui.ShareAppsFragment;
import com.lantazo.utils.localization.LocalizedActivity;

/**
 * Invites friends from the wallet: the apps to share the invite link (EXTRA_SHARE_URL) with.
 */
public class InviteFriendWalletActivity extends LocalizedActivity {

    public static final String EXTRA_SHARE_URL = "ext_share_url";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        // The container needs an id so the fragment transaction has a place to put the fragment.
        container.setId(android.R.id.list);
        setContentView(container);
        // On recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            ShareAppsFragment fragment = new ShareAppsFragment();
            Bundle args = getIntent().getExtras() != null ? new Bundle(getIntent().getExtras()) : new Bundle();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(android.R.id.list, fragment).commit();
        }
    }
}
