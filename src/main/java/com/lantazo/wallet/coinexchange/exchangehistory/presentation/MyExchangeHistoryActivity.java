/*
 * Screen with Buy and Sell history tabs in a view pager, opened through the static startActivity
 * helper. The helper checks connectivity, finishes any instance held in the static field, and
 * launches a new one with optional wallet info and the index of the tab to open. onCreate reads
 * those extras before building the pager, so the sell fragment receives the wallet info and the
 * requested tab is shown first. Results from activities this screen launches go either to the sell
 * fragment or out as this activity's own result.
 */
package com.lantazo.wallet.coinexchange.exchangehistory.presentation;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lantazo.messenger.bottomsheet.BottomSheet;
import com.lantazo.messenger.helpdesc.HelpDescActivity;
import com.lantazo.ring.ShareHelper;
import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.utils.NetworkUtils;
import com.lantazo.vendor.R;
import com.lantazo.wallet.coinexchange.exchangehistory.presentation.adapter.ExchangeHistoryPagerAdapter;
import com.lantazo.wallet.coinexchange.exchangehistory.presentation.buy.BuyHistoryFragment;
import com.lantazo.wallet.coinexchange.exchangehistory.presentation.sell.SellHistoryFragment;
import com.lantazo.wallet.coinexchange.sell.presentation.SellExtras;
import com.lantazo.wallet.coinexchange.sell.presentation.WalletCoinsSellActivity;
import com.lantazo.wallet.domain.exchange.model.ExchangeItem;
import com.lantazo.wallet.domain.account.model.entity.UserWalletInfo;

import app.core.user.session.UserSession;

import java.io.Serializable;
import java.util.List;

public class MyExchangeHistoryActivity extends LocalizedActivity implements View.OnClickListener {

    private String logTag = "MyExchangeHistoryActivity";

    private TabLayout tabLayout;
    private ImageView backButton;
    private TextView titleView;
    private ViewPager viewPager;
    private ImageView settingsButton;

    private ExchangeHistoryPagerAdapter pagerAdapter;
    private Intent intent;

    /**
     * Most recently created instance, set in onCreate and cleared in onDestroy; startActivity
     * finishes it before launching a new screen.
     */
    private static Activity instance;
    private UserWalletInfo userWalletInfo;
    //selected tab indicates the tab we should automatically open. 1 for sell, 0 for buy
    private int selectedTab = 0;

    /**
     * Extra holding the tab index: 0 is Buy and 1 is Sell, matching the order in which
     * setupViewPager adds the fragments.
     */
    public static String TAB_POSITION_KEY = "tab_pos";


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallet_exchange_history_activity);
        ShareHelper.debugLog(logTag, "utid:" + UserSession.getInstance(this).getUserTableId());
        instance = this;
        intent = getIntent();
        // Without this extra, userWalletInfo stays null and the sell fragment gets no wallet info.
        if (intent.hasExtra(WalletCoinsSellActivity.USER_WALLET_INFO_KEY)) {
            this.userWalletInfo = (UserWalletInfo) intent.getSerializableExtra(WalletCoinsSellActivity.USER_WALLET_INFO_KEY);
        }
        if (intent.hasExtra(TAB_POSITION_KEY)) {
            this.selectedTab = intent.getIntExtra(TAB_POSITION_KEY, 0);
        }
        bindViews();
        setupViewPager();
    }

    private void setupViewPager() {

        viewPager = findViewById(R.id.exchange_history_view_pager);
        // Kept in a field so onActivityResult can pass updated exchange items to it.
        sellFragment = new SellHistoryFragment();
        if (userWalletInfo != null) {
            sellFragment.setUserWalletInfo(userWalletInfo);
        }
        pagerAdapter = new ExchangeHistoryPagerAdapter(this, getSupportFragmentManager());
        // The order of addFragment calls sets the page indices that selectedTab refers to.
        pagerAdapter.addFragment(new BuyHistoryFragment(), "Buy");
        pagerAdapter.addFragment(sellFragment, "Sell");
        viewPager.setAdapter(pagerAdapter);

        tabLayout = findViewById(R.id.exchange_history_tab_layout);
        tabLayout.setupWithViewPager(viewPager);

        // Runs after setupWithViewPager, which creates one tab per adapter page; each tab then
        // gets the adapter's custom view for its index.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            View view = pagerAdapter.getTabView(i);
            tab.setCustomView(view);
        }

        // Called after the adapter is set, so the requested page already exists.
        viewPager.setCurrentItem(selectedTab);
    }

    private void bindViews() {

        backButton = findViewById(R.id.actionbar_back_selectionIV);
        backButton.setOnClickListener(this);
        titleView = findViewById(R.id.actionbar_title);
        titleView.setText(getString(R.string.transactions));
        settingsButton = findViewById(R.id.coin_exchange_settings_img);
        settingsButton.setOnClickListener(this);
    }

    private SellHistoryFragment sellFragment;

    public static void startActivity(Activity activity, UserWalletInfo userWalletInfo, int tabPos) {

        // With no connection, a toast is shown and nothing is started.
        if (NetworkUtils.isConnectedToInternet(activity)) {

            // Finishing the held instance first means the new launch replaces the open history
            // screen instead of stacking a second one on top of it.
            if (instance != null) {
                instance.finish();
            }

            Intent intent = new Intent(activity, MyExchangeHistoryActivity.class);

            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            if (userWalletInfo != null) {
                intent.putExtra(WalletCoinsSellActivity.USER_WALLET_INFO_KEY, userWalletInfo);
            }
            intent.putExtra(TAB_POSITION_KEY, tabPos);
            // The caller's onActivityResult receives request code 11 when this screen finishes.
            // This activity also treats code 11 as carrying an updated exchange item.
            activity.startActivityForResult(intent, 11);
        } else {
            Toast.makeText(activity, activity.getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // A successful result with data carries an ExchangeItem under
            // SellExtras.EXCHANGE_ITEM_KEY, which is handed to the sell fragment's updateListItem.
            case 11: {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    ExchangeItem itemToUpdate = (ExchangeItem) data.getSerializableExtra(SellExtras.EXCHANGE_ITEM_KEY);
                    if (sellFragment != null) {
                        sellFragment.updateListItem(itemToUpdate);
                    }
                }
                break;
            }
            // On success, the list of added payment methods is copied into a new Intent and set as
            // this activity's result, so it reaches whatever started this screen once this screen
            // finishes.
            case 5999: {
                if (resultCode == Activity.RESULT_OK) {
                    if (requestCode == 5999) {
                        List paymentList = (List) data.getSerializableExtra("payment_method_added");

                        Intent odata = new Intent();
                        odata.putExtra("payment_method_added", (Serializable) paymentList);
                        this.setResult(RESULT_OK, odata);
                    }
                }
            }
        }
        ShareHelper.debugLog(logTag, "onActivityResult Called....");
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.actionbar_back_selectionIV: {
                finish();
                break;
            }
            case R.id.coin_exchange_settings_img: {
                showSettingsMenu(this);
                break;
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing only when the field still points here means an older instance destroyed after a
        // newer one was created does not erase the newer reference.
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * Only the help desk item has an action; taps on any other menu item are ignored.
     */
    private void showSettingsMenu(Activity activity) {
        BottomSheet.BottomSheetBuilder builder = new BottomSheet.BottomSheetBuilder(activity);
        builder.sheet(R.menu.menu_my_exchange_settings);
        builder.listener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == R.id.menu_coin_exchange_help_desk) {
                    HelpDescActivity.startActivity(activity);
                }
            }
        });
        builder.build().show();

    }
}
