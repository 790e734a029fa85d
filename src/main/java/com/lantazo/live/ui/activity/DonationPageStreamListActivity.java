/*
 * Shows a donation page passed in the Intent: its name, plus a button that opens the page owner's
 * main profile through ProfileLauncher, using the page's utId and profile type.
 */
package com.lantazo.live.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lantazo.live.services.model.DonationPageDTO;
import com.lantazo.ring.profile.ui.ProfileLauncher;
import com.lantazo.vendor.R;

/** A donation page: its name and collection, with a way to its profile where donations are made. */
public class DonationPageStreamListActivity extends AppCompatActivity {

    public static final String EXTRA_DONATION_PAGE = "extDonationPage";

    public static void startDonationPageStreamListActivity(Activity activity, DonationPageDTO page) {
        activity.startActivity(new Intent(activity, DonationPageStreamListActivity.class).putExtra(EXTRA_DONATION_PAGE, page));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final DonationPageDTO page = (DonationPageDTO) getIntent().getSerializableExtra(EXTRA_DONATION_PAGE);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView name = new TextView(this);
        // Without the extra, the screen shows an empty name and no button, so the lambda below
        // never sees a null page.
        name.setText(page == null ? "" : page.getPageName());
        root.addView(name);
        if (page != null) {
            Button donate = new Button(this);
            donate.setText(R.string.donate_now);
            // page is final and checked for null above, so the click handler can use it without
            // checking again.
            donate.setOnClickListener(v -> ProfileLauncher.startMainProfile(this, page.getUtId(), page.getProfileType()));
            root.addView(donate);
        }
        setContentView(root);
    }
}
