package com.lantazo.live.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;

/** The live home with the server's list of lives. */
public class LiveHomeActivity extends LocalizedActivity {

    public static void startActivityWithDynamicLiveList(Activity activity, String title, Object liveProperties, Object dynamicAction) {
        activity.startActivity(new Intent(activity, LiveHomeActivity.class).putExtra("ext_title", title));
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
