package com.lantazo.ring;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;

/**
 * The pages of one kind (news portals, media pages and so on): its title, by page type.
 */
public class PageBaseActivity extends LocalizedActivity {

    public static void startPageActivity(Activity activity, int pageType) {
        // News portals (15) have their own hub: news, suggested, followed and saved tabs.
        if (pageType == com.lantazo.ring.pages.BreakingNewsFeed.TYPE_NEWS_PORTAL) {
            activity.startActivity(new Intent(activity, com.lantazo.ring.news.portal.NewsPortalMainActivity.class));
            return;
        }
        activity.startActivity(new Intent(activity, PageBaseActivity.class).putExtra("ext_page_type", pageType));
    }

    public static void startPageActivityWithName(Activity activity, int pageType, String name) {
        activity.startActivity(new Intent(activity, PageBaseActivity.class).putExtra("ext_page_type", pageType).putExtra("ext_page_name", name));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(20);
        String name = getIntent().getStringExtra("ext_page_name");
        title.setText(name != null ? name : getString(R.string.pages_title));
        setContentView(title);
    }
}
