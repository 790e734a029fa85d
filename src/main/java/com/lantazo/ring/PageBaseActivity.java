/*
 * Lists pages of one type. startPageActivity or startPageActivityWithName passes the type, and an
 * optional title, as extras. onCreate builds a title, a search button and a container, then adds a
 * PageFragment for that type in suggestion mode. The search button opens PagesListSearchActivity
 * with the same type under PageFragment.PAGE_TYPE_KEY, while the news-portal type is sent to
 * NewsPortalMainActivity instead.
 */
package com.lantazo.ring;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantazo.ring.pages.BreakingNewsFeed;
import com.lantazo.ring.pages.PageFragment;
import com.lantazo.ring.pages.PagesListSearchActivity;
import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;

/**
 * The pages of one kind (news portals, media pages and so on), under its title: the pages
 * suggested to the user (PageFragment), a tap opening the page, and the page search of the kind.
 */
public class PageBaseActivity extends LocalizedActivity {

    public static void startPageActivity(Activity activity, int pageType) {
        // News portals (15) have their own hub: news, suggested, followed and saved tabs.
        if (pageType == com.lantazo.ring.pages.BreakingNewsFeed.TYPE_NEWS_PORTAL) {
            activity.startActivity(new Intent(activity, com.lantazo.ring.news.portal.NewsPortalMainActivity.class));
            return;
        }
        // Every other type reaches this screen with the type in ext_page_type.
        activity.startActivity(new Intent(activity, PageBaseActivity.class).putExtra("ext_page_type", pageType));
    }

    /**
     * Unlike startPageActivity, this always opens this screen, even for the news-portal type, and
     * uses name as the title.
     */
    public static void startPageActivityWithName(Activity activity, int pageType, String name) {
        activity.startActivity(new Intent(activity, PageBaseActivity.class).putExtra("ext_page_type", pageType).putExtra("ext_page_name", name));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing type reads as 0 and is passed on unchanged to the search screen and the
        // fragment.
        final int pageType = getIntent().getIntExtra("ext_page_type", 0);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(20);
        String name = getIntent().getStringExtra("ext_page_name");
        // A null name, as from startPageActivity, falls back to the generic pages title.
        title.setText(name != null ? name : getString(R.string.pages_title));
        root.addView(title);
        Button search = new Button(this);
        search.setId(R.id.page_search);
        search.setText(R.string.search_pages);
        // The lambda captures pageType, so the search always uses the type this screen was opened
        // with.
        search.setOnClickListener(v -> startActivity(new Intent(this, PagesListSearchActivity.class).putExtra(PageFragment.PAGE_TYPE_KEY, pageType)));
        root.addView(search);
        FrameLayout list = new FrameLayout(this);
        // The fragment transaction targets this id, and a restored fragment is reattached to the
        // view with it.
        list.setId(R.id.page_list_container);
        // Height 0 with weight 1 makes the list fill the space left under the title and the
        // button.
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        // After recreation the fragment manager restores the existing PageFragment; adding again
        // would stack a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.page_list_container, PageFragment.newInstance(pageType, BreakingNewsFeed.SUGGESTION_TYPE)).commit();
        }
    }
}
