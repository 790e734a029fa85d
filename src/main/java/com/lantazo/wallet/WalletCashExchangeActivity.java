/*
 * Opens on a CashWallet extra, copies its balance and currency into a UserWalletInfo, shows them,
 * and hands that same object to the payout and exchange history screens when their buttons are
 * tapped; the back button closes the screen.
 */
package com.lantazo.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;
import com.lantazo.wallet.coinexchange.exchangehistory.presentation.MyExchangeHistoryActivity;
import com.lantazo.wallet.coinexchange.sell.presentation.WalletCoinsSellActivity;
import com.lantazo.wallet.domain.account.model.entity.UserWalletInfo;
import com.lantazo.wallet.model.CashWallet;

/** The cash wallet's exchange: the balance, the payout accounts and the exchange history. */
public class WalletCashExchangeActivity extends LocalizedActivity implements View.OnClickListener {
    /**
     * Built in onCreate before any click listener is set, so onClick never sees it unset.
     */
    private UserWalletInfo walletInfo;

    public static void startActivity(Activity activity, CashWallet cashWallet) {
        Intent intent = new Intent(activity, WalletCashExchangeActivity.class);
        intent.putExtra(HomeWalletActivity.CASH_INFO_KEY, cashWallet);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallet_cash_exchange_activity);
        // getSerializableExtra yields null when the extra is absent, which the check below covers.
        CashWallet cashWallet = (CashWallet) getIntent().getSerializableExtra(HomeWalletActivity.CASH_INFO_KEY);
        walletInfo = new UserWalletInfo();
        // Without the extra, the info keeps whatever defaults UserWalletInfo starts with and is
        // still shown and passed on.
        if (cashWallet != null) {
            walletInfo.setCashBalance(cashWallet.getmMyCashBalance());
            walletInfo.setCurrency(cashWallet.getmMyCashCurr());
        }
        ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.exchange);
        ((TextView) findViewById(R.id.cash_exchange_balance_tv)).setText(walletInfo.getCashBalance() + " "
                + (walletInfo.getCurrency() == null ? "" : walletInfo.getCurrency()));
        // One listener, onClick, dispatches all three buttons by view id.
        findViewById(R.id.actionbar_back_selectionIV).setOnClickListener(this);
        findViewById(R.id.cash_exchange_payout_btn).setOnClickListener(this);
        findViewById(R.id.exchange_history_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.actionbar_back_selectionIV) {
            finish();
        } else if (id == R.id.cash_exchange_payout_btn) {
            // Both target screens get the same walletInfo object, so they see the balance shown
            // here.
            WalletCoinsSellActivity.startActivity(this, walletInfo);
        } else if (id == R.id.exchange_history_btn) {
            MyExchangeHistoryActivity.startActivity(this, walletInfo, 0);
        }
    }
}
