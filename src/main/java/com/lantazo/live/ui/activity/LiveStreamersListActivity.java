package com.lantazo.live.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;

/** The streamers of a live list (by id), under its title. */
public class LiveStreamersListActivity extends LocalizedActivity {

    public static void startLiveStreamersListActivity(Activity activity, String title, long listId) {
        activity.startActivity(new Intent(activity, LiveStreamersListActivity.class).putExtra("ext_title", title).putExtra("ext_list_id", listId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(20);
        String name = getIntent().getStringExtra("ext_title");
        title.setText(name != null && name.length() > 0 ? name : getString(R.string.title_live));
        setContentView(title);
    }
}
