/*
 * Hosts six friend-management pages (add, friends, pending, discover, invite, block list) in a
 * ViewPager tied to a TabLayout with custom tab views. setupViewPager builds the pages in the
 * order fixed by TabPagerAdapter's constants, then updateActionBar changes the toolbar title and
 * the add button each time a page is selected. The activity subscribes to a set of friend-related
 * server actions and, on a successful one, refreshes the unseen-count badge on the pending tab.
 * Callers choose the opening tab through startActivity's TAB_POSITION extra.
 */
package com.lantazo.ring.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.messaging.ActionReceiveListener;
import app.messaging.DataPacketQueueProcessor;
import app.core.model.ServerMessage;
import com.facebook.CallbackManager;
import com.google.android.material.tabs.TabLayout;
import com.lantazo.ring.ShareHelper;
import com.lantazo.ringme.BaseActivity;
import com.lantazo.ringme.FriendActions;
import com.lantazo.ringme.HomeActivity;
import com.lantazo.utils.AppUtils;
import com.lantazo.utils.JsonKeys;
import com.lantazo.vendor.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AddFriendTabFragmentActivity extends BaseActivity implements View.OnClickListener,ActionReceiveListener {

    /**
     * Toolbar button whose icon and visibility updateActionBar sets per page; onClick decides what
     * it does from the current page.
     */
    private ImageButton addButton;
    private int currentTab = 0;
    private FragmentManager fragmentManager;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;
    TextView titleText;
    LinearLayout backLayout;
    Toolbar actionBarToolbar;
    private boolean pagerInitialized = false;
    /**
     * Server action ids this screen subscribes to; the same array is passed when unsubscribing in
     * onDestroy.
     */
    private int friendActions[] = new int[] { 129, 128, 328, 329, 127, 327, 24 };

    /**
     * tab must be a page index from 0 to 5 (see the TabPagerAdapter constants); onCreate selects
     * it at start.
     */
    public static void startActivity(Activity ctx, int tab) {
        Intent intent = new Intent(ctx, AddFriendTabFragmentActivity.class);
        intent.putExtra("TAB_POSITION", tab);
        ctx.startActivity(intent);
    }

    /**
     * getTabAt returns null for an index outside 0 to 5, so callers must pass a valid page index.
     */
    public void changeTabSelection(int tab) {
        currentTab = tab;
        tabLayout.getTabAt(currentTab).select();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwards the result to the Facebook SDK callback manager held statically in AppUtils, so
        // a Facebook flow that returns to this activity can complete; nothing is forwarded when
        // none has been set.
        CallbackManager callbackManager = AppUtils.callbackManager;
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // SEARCH_FRIEND equals CONTACTS (1), so on the Friends page, where the button shows a
        // search icon, it opens global search; on the block-list page it opens the picker for
        // blocking. Other pages hide the button.
        if (id == com.facebook.R.id.add) {
            if (viewPager.getCurrentItem() == TabPagerAdapter.BLOCK_FRIEND) {
                startActivity(new Intent(this, FriendPickerForBlockActivity.class));
            } else if (viewPager.getCurrentItem() == TabPagerAdapter.SEARCH_FRIEND) {
                GlobalSearchActivity.startActivity(this);
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bottom_tabs);

        DataPacketQueueProcessor.getInstance().addActionReceiveListener(friendActions, this);

        if (fragmentManager == null) {
            fragmentManager = getSupportFragmentManager();
        }

        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            bundle.getInt("FRIEND_REQUEST_COUNT");
        }


        actionBarToolbar = setupCustomActionBar(this, R.layout.custom_back_add_friend);
        titleText = (TextView) actionBarToolbar.findViewById(R.id.actionbar_title);
        addButton = (ImageButton) actionBarToolbar.findViewById(com.facebook.R.id.add);
        addButton.setOnClickListener(this);
        backLayout = actionBarToolbar.findViewById(R.id.bacKlayout_add_friend);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When this activity is the task root, finishing would leave nothing beneath it,
                // so HomeActivity is opened with index 3 before this screen closes.
                if (isTaskRoot()) {
                    HomeActivity.startMainHomeActivityAndSetSelectedIndex(AddFriendTabFragmentActivity.this, 3);
                }
                finish();
            }
        });
        if (pagerInitialized == false) {
            setupViewPager();
        }

        // The selection needs tabLayout, so this must come after setupViewPager; selecting a
        // different tab also moves the pager, which fires onPageSelected and changes the toolbar
        // title.
        if (getIntent().hasExtra("TAB_POSITION")) {
            currentTab = getIntent().getIntExtra("TAB_POSITION", TabPagerAdapter.ADD_FRIEND);
            tabLayout.getTabAt(currentTab).select();
        }

    }

    @Override
    protected void onDestroy() {
        pagerInitialized = false;
        DataPacketQueueProcessor.getInstance().removeActionReceiveListener(friendActions, this);

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onReceivedMessage(ServerMessage message) {
        // Any exception, such as a missing success key, is silently swallowed.
        try {
            JSONObject obj = message.getJsonObject();
            int action = message.getAction();
            // Only these five ids refresh the badge; any other delivered action falls through with
            // no effect.
            switch (action) {
                case 24:
                case 128:
                case 129:
                case 327:
                case 328:
                    // The badge is refreshed only for successful replies and not while the pending
                    // page itself is showing; the refresh touches views, so it is posted to the UI
                    // thread.
                    if (viewPager.getCurrentItem() != TabPagerAdapter.PENDING_FRIEND && obj.getBoolean(JsonKeys.success)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateUIOnAddFriendUpdate();
                            }
                        });
                    }
                    break;
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        SearchActivity.isActive = false;
        AppUtils.hideKeyboardFromWindow(AddFriendTabFragmentActivity.this);
        if (fragmentManager == null) {
            fragmentManager = getSupportFragmentManager();
        }
    }

    @Override
    public void onLocalDataReceived(int action, Object object) {
    }

    /**
     * Called for the first page from setupViewPager and on every page change; a position outside
     * the TabPagerAdapter constants changes the keyboard mode but leaves the title and button
     * alone.
     */
    public void updateActionBar(int position) {
        AppUtils.hideKeyboardFromWindow(AddFriendTabFragmentActivity.this);

        // The add-friend page asks for the keyboard to be shown when the window gets focus; every
        // other page asks for it hidden.
        if (position == TabPagerAdapter.ADD_FRIEND) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        } else {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }

        switch (position) {
            case TabPagerAdapter.ADD_FRIEND:
                titleText.setText(getText(R.string.addFriend));
                addButton.setVisibility(View.GONE);
                break;
            case TabPagerAdapter.CONTACTS:
                titleText.setText(R.string.profilefriendsSettings);
                // The icon matches the search action onClick takes on this page.
                addButton.setImageResource(R.drawable.media_search_btn_white);
                addButton.setVisibility(View.VISIBLE);
                break;
            case TabPagerAdapter.PENDING_FRIEND:
                titleText.setText(R.string.pending_friend);
                addButton.setVisibility(View.GONE);
                break;
            case TabPagerAdapter.DISCOVER:
                titleText.setText(R.string.discover);
                addButton.setVisibility(View.GONE);
                break;
            case TabPagerAdapter.INVITE_FRIEND:
                titleText.setText(R.string.invite_friend);
                addButton.setVisibility(View.GONE);
                break;
            case TabPagerAdapter.BLOCK_FRIEND:
                titleText.setText(R.string.block_list);
                addButton.setImageResource(R.drawable.new_plus_normal);
                addButton.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Reads the unseen incoming request count and shows it on the pending tab's badge: 3 shows
     * "3", while 0 hides the badge. It relies on the custom tab view attached in setupViewPager
     * and must run on the UI thread.
     */
    public void updateUIOnAddFriendUpdate() {
        int value = FriendActions.getIncomingFriendCountUnseen();
        ShareHelper.errorLog("AddFriendTabFragmentActivity", value + " friends");
        TextView notifyTV = (TextView) tabLayout.getTabAt(TabPagerAdapter.PENDING_FRIEND).getCustomView()
                .findViewById(R.id.notification_counter);
        if (value > 0) {
            notifyTV.setText("" + value);
            notifyTV.setVisibility(View.VISIBLE);
        } else {
            notifyTV.setVisibility(View.GONE);
        }
    }

    private void setupViewPager() {
        viewPager = (ViewPager) findViewById(R.id.add_friend_ViewPager);

        AddContactFragment addContactFragment = new AddContactFragment();
        ContactsFragment contactListFragment = new ContactsFragment();
        PendingContactFragment pendingContactFragment = new PendingContactFragment();
        SuggestionFriendListFragment suggestionFriendListFragment = new SuggestionFriendListFragment();
        InviteFriendFragment inviteFriendFragment = new InviteFriendFragment();
        BlockListFragment blockListFragment = new BlockListFragment();

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());

        pagerAdapter.addFragment(addContactFragment, getString(R.string.addFriend));
        pagerAdapter.addFragment(contactListFragment, getString(R.string.friends));
        pagerAdapter.addFragment(pendingContactFragment, getString(R.string.pending_friend));
        pagerAdapter.addFragment(suggestionFriendListFragment, getString(R.string.discover));
        pagerAdapter.addFragment(inviteFriendFragment, getString(R.string.invite_friend));
        pagerAdapter.addFragment(blockListFragment, getString(R.string.block_list));

        viewPager.setAdapter(pagerAdapter);
        // FRAGMENT_COUNT - 1 = 5 keeps every other page alive, so none of the six pages is torn
        // down while switching tabs.
        viewPager.setOffscreenPageLimit(TabPagerAdapter.FRAGMENT_COUNT - 1);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            boolean scrollPending = true;

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_IDLE && scrollPending) {

                    scrollPending = false;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                scrollPending = true;
                // Reads the pager's current item instead of position; both name the newly selected
                // page.
                updateActionBar(viewPager.getCurrentItem());
            }
        });

        // onPageSelected does not fire for the page shown first, so the toolbar is set up here for
        // it.
        updateActionBar(viewPager.getCurrentItem());

        tabLayout = (TabLayout) findViewById(R.id.add_friend_tabLayout);
        // setupWithViewPager rebuilds the tabs from the adapter's titles, so the custom views must
        // be attached after this call.
        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(pagerAdapter.getTabView(i));
        }

    }

    /**
     * Serves the pre-built fragments in the order they were added; the constants below are those
     * positions, and SEARCH_FRIEND is an alias for CONTACTS, not a page of its own.
     */
    class TabPagerAdapter extends FragmentStatePagerAdapter {

        public static final int ADD_FRIEND = 0;
        public static final int CONTACTS = 1;
        public static final int PENDING_FRIEND = 2;
        public static final int DISCOVER = 3;
        public static final int INVITE_FRIEND = 4;
        public static final int BLOCK_FRIEND = 5;
        public static final int SEARCH_FRIEND = 1;
        /**
         * Must equal the number of addFragment calls in setupViewPager, since it sets the
         * offscreen page limit.
         */
        public static final int FRAGMENT_COUNT = 6;


        private final List<Fragment> fragments = new ArrayList<Fragment>();
        private final List<String> titles = new ArrayList<String>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * fragments and titles grow together, so index i of each describes the same page.
         */
        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        /**
         * Builds the custom view for one tab: its title, a divider after every tab but the last
         * (with six tabs, positions 0 to 4 get one and 5 does not), and a badge shown only on the
         * pending tab and only when its unseen count is above zero.
         */
        public View getTabView(int position) {
            LayoutInflater inflater = LayoutInflater.from(AddFriendTabFragmentActivity.this);
            View tabView = inflater.inflate(R.layout.customtab_add_frnd, null);
            TextView text = (TextView) tabView.findViewById(R.id.tab_text_view);
            text.setText(titles.get(position));

            TextView notifyTV = (TextView) tabView.findViewById(R.id.notification_counter);

            if (position < (titles.size() - 1)) {
                tabView.findViewById(R.id.searchTabDivider).setVisibility(View.VISIBLE);
            } else {
                tabView.findViewById(R.id.searchTabDivider).setVisibility(View.GONE);
            }

            if (position == TabPagerAdapter.PENDING_FRIEND) {
                int value = FriendActions.getIncomingFriendCountUnseen();
                if (value > 0) {
                    notifyTV.setVisibility(View.VISIBLE);
                    notifyTV.setText(value + "");
                } else {
                    notifyTV.setVisibility(View.GONE);
                }

            } else {
                notifyTV.setVisibility(View.GONE);
            }

            return tabView;
        }
    }
}
