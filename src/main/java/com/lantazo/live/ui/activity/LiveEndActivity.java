/*
 * Shows the publisher's end-of-stream summary from a LiveEndUserData extra, which CallHelper binds
 * into the live_end_summary layout. The close button only finishes the screen.
 */
package com.lantazo.live.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lantazo.live.utils.LiveEndUserData;
import com.lantazo.live.utils.CallHelper;
import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;

/**
 * The publisher's summary after a stream ended: duration, viewers and coins.
 */
public class LiveEndActivity extends LocalizedActivity {
    public static final String EXTRA_END_DATA = "extra_live_end_data";

    /** Opens the summary in place of the live screen, which closes. */
    public static void startLiveEndActivity(Activity activity, LiveEndUserData data) {
        Intent intent = new Intent(activity, LiveEndActivity.class);
        intent.putExtra(EXTRA_END_DATA, data);
        activity.startActivity(intent);
        // Finishing the caller right after starting means Back from the summary does not return to
        // the ended live screen.
        activity.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_end_summary);
        LiveEndUserData data = (LiveEndUserData) getIntent().getSerializableExtra(EXTRA_END_DATA);
        // Without the extra, the layout appears unbound, and only the close button does anything.
        if (data != null) {
            CallHelper.bind(this, findViewById(android.R.id.content), data, data.getInterruptedMsg());
        }
        findViewById(R.id.live_end_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
