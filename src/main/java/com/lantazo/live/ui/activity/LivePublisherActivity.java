package com.lantazo.live.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lantazo.vendor.R;

import app.live.begin.LivePublisherFragment;

/**
 * Goes live: hosts LivePublisherFragment (camera preview, setup, countdown, on air). The setup
 * steps are shown above it in fragment_container. The fragment registers itself (setListener) and
 * gets the activity's events; dialogs' actions (LiveActivityCallback) go to it too.
 */
public class LivePublisherActivity extends LiveHostActivity {
    public static final String EXTRA_PAGE_UTID = "page_utid";

    public static void startPublisherActivity(Activity activity) {
        startPublisherActivity(activity, 0);
    }

    /** pageUtId: the page to go live as, 0 for the signed-in user. */
    public static void startPublisherActivity(Activity activity, long pageUtId) {
        Intent intent = new Intent(activity, LivePublisherActivity.class);
        intent.putExtra(EXTRA_PAGE_UTID, pageUtId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_publisher_activity);
        if (savedInstanceState == null) {
            long pageUtId = getIntent().getLongExtra(EXTRA_PAGE_UTID, 0);
            LivePublisherFragment fragment;
            if (pageUtId > 0) {
                fragment = LivePublisherFragment.newInstance(pageUtId);
            } else {
                // Without a page id the fragment goes live as the signed-in user.
                fragment = new LivePublisherFragment();
                fragment.setArguments(new Bundle());
            }
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.live_publisher_container, fragment)
                    .commit();
        }
    }
}
