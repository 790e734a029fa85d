/*
 * Hosts the top-channels fragment in its container, creating it only on a fresh start so a
 * recreated activity keeps the restored instance.
 */
package com.lantazo.channel.ui.activity;

import android.os.Bundle;

import app.channel.ui.fragment.ChannelTopFragment;

import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;

/**
 * Channel discovery: the top channels (ChannelTopFragment).
 */
public class ChannelDiscoverActivity extends LocalizedActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_discover);
        if (savedInstanceState == null) {
            // commitNow applies the transaction synchronously, so the fragment exists before
            // onCreate returns.
            getSupportFragmentManager().beginTransaction().replace(R.id.channel_discover_container, new ChannelTopFragment()).commitNow();
        }
    }
}
