/*
 * Shows a centered title taken from the ext_title extra when it is present and non-empty, and the
 * generic discounts string otherwise.
 */
package com.lantazo.discountzone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;

/** The discount zone home. */
public class DiscountHomeActivity extends LocalizedActivity {

    public static void start(Activity activity) {
        // The starter adds no extras, so a screen opened through it shows the generic discounts
        // string.
        activity.startActivity(new Intent(activity, DiscountHomeActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(20);
        String name = getIntent().getStringExtra("ext_title");
        title.setText(name != null && name.length() > 0 ? name : getString(R.string.title_discounts));
        setContentView(title);
    }
}
