/*
 * Shows one category's channels by hosting a category fragment. The fragment is built from the
 * category id and menu type that the static starter packs into the intent, and the passed title
 * becomes the screen title.
 */
package com.lantazo.channel.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;

import app.channel.ui.fragment.ChannelCategoryFragment;

/**
 * The channels of one category (live and media groups), with the category's name as title.
 */
public class ChannelCategoryListActivity extends LocalizedActivity {
    public static final String categoryIdKey = "category_id";
    private static final String titleKey = "category_title";
    private static final String menuTypeKey = "menu_type";

    /** menuType: the floating-menu item that opened the list, or null; its id mapping may replace categoryId. */
    public static void startChannelCategoryListActivity(Activity activity, Integer menuType, String title, int categoryId) {
        Intent intent = new Intent(activity, ChannelCategoryListActivity.class);
        intent.putExtra(categoryIdKey, categoryId);
        intent.putExtra(titleKey, title);
        // A null menu type is stored as 0, the same default onCreate reads back when the extra is
        // absent.
        intent.putExtra(menuTypeKey, menuType != null ? menuType : 0);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_single_fragment_activity);
        String title = getIntent().getStringExtra(titleKey);
        // A missing title leaves the activity's default title in place.
        if (title != null) {
            setTitle(title);
        }
        // The fragment is added only on a fresh start. After recreation the fragment manager
        // restores the existing one, and replacing it would build a new instance.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.live_single_fragment_container, ChannelCategoryFragment.newInstance(
                            getIntent().getIntExtra(categoryIdKey, 0), getIntent().getIntExtra(menuTypeKey, 0)))
                    .commit();
        }
    }
}
