package com.lantazo.ring.pageCreation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;

/**
 * The first step of making a page: what a page is, and Start, which opens the page set-up.
 */
public class WelcomeToPageCreateActivity extends LocalizedActivity {

    public static void startActivity(Activity activity, int pageType, boolean fromProfile) {
        Intent intent = new Intent(activity, WelcomeToPageCreateActivity.class);
        intent.putExtra("ext_page_type", pageType);
        intent.putExtra("ext_from_profile", fromProfile);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome_page_create);
        Button start = findViewById(R.id.page_create_start);
        start.setOnClickListener(v -> {
            SetUpPageProfileActivity.startActivity(this, 0);
            finish();
        });
    }
}
