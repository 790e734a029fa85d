/*
 * Shows wallet history in three tabs, coin, cash and gold coin, each a fragment fed from the
 * serializable coin and gold info extras. startActivity passes both info objects;
 * startActivityWithTabSelect passes only a tab index, so its fragments get null data. onCreate
 * builds the adapter, binds it to the pager and tabs, then opens the requested tab.
 */
package com.lantazo.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;
import com.lantazo.wallet.adapter.TabPagerAdapter;
import com.lantazo.wallet.home.AccountSummaryFragment;
import com.lantazo.wallet.home.WalletGiftAccountSummaryFragment;
import com.lantazo.wallet.home.WalletGoldCoinAccountSummaryFragment;
import com.lantazo.wallet.model.MyCoinInfo;
import com.lantazo.walletgold.model.GoldCoinInfo;

/** Account history of the wallet, one tab each for coins, cash and gold coins. */
public class WalletAccountSummaryActivity extends LocalizedActivity {
    /**
     * Extra holding the zero-based tab to open: 0 coin, 1 cash, 2 gold coin, matching the order
     * the fragments are added.
     */
    public static final String TAB_KEY = "tab_select";

    public static void startActivity(Activity activity, GoldCoinInfo goldCoinInfo, MyCoinInfo coinInfo) {
        Intent intent = new Intent(activity, WalletAccountSummaryActivity.class);
        intent.putExtra(HomeWalletActivity.GOLD_COIN_INFO_KEY, goldCoinInfo);
        intent.putExtra(HomeWalletActivity.COIN_INFO_KEY, coinInfo);
        activity.startActivity(intent);
    }

    public static void startActivityWithTabSelect(Activity activity, int tab) {
        Intent intent = new Intent(activity, WalletAccountSummaryActivity.class);
        intent.putExtra(TAB_KEY, tab);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallet_tabs_activity);
        ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.account_summary);
        findViewById(R.id.actionbar_back_selectionIV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Either extra may be absent; the casts then yield null rather than failing.
        MyCoinInfo coinInfo = (MyCoinInfo) getIntent().getSerializableExtra(HomeWalletActivity.COIN_INFO_KEY);
        GoldCoinInfo goldCoinInfo = (GoldCoinInfo) getIntent().getSerializableExtra(HomeWalletActivity.GOLD_COIN_INFO_KEY);

        TabPagerAdapter adapter = new TabPagerAdapter(this, getSupportFragmentManager());
        // The coin and cash tabs both come from the one MyCoinInfo, so a missing coin info gives
        // each of them null.
        adapter.addFragment(WalletGiftAccountSummaryFragment.newInstance(coinInfo == null ? null : coinInfo.getWalletInfo()), getString(R.string.coin));
        adapter.addFragment(AccountSummaryFragment.newInstance(coinInfo == null ? null : coinInfo.getCashWallet()), getString(R.string.cash));
        adapter.addFragment(WalletGoldCoinAccountSummaryFragment.newInstance(goldCoinInfo), getString(R.string.gold_coin));
        ViewPager pager = findViewById(R.id.wallet_tabs_pager);
        pager.setAdapter(adapter);
        TabLayout tabs = findViewById(R.id.wallet_tabs_layout);
        // Must follow setAdapter, since the tabs are built from the pager's adapter.
        tabs.setupWithViewPager(pager);
        int tab = getIntent().getIntExtra(TAB_KEY, 0);
        // Out-of-range indexes are ignored and the first tab stays; e.g. with three tabs, 3 or -1
        // leave tab 0, and a missing extra defaults to 0.
        if (tab >= 0 && tab < adapter.getCount()) pager.setCurrentItem(tab);
    }
}
