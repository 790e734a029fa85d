/*
 * Fills the whole screen with one centred title: the page name from the launching intent, or a
 * fixed localized title when no name was passed.
 */
package com.lantazo.ring.nrbagent;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;

/**
 * Home screen of the expatriate agent programme.
 */
public class RingNrbAgentHomeActivity extends LocalizedActivity {

    /**
     * Starts the screen with no extras, so the title falls back to the resource string.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, RingNrbAgentHomeActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(20);
        // A missing extra reads as null, which selects the resource title below.
        String name = getIntent().getStringExtra("ext_page_name");
        title.setText(name != null ? name : getString(R.string.expat_agent_title));
        setContentView(title);
    }
}
