package com.lantazo.live.ui.activity;

/**
 * Live streams of the users this user follows (the live menu's notification item): the streamers
 * grid with list type 4.
 */
public class LiveNotificationActivity extends LiveStreamersGridActivity {
    @Override
    protected int getListType() {
        return 4;
    }

    @Override
    protected CharSequence getListTitle() {
        return getString(com.lantazo.vendor.R.string.follow);
    }
}
