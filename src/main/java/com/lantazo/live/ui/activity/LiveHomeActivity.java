package com.lantazo.live.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The live home of a server-defined list (a hub card): the live discover screen under the card's
 * title. The list's properties and action have no reader in the app; they are not passed on.
 */
public class LiveHomeActivity extends LiveDiscoverActivity {

    public static void startActivityWithDynamicLiveList(Activity activity, String title, Object liveProperties, Object dynamicAction) {
        activity.startActivity(new Intent(activity, LiveHomeActivity.class).putExtra("ext_title", title));
    }

    @Override
    protected void onCreateActivity(Bundle savedInstanceState) {
        super.onCreateActivity(savedInstanceState);
        String title = getIntent().getStringExtra("ext_title");
        if (title != null && title.length() > 0) {
            liveTitleText.setText(title);
        }
    }
}
