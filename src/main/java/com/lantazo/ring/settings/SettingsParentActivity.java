/*
 * Builds the settings screen in code: a tab strip above a ViewPager holding the profile, general
 * and privacy fragments. The static starters only fill intent extras, for a tab, a page's id, or a
 * result-returning page flow. onCreate gathers the role id and work id into one arguments bundle,
 * and each tab fragment gets its own copy of it. profilePictureUpdated sets RESULT_OK and closes
 * the screen, which ends the flow for a caller that used startActivityForResult.
 */
package com.lantazo.ring.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;

import app.core.user.session.UserSession;

/**
 * The settings screen: profile (0), general (1) and privacy (2) tabs, for the user or for one of
 * his pages (EXTRA_ROLE_ID). Started for a result, it returns once the profile picture changed.
 */
public class SettingsParentActivity extends LocalizedActivity {
    /**
     * EXTRA_ROLE_ID and EXTRA_WORK_ID also serve as keys in the fragments' argument bundle.
     */
    public static final String EXTRA_TAB_POSITION = "TAB_POSITION";
    public static final String EXTRA_ROLE_ID = "ext_role_id";
    public static final String EXTRA_WORK_ID = "ext_work_id";
    /**
     * These indices follow the order of the titles array and of the branches in getItem.
     */
    static final int TAB_PROFILE = 0;
    static final int TAB_GENERAL = 1;
    static final int TAB_PRIVACY = 2;

    private ViewPager pager;

    /**
     * No role id is passed, so the screen is for the session user; an out-of-range tab is clamped
     * in onCreate.
     */
    public static void startActivitySpecificTab(Activity activity, int tab) {
        Intent intent = new Intent(activity, SettingsParentActivity.class);
        intent.putExtra(EXTRA_TAB_POSITION, tab);
        activity.startActivity(intent);
    }

    /** The settings of one of the user's pages. */
    public static void startActivity(Activity activity, long pageUtId) {
        Intent intent = new Intent(activity, SettingsParentActivity.class);
        intent.putExtra(EXTRA_ROLE_ID, pageUtId);
        activity.startActivity(intent);
    }

    /** A page's profile settings, returning RESULT_OK once its picture is updated. */
    public static void startActivityForResult(Activity activity, long pageUtId, int requestCode) {
        Intent intent = new Intent(activity, SettingsParentActivity.class);
        intent.putExtra(EXTRA_ROLE_ID, pageUtId);
        // The fragments receive work id 1 here; without this extra, onCreate gives them 0.
        intent.putExtra(EXTRA_WORK_ID, 1);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TabLayout tabs = new TabLayout(this);
        pager = new ViewPager(this);
        // FragmentPagerAdapter requires its ViewPager to have a view id and uses it to name and
        // find its fragments again.
        pager.setId(R.id.settings_pager);
        root.addView(tabs, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // A height of 0 with weight 1 makes the pager fill the space left below the tabs.
        root.addView(pager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);

        final Bundle args = new Bundle();
        // Without EXTRA_ROLE_ID, the settings are for the logged-in user's own table id.
        args.putLong(EXTRA_ROLE_ID, getIntent().getLongExtra(EXTRA_ROLE_ID, UserSession.getInstance(this).getUserTableId()));
        args.putInt(EXTRA_WORK_ID, getIntent().getIntExtra(EXTRA_WORK_ID, 0));
        final String[] titles = {getString(R.string.settings_tab_profile), getString(R.string.settings_tab_general), getString(R.string.settings_tab_privacy)};
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Any position other than 0 or 1 gets the privacy fragment; getCount keeps
                // positions within 0 to 2.
                Fragment f = position == TAB_PROFILE ? new ProfileSettingsFragment(SettingsParentActivity.this, SettingsParentActivity.this, false)
                        : position == TAB_GENERAL ? new GeneralSettingsFragment() : new PrivacySettingsFragment();
                // Each fragment gets a copy, so changes one makes to its arguments don't reach the
                // others.
                f.setArguments(new Bundle(args));
                return f;
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        // This runs after setAdapter, so the tabs are created from getPageTitle.
        tabs.setupWithViewPager(pager);
        int tab = getIntent().getIntExtra(EXTRA_TAB_POSITION, TAB_PROFILE);
        // The tab is clamped to the pager's range: 5 gives min(5, 2) = 2, the privacy tab, and -1
        // gives 0.
        pager.setCurrentItem(Math.max(0, Math.min(tab, titles.length - 1)));
    }

    /** The profile picture was replaced: a caller waiting for it gets RESULT_OK. */
    public void profilePictureUpdated() {
        // The result must be set before finish so the caller receives RESULT_OK.
        setResult(RESULT_OK);
        finish();
    }
}
