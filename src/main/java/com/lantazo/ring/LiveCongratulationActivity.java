/*
 * Congratulates the user after a channel is created, showing the new page's formatted id, and
 * picks the next screen by channelFor when Done is tapped. The profile and channelFor both come
 * from the intent built by startActivity, which also finishes the calling activity. channelFor 1
 * opens the live publisher if LiveUtils.checkPermission passes, 2 opens WelcomeActivity, and any
 * other value opens the page's main profile and closes this screen.
 */
package com.lantazo.ring;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lantazo.baseclasses.Profile;
import com.lantazo.live.ui.activity.LivePublisherActivity;
import com.lantazo.live.utils.LiveUtils;
import com.lantazo.ring.profile.ui.ProfileLauncher;
import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;

public class LiveCongratulationActivity extends LocalizedActivity {

    private TextView nameView;
    private Button doneButton;
    private int channelFor = 0;

    private void setupViews() {
        // The profile must be present under "pageProfile"; startActivity puts it there.
        final Profile profile = (Profile) getIntent().getSerializableExtra("pageProfile");

        nameView = findViewById(R.id.auth_congrats_name_tv);
        nameView.setText("" + profile.getFormatedUId());
        doneButton = findViewById(R.id.auth_congrats_password_done_btn);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (channelFor) {
                    default:
                        ProfileLauncher.startMainProfile(LiveCongratulationActivity.this, profile.getUserTableId(), profile.getUserIdentity(), profile.getFullName(), profile.getProfileType());
                        finish();
                        break;

                    case 1:
                        // When the permission check fails, this activity stays open.
                        if (LiveUtils.checkPermission(LiveCongratulationActivity.this)) {
                            LivePublisherActivity.startPublisherActivity(LiveCongratulationActivity.this);
                            finish();
                        }
                        break;
                    case 2:
                        // WelcomeActivity opens without this activity being finished.
                        WelcomeActivity.startActivity(LiveCongratulationActivity.this, false);
                        break;
                }
            }
        });
    }

    public static void startActivity(Activity activity, Profile profile, int channelFor) {
        Intent intent = new Intent(activity, LiveCongratulationActivity.class);
        intent.putExtra("pageProfile", profile);
        intent.putExtra("ext_crt_chnl_for", channelFor);
        activity.startActivity(intent);
        activity.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_congratulation);
        loadExtras();
        setupViews();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A result for request code 7 starts the publisher when its first two entries are granted.
        switch (requestCode) {
            case 7:
                if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    LivePublisherActivity.startPublisherActivity(this);
                }
                break;
        }
    }

    private void loadExtras() {
        channelFor = getIntent().getIntExtra("ext_crt_chnl_for", 0);
    }
}
