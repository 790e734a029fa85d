/*
 * Hosts a four-tab news portal with News, Suggestions, Following and Saved pages in a ViewPager.
 * onCreate registers the activity with DataPacketQueueProcessor for action 296, and onDestroy
 * removes it. Subscription replies and results from the page subscription screen both reach the
 * suggestion and following PageFragment instances through updateUI. The header has back and search
 * buttons, plus a filter view that is shown only on the suggestion tab and opens that fragment's
 * dialog. The inner pager adapter swaps in restored fragment instances so these fragment fields
 * point at the pages actually on screen.
 */
package com.lantazo.ring.news.portal;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.lantazo.ring.ShareHelper;
import com.lantazo.ring.pages.BreakingNewsFeed;
import com.lantazo.ring.pages.PageFragment;
import com.lantazo.ring.pages.PagesListSearchActivity;
import com.lantazo.ring.profile.ui.ProfileLauncher;
import com.lantazo.ringme.BaseFragment;
import com.lantazo.utils.AnimUtils;
import com.lantazo.utils.JsonKeys;
import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;

import app.messaging.ActionReceiveListener;
import app.messaging.DataPacketQueueProcessor;
import app.core.model.ServerMessage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NewsPortalMainActivity extends LocalizedActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, ActionReceiveListener {
    private ImageView searchButton;
    private LinearLayout backLayout;
    private TextView titleText;
    private TabLayout tabLayout;
    public ViewPager viewPager;
    private NewsPagerAdapter pagerAdapter;
    private View filterSearchView;
    /**
     * Must match the position where setupTabs adds suggestionFragment, which is index 1; it is
     * static and mutable, so changing it changes which tab shows the filter view.
     */
    public static int suggestionTabIndex = 1;

    /**
     * updateUI calls and the filter dialog go through these two fields;
     * NewsPagerAdapter.instantiateItem replaces them when the pager supplies restored instances.
     */
    PageFragment suggestionFragment;
    PageFragment followingFragment;

    /**
     * Starts true and is toggled by onPause and onResume; it is used only to hold back the toast
     * while the screen is not in the foreground.
     */
    private boolean resumed = true;
    /**
     * The same array is passed when registering and when removing, so both calls cover the same
     * set of action ids.
     */
    private int[] actionIds = {296};


    @Override
    public void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ShareHelper.debugLog("NewsPortalMainActivity", "result code " + resultCode + " requestCode " + requestCode + " data " + data);

        // Request code 1300 only logs; it tells apart whether the pager is on position 3, the
        // fourth tab (Saved), or another tab.
        if (requestCode == 1300 && resultCode == Activity.RESULT_OK && data != null) {
            //edit cat
            boolean result = data.getBooleanExtra("isCATSelectionSuccessful", false);
            long utId = data.getLongExtra("NewsPotalId", 0l);
            if (result && utId > 0) {
                if (viewPager != null) {
                    if (viewPager.getCurrentItem() == 3) {
                        ShareHelper.debugLog("NewsPortalMainActivity", "onactivity result unfollow " + result + " and " + utId);
                    } else {
                        ShareHelper.debugLog("NewsPortalMainActivity", "onactivity result edit/follow " + result + " and " + utId);
                    }
                }
            }
        }

        // No result code is checked here. A subscribed feed refreshes the suggestion list, and any
        // other feed refreshes the following list.
        if (requestCode == ProfileLauncher.REQUEST_PAGE_SUBSCRIPTION && data != null) {
            BreakingNewsFeed newsFeed = (BreakingNewsFeed) data.getSerializableExtra(ProfileLauncher.EXTRA_PAGE_FEED);
            if (newsFeed != null) {
                if (newsFeed.isSubscribed()) {
                    if (suggestionFragment != null)
                        suggestionFragment.updateUI(newsFeed.getSubcType(), newsFeed.getPageId());
                } else {
                    if (followingFragment != null)
                        followingFragment.updateUI(newsFeed.getSubcType(), newsFeed.getPageId());
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back handling is passed to AnimUtils.stopAnim with a left-to-right transition;
        // super.onBackPressed is not called.
        AnimUtils.stopAnim(this, AnimUtils.TransitionType.LEFT_TO_RIGHT);
    }

    @Override
    public void onClick(View v) {

        // setupHeader makes this activity the click listener for the back layout and the search
        // button, so these are the only two ids expected.
        switch (v.getId()) {
            case R.id.news_portal_back_LL:
                AnimUtils.stopAnim(this, AnimUtils.TransitionType.LEFT_TO_RIGHT);
                break;
            case R.id.news_portal_search:
                Intent intent = new Intent(NewsPortalMainActivity.this, PagesListSearchActivity.class);
                // The extra limits the search screen to the news portal page type.
                intent.putExtra(PageFragment.EXTRA_PAGE_TYPE, BreakingNewsFeed.TYPE_NEWS_PORTAL);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        //Nothing to do here
    }

    @Override
    public void onPageSelected(int position) {
        // filterSearchView is assigned in setupHeader, which runs before the pager gets this
        // listener, so it is set by the time pages change.
        if (position == suggestionTabIndex)
            filterSearchView.setVisibility(View.VISIBLE);
        else filterSearchView.setVisibility(View.GONE);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        //Nothing to do here
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_portal_main);
        // Registration happens before the fragments exist, so an early message can find them null;
        // onReceivedMessage checks for that.
        DataPacketQueueProcessor.getInstance().addActionReceiveListener(actionIds, this);
        // setupHeader has to come first, because setupTabs attaches a click listener to
        // filterSearchView, which setupHeader looks up.
        setupHeader();
        setupTabs();
    }

    @Override
    protected void onDestroy() {
        DataPacketQueueProcessor.getInstance().removeActionReceiveListener(actionIds, this);
        super.onDestroy();
    }


    private void setupTabs() {
        viewPager = (ViewPager) findViewById(R.id.news_portal_ViewPager);
        AppBarLayout mAppBarLayout = (AppBarLayout) findViewById(R.id.appBarLayout);
        // setElevation exists only from Lollipop on; removing the app bar's elevation there leaves
        // no shadow above the tabs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mAppBarLayout.setElevation(0);
        }
        // The two fields keep direct references so updateUI can reach these lists without
        // searching the fragment manager.
        suggestionFragment = PageFragment.newInstance(BreakingNewsFeed.TYPE_NEWS_PORTAL, BreakingNewsFeed.LIST_SUGGESTION);
        followingFragment = PageFragment.newInstance(BreakingNewsFeed.TYPE_NEWS_PORTAL, BreakingNewsFeed.LIST_FOLLOWING);

        // The order of addFragment calls sets the tab positions 0 to 3; suggestion at 1 has to
        // agree with suggestionTabIndex.
        pagerAdapter = new NewsPagerAdapter(getSupportFragmentManager());
        pagerAdapter.addFragment(new NewsFeedFragment(), getResources().getString(R.string.news));
        pagerAdapter.addFragment(suggestionFragment, getResources().getString(R.string.suggestion_friend));
        pagerAdapter.addFragment(followingFragment, getResources().getString(R.string.following));
        pagerAdapter.addFragment(new SavedItemsFragment(BreakingNewsFeed.TYPE_NEWS_PORTAL), getResources().getString(R.string.saved_txt));

        filterSearchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                suggestionFragment.showDialog();
            }
        });

        viewPager.setAdapter(pagerAdapter);
        // The limit of 5 is more than the four pages, so every page is kept alive once created
        // instead of being destroyed off screen.
        viewPager.setOffscreenPageLimit(5);
        viewPager.addOnPageChangeListener(this);
        tabLayout = (TabLayout) findViewById(R.id.news_portal_TabLayout);
        tabLayout.setupWithViewPager(viewPager);

        // Custom tab views are set after setupWithViewPager, because that call creates the tabs
        // from the page titles.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(pagerAdapter.getTabView(i));
        }

        // Selecting a tab scrolls the pager there; tapping the current tab again is passed to the
        // page if it is a BaseFragment.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition(), true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                Fragment fragment = pagerAdapter.getItem(tab.getPosition());
                if (fragment != null && fragment instanceof BaseFragment) {
                    BaseFragment baseFragment = (BaseFragment) fragment;
                    baseFragment.onSelectedTabClicked();
                }
            }
        });
    }

    private void setupHeader() {
        filterSearchView = findViewById(R.id.filter_search);
        titleText = (TextView) findViewById(R.id.news_portal_actionbar_title);
        searchButton = (ImageView) findViewById(R.id.news_portal_search);
        searchButton.setOnClickListener(this);
        titleText.setText(getString(R.string.ring_newsportal));
        backLayout = (LinearLayout) findViewById(R.id.news_portal_back_LL);
        backLayout.setOnClickListener(this);
    }

    /**
     * Holds pages and titles in two parallel lists, where the same index gives a page and its tab
     * title.
     */
    class NewsPagerAdapter extends FragmentStatePagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public NewsPagerAdapter(@NonNull FragmentManager fm) {
            super(fm);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // After a state restore, super can return a fragment the FragmentManager rebuilt
            // instead of the one stored in the list. The list entry and the matching activity
            // field are switched to that instance so updateUI and showDialog reach the page the
            // user sees.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            Fragment stored = fragments.get(position);
            if (stored != fragment) {
                if (stored == suggestionFragment) suggestionFragment = (PageFragment) fragment;
                else if (stored == followingFragment) followingFragment = (PageFragment) fragment;
                fragments.set(position, fragment);
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        public View getTabView(int position) {
            View v = LayoutInflater.from(NewsPortalMainActivity.this).inflate(R.layout.media_custom_tab, null);
            TextView tv = (TextView) v.findViewById(R.id.media_custom_text);
            tv.setText(titles.get(position));

            // Every tab except the last shows a divider; with four tabs, positions 0 to 2 show it
            // and position 3 hides it with INVISIBLE, which keeps its space.
            if (position < titles.size() - 1) {
                v.findViewById(R.id.searchTabDivider).setVisibility(View.VISIBLE);
            } else {
                v.findViewById(R.id.searchTabDivider).setVisibility(View.INVISIBLE);
            }

            return v;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }


    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    public void onReceivedMessage(ServerMessage message) {
        try {

            JSONObject jsonObject = message.getJsonObject();
            // Only action 296 is handled. The getters throw JSONException when a key is missing;
            // the catch below logs it, and nothing is updated.
            if (message.getAction() == 296) {
                boolean success = jsonObject.getBoolean(JsonKeys.success);
                // read for validation only, the value is not used
                jsonObject.getInt("pType");
                final long utId = jsonObject.getLong("utId");
                final int subscriptionType = jsonObject.getInt("subscType");
                // UI updates are posted to the main thread, and both lists are told about the
                // change, whichever one holds the page.
                if (success == true) {
                    // optString gives an empty string when "msg" is missing, so the toast can be
                    // blank but never fails.
                    final String msg = jsonObject.optString("msg");
                    this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (suggestionFragment != null)
                                suggestionFragment.updateUI(subscriptionType, utId);
                            if (followingFragment != null)
                                followingFragment.updateUI(subscriptionType, utId);

                            if (resumed)
                                Toast.makeText(NewsPortalMainActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        } catch (Exception e) {
            ShareHelper.errorLog("NewsPortalMainActivity", e.toString());
        }
    }

    @Override
    public void onLocalDataReceived(int action, Object object) {

    }
}
