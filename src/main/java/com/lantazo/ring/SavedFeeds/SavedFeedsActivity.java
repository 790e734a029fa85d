/*
 * Shows the activity_saved_feeds layout and sets its saved_feeds_empty view to the empty-state
 * string; no posts are loaded here.
 */
package com.lantazo.ring.SavedFeeds;

import android.os.Bundle;
import android.widget.TextView;

import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;

/**
 * The posts the user saved.
 */
public class SavedFeedsActivity extends LocalizedActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved_feeds);
        TextView empty = findViewById(R.id.saved_feeds_empty);
        empty.setText(R.string.saved_feeds_empty);
    }
}
