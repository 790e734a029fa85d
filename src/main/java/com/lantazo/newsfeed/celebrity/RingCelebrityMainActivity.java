package com.lantazo.newsfeed.celebrity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lantazo.newsfeed.comments.FeedPagerAdapter;
import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;

/**
 * The celebrities: tabs of celebrity lists (all, the ones the user follows, and a filtered list
 * by country and category), each a CelebrityListFragment of that type.
 */
public class RingCelebrityMainActivity extends LocalizedActivity {

    public static final int allFragmentType = 1;
    public static final int followingFragmentType = 2;
    public static final int filterFragmentType = 3;
    /** Set when a list got short (after unfollows) and should load again. */
    public static boolean reloadNeeded = false;
    /** Set when a celebrity profile's follow state changed (the lists show it again). */
    public static boolean followStateChanged = false;

    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, RingCelebrityMainActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TabLayout tabs = new TabLayout(this);
        ViewPager pager = new ViewPager(this);
        pager.setId(R.id.celebrity_pager);
        root.addView(tabs);
        root.addView(pager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        FeedPagerAdapter adapter = new FeedPagerAdapter(this, getSupportFragmentManager(), false);
        adapter.addFragment(CelebrityListFragment.getFragment(allFragmentType), getString(R.string.celebrity_all));
        adapter.addFragment(CelebrityListFragment.getFragment(followingFragmentType), getString(R.string.following));
        adapter.addFragment(CelebrityListFragment.getFragment(filterFragmentType), getString(R.string.celebrity_filter));
        pager.setAdapter(adapter);
        tabs.setupWithViewPager(pager);
    }
}
