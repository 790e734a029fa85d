/*
 * Screen that shows one investment's history in two swipeable tabs. The investment from the intent
 * is handed to both fragments, which load their own lists.
 */
package com.lantazo.investment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lantazo.investment.model.InvestmentDTO;
import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;
import com.lantazo.wallet.adapter.TabPagerAdapter;

/** The investment's history: purchases and withdrawals, one tab each. */
public class InvestmentSummaryActivity extends LocalizedActivity {

    public static void start(Activity activity, InvestmentDTO investment) {
        Intent intent = new Intent(activity, InvestmentSummaryActivity.class);
        intent.putExtra(InvestmentDTO.class.getName(), investment);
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
        // Can be null when the intent has no extra; it is passed on unchecked.
        InvestmentDTO investment = (InvestmentDTO) getIntent().getSerializableExtra(InvestmentDTO.class.getName());
        TabPagerAdapter adapter = new TabPagerAdapter(this, getSupportFragmentManager());
        // The adding order sets the tab order: investments first, withdrawals second.
        adapter.addFragment(InvestmentSummaryFragment.newInstance(investment), getString(R.string.investment_title));
        adapter.addFragment(WithdrawalSummaryFragment.newInstance(investment), getString(R.string.withdrawals));
        ViewPager pager = findViewById(R.id.wallet_tabs_pager);
        // The tab strip below is built from this pager's adapter, so it must be set first.
        pager.setAdapter(adapter);
        ((TabLayout) findViewById(R.id.wallet_tabs_layout)).setupWithViewPager(pager);
    }
}
