package com.lantazo.live.ui.activity;

import android.app.Activity;
import android.content.Intent;

import com.lantazo.live.utils.LiveUtils;
import com.lantazo.vendor.R;

/**
 * The live streamers of one room ("rmid", 0 for all) under its name ("rn"), as a grid: the
 * recent-streams request (2005) of that room.
 */
public class LiveStreamersListActivity extends LiveStreamersGridActivity {

    public static void startLiveStreamersListActivity(Activity activity, String title, long listId) {
        activity.startActivity(new Intent(activity, LiveStreamersListActivity.class).putExtra("rn", title).putExtra("rmid", listId)
                .putExtra("actT", 0));
    }

    @Override
    protected int getListType() {
        return LiveUtils.streamRequestType;
    }

    @Override
    protected CharSequence getListTitle() {
        String title = getIntent().getStringExtra("rn");
        return title != null && title.length() > 0 ? title : getString(R.string.live);
    }

    @Override
    protected long getRoomId() {
        return getIntent().getLongExtra("rmid", 0);
    }
}
