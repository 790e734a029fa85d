package com.lantazo.channel.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;

/** The live channels' home, under the title it was opened with. */
public class ChannelHomeActivity extends LocalizedActivity {

    public static void startActivity(Activity activity, String title) {
        activity.startActivity(new Intent(activity, ChannelHomeActivity.class).putExtra("ext_title", title));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(20);
        String name = getIntent().getStringExtra("ext_title");
        title.setText(name != null && name.length() > 0 ? name : getString(R.string.title_channels));
        setContentView(title);
    }
}
