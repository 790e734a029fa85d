/*
 * Shows one centred title for a viral category: the start helper puts the title, category id and
 * page type into the intent, and onCreate displays the title.
 */
package com.lantazo.newsfeed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;

/** The viral posts of a category (by id and page type). */
public class ViralFeedsActivity extends LocalizedActivity {

    public static void stratActivityForViralFeed(String title, long categoryId, int pageType, boolean fromHome, Activity activity) {
        activity.startActivity(new Intent(activity, ViralFeedsActivity.class).putExtra("ext_title", title).putExtra("ext_category_id", categoryId)
                .putExtra("ext_page_type", pageType));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(20);
        String name = getIntent().getStringExtra("ext_title");
        // A null or empty title falls back to the viral title string, so the text view always has
        // something to show.
        title.setText(name != null && name.length() > 0 ? name : getString(R.string.title_viral));
        setContentView(title);
    }
}
