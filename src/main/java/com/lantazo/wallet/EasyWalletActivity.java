/*
 * Shows a single centred text view as the easy wallet's home screen, titled with the page name
 * passed as the "ext_page_name" extra or, when that extra is missing, with the default easy wallet
 * title.
 */
package com.lantazo.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;

/**
 * Home screen of the easy wallet.
 */
public class EasyWalletActivity extends LocalizedActivity {

    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, EasyWalletActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(20);
        String name = getIntent().getStringExtra("ext_page_name");
        // startActivity passes no such extra, so screens opened that way show the default title.
        title.setText(name != null ? name : getString(R.string.easy_wallet_title));
        setContentView(title);
    }
}
