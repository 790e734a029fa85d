/*
 * Hosts a four-tab media feed screen, with a ViewPager of pages and a TabLayout that mirrors it
 * using custom tab views. From onCreate to onDestroy it listens for server action 296. When a
 * successful response matches its pageType, it passes the owner id and subscription type to both
 * PageFragment tabs on the UI thread. A filter control is shown only on the suggestions tab and
 * opens that fragment's dialog. The action bar offers back navigation and a search screen scoped
 * to the same pageType.
 */
package com.lantazo.newsfeed.media.feed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lantazo.newsfeed.comments.FeedPagerAdapter;
import com.lantazo.newsfeed.media.feed.fragments.RingFeedFragment;
import com.lantazo.newsfeed.media.feed.fragments.SavedFeedFragment;
import com.lantazo.ring.pages.PagesListSearchActivity;
import com.lantazo.ring.pages.PageFragment;
import com.lantazo.ring.pages.BreakingNewsFeed;
import com.lantazo.ringme.BaseFragment;
import com.lantazo.utils.JsonKeys;
import com.lantazo.utils.AnimUtils;
import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;

import app.messaging.DataPacketQueueProcessor;
import app.messaging.ActionReceiveListener;

import app.core.model.ServerMessage;

import org.json.JSONObject;

public class RingMediaFeedActivity extends LocalizedActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, ActionReceiveListener {

    /**
     * Position of friendSuggestionsFragment, the second tab added in setupViewPager; if that tab
     * moves, this value must change too, or the filter control will appear on the wrong page.
     */
    private static int feedPageIndex = 1;
    private Activity activity;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private TextView titleView;
    private LinearLayout backLayout;
    private View filterSearchView;
    private ImageView searchButton;
    private FeedPagerAdapter pagerAdapter;
    private PageFragment friendSuggestionsFragment, followingFragment;
    /**
     * This value is given to both PageFragment instances and the search screen, and compared with
     * "pType" in 296 responses, so only responses for this page type update the tabs.
     */
    private int pageType = 35;
    /**
     * This flag gates only the toast, so the fragments are still updated while the screen is
     * paused.
     */
    private boolean resumed = true;
    private int[] receiveActions = {296};

    public static void startActivity(Activity context) {
        Intent intent = new Intent(context, RingMediaFeedActivity.class);
        AnimUtils.startAnim(context, intent, 0, AnimUtils.TransitionType.RIGHT_TO_LEFT);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.page_back_LL:
                // Closes with left-to-right, the mirror of the right-to-left transition used in
                // startActivity.
                AnimUtils.stopAnim(activity, AnimUtils.TransitionType.LEFT_TO_RIGHT);
                break;
            case R.id.page_search:
                Intent intent = new Intent(activity, PagesListSearchActivity.class);
                intent.putExtra(PageFragment.PAGE_TYPE_KEY, pageType);
                startActivity(intent);
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_main_activity_layout);
        activity = this;
        // Registration happens before setupViewPager assigns the two PageFragment fields, which
        // stay null until then; the message handler checks them for null.
        DataPacketQueueProcessor.getInstance().addActionReceiveListener(receiveActions, this);
        setupViews();
        setupViewPager();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DataPacketQueueProcessor.getInstance().removeActionReceiveListener(receiveActions, this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Example: selecting position 1 shows the filter, while positions 0, 2 and 3 hide it with
        // GONE, so it takes no layout space.
        if (position == feedPageIndex) {
            filterSearchView.setVisibility(View.VISIBLE);
        } else {
            filterSearchView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onReceivedMessage(ServerMessage message) {
        try {
            JSONObject jsonObject = message.getJsonObject();
            if (message.getAction() == 296) {
                boolean success = jsonObject.getBoolean(JsonKeys.success);
                // These locals shadow the pageType field, which is why the comparison below uses
                // this.pageType. All three keys are read with get*, so if any is missing the read
                // throws and the empty catch drops the message, even when success is true.
                final int pageType = jsonObject.getInt("pType");
                final long ownerId = jsonObject.getLong("utId");
                final int subscType = jsonObject.getInt("subscType");

                if (success && this.pageType == pageType) {
                    // optString gives an empty string when "msg" is absent, so the toast may be
                    // blank rather than fail.
                    final String msg = jsonObject.optString("msg");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (friendSuggestionsFragment != null) {
                                friendSuggestionsFragment.updateUI(subscType, ownerId);
                            }

                            if (followingFragment != null) {
                                followingFragment.updateUI(subscType, ownerId);
                            }

                            if (resumed) {
                                Toast.makeText(RingMediaFeedActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }
        } catch (Exception ignored) {

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    public void onLocalDataReceived(int type, Object data) {

    }

    private void setupViewPager() {
        viewPager = findViewById(R.id.page_ViewPager);
        friendSuggestionsFragment = PageFragment.newInstance(pageType, BreakingNewsFeed.SUGGESTION_TYPE);
        followingFragment = PageFragment.newInstance(pageType, BreakingNewsFeed.FOLLOWING_TYPE);
        pagerAdapter = new FeedPagerAdapter(this, getSupportFragmentManager(), false);
        // Insertion order fixes the tab positions: 0 feed, 1 suggestions, 2 following, 3 saved;
        // feedPageIndex relies on this order.
        pagerAdapter.addFragment(new RingFeedFragment(), this.getResources().getString(R.string.ring_feeds));
        pagerAdapter.addFragment(friendSuggestionsFragment, this.getResources().getString(R.string.suggestion_friend));
        pagerAdapter.addFragment(followingFragment, this.getResources().getString(R.string.following));
        pagerAdapter.addFragment(new SavedFeedFragment(), this.getResources().getString(R.string.saved_txt));
        viewPager.setAdapter(pagerAdapter);
        // With four pages, a limit of 3 keeps every page attached from any position, so both
        // PageFragment tabs stay alive to receive updateUI while another tab is shown.
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(this);
        tabLayout = findViewById(R.id.page_TabLayout);
        tabLayout.setupWithViewPager(viewPager);

        // Custom views are set only after setupWithViewPager, because that call creates the tabs
        // from the adapter; before it there is no tab to attach them to.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            tabLayout.getTabAt(i).setCustomView(pagerAdapter.getTabView(i));
        }


        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition(), true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Tapping the tab that is already selected forwards onSelectedTabClicked to the
                // page when it is a BaseFragment; any other page ignores the tap.
                Fragment f = pagerAdapter.getItem(tab.getPosition());
                if (f != null && f instanceof BaseFragment) {
                    ((BaseFragment)f).onSelectedTabClicked();
                }
            }
        });
    }

    private void setupViews() {
        filterSearchView = findViewById(R.id.filter_search);
        titleView = findViewById(R.id.page_actionbar_title);
        searchButton = findViewById(R.id.page_search);
        searchButton.setOnClickListener(this);
        titleView.setText(this.getResources().getString(R.string.ring_media));
        backLayout = findViewById(R.id.page_back_LL);
        backLayout.setOnClickListener(this);
        filterSearchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // friendSuggestionsFragment is assigned later, in setupViewPager, but a click can
                // only arrive after onCreate has run both setup steps.
                friendSuggestionsFragment.showDialog();
            }
        });
    }
}
