/*
 * Shows events under three tabs, Ongoing, Upcoming and Past, each a fragment held by a
 * CommentsPagerAdapter and paged by a ViewPager tied to a TabLayout. onCreate sets the layout,
 * then setupViews binds the header views and back button, then setupViewPager builds the pager and
 * tabs. Tapping a tab moves the pager to it, and tapping the tab already selected lets its
 * fragment react if it is TabSelectable. The back area closes the activity.
 */
package com.lantazo.newsfeed.event;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lantazo.newsfeed.comments.CommentsPagerAdapter;
import com.lantazo.newsfeed.event.fragment.OngoingEventsFragment;
import com.lantazo.newsfeed.event.fragment.PastEventsFragment;
import com.lantazo.newsfeed.event.fragment.UpcomingEventsFragment;
import com.lantazo.ringme.TabSelectable;
import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;

public class RingEventActivity extends LocalizedActivity implements View.OnClickListener, ViewPager.OnPageChangeListener{
    private View filterSearch;
    private TabLayout tabLayout;
    private TextView actionBarTitle;
    private ImageView searchIcon;
    private LinearLayout backLayout;

    private CommentsPagerAdapter fragmentAdapter;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set first, because both setup methods find their views in it.
        setContentView(R.layout.ring_event_activity_layout);
        setupViews();
        setupViewPager();
    }
    private void setupViewPager() {
        viewPager = (ViewPager) findViewById(R.id.event_view_pager);

        fragmentAdapter = new CommentsPagerAdapter(this, getSupportFragmentManager(), false);
        //Adding fragment to viewpager
        fragmentAdapter.addFragment(new OngoingEventsFragment(), "Ongoing");
        fragmentAdapter.addFragment(new UpcomingEventsFragment(), "Upcoming");
        fragmentAdapter.addFragment(new PastEventsFragment(), "Past");
        viewPager.setAdapter(fragmentAdapter);
        viewPager.addOnPageChangeListener(this);
        tabLayout = (TabLayout) findViewById(R.id.event_tab_layout);

        // setupWithViewPager creates one tab per adapter page, so the custom tab views can only be
        // set after this call.
        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            // Replaces each tab's default label with the adapter's view for the same index.
            tab.setCustomView(fragmentAdapter.getTabView(i));
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The second argument makes the pager scroll smoothly to the chosen page instead
                // of jumping.
                viewPager.setCurrentItem(tab.getPosition(), true);

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                Fragment currentFragment = fragmentAdapter.getItem(tab.getPosition());
                // Only fragments implementing TabSelectable respond to a repeat tap on their own
                // tab; any other fragment ignores it.
                if (currentFragment != null && currentFragment instanceof TabSelectable) {
                    TabSelectable tabSelectable = (TabSelectable) currentFragment;
                    tabSelectable.onSelectedTabClicked();

                }

            }
        });
    }
    private void setupViews() {
        filterSearch = findViewById(R.id.filter_search);
        actionBarTitle = (TextView) findViewById(R.id.event_actionbar_title);
        searchIcon = (ImageView) findViewById(R.id.event_search);
        // INVISIBLE, unlike GONE, hides the icon but keeps its space in the header.
        searchIcon.setVisibility(View.INVISIBLE);
        backLayout = (LinearLayout) findViewById(R.id.event_back_LL);
        backLayout.setOnClickListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        // Only the back layout registers this activity as its click listener, so this id is the
        // one click handled.
        if (v.getId() == R.id.event_back_LL) {
            finish();
        }
    }
}
