/*
 * Opens PageProfileFragment in the content area and passes it a copy of the launching extras. When
 * no profile extra was passed, it builds a Profile from the page id and page type extras, so the
 * fragment always receives a profile.
 */
package com.lantazo.ring.pages;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/** Hosts a page's profile (a news portal or other page), by the page's user table id. */
public class PagesProfileActivity extends AppCompatActivity {

    public static final String KEY_PAGE_ID = "pageId";
    public static final String KEY_ROLE_ID = "roleId";
    public static final String KEY_PAGE_TYPE = "pageType";

    /**
     * No page type is set here, so the news portal type 15 applies by default.
     */
    public static void startNewsportalProfileActivity(Activity activity, long pageId, long roleId) {
        Intent intent = new Intent(activity, PagesProfileActivity.class);
        intent.putExtra(KEY_PAGE_ID, pageId);
        intent.putExtra(KEY_ROLE_ID, roleId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipped after recreation, when the fragment manager restores the fragment.
        if (savedInstanceState == null) {
            PageProfileFragment fragment = new PageProfileFragment();
            // The extras are copied so that adding the profile leaves the intent's own bundle
            // unchanged; with no extras, the page id reads as 0.
            Bundle args = getIntent().getExtras() != null ? new Bundle(getIntent().getExtras()) : new Bundle();
            // The fragment reads the page as a profile: its id, a news portal (15) unless named.
            if (!args.containsKey(com.lantazo.ring.profile.ui.ProfileLauncher.EXTRA_PROFILE)) {
                com.lantazo.baseclasses.Profile page = new com.lantazo.baseclasses.Profile();
                page.setUserTableId(args.getLong(KEY_PAGE_ID));
                page.setProfileType(args.getInt(KEY_PAGE_TYPE, BreakingNewsFeed.TYPE_NEWS_PORTAL));
                args.putSerializable(com.lantazo.ring.profile.ui.ProfileLauncher.EXTRA_PROFILE, page);
            }
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }
}
