/*
 * Shows a screen whose action bar title is the go-to-media string and whose back control finishes
 * it. startMusicActivity opens it from any activity.
 */
package com.lantazo.ring.Media;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;

/** The media section's home screen. */
public class MediaMainActivity extends LocalizedActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses wallet_info_activity, which must contain actionbar_title and
        // actionbar_back_selectionIV for the lookups below.
        setContentView(R.layout.wallet_info_activity);
        ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.go_to_media);
        findViewById(R.id.actionbar_back_selectionIV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * A plain explicit intent with no extras.
     */
    public static void startMusicActivity(android.app.Activity activity) {
        activity.startActivity(new android.content.Intent(activity, MediaMainActivity.class));
    }
}
