/*
 * Shows in a padded text view how many kilobytes this app's own UID has sent and received, as
 * counted by TrafficStats.
 */
package com.lantazo.ring.settings;

import android.net.TrafficStats;
import android.os.Bundle;
import android.os.Process;
import android.widget.TextView;

import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;

/**
 * The data the app sent and received since the device started.
 */
public class NetworkUsageActivity extends LocalizedActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setPadding(32, 32, 32, 32);
        // TrafficStats returns a negative value when per-UID counts are unsupported, so the clamp
        // shows 0 then; dividing by 1024 truncates, so 1500 bytes shows as 1.
        long sent = Math.max(0, TrafficStats.getUidTxBytes(Process.myUid()));
        long received = Math.max(0, TrafficStats.getUidRxBytes(Process.myUid()));
        text.setText(getString(R.string.network_usage_text, sent / 1024, received / 1024));
        setContentView(text);
    }
}
