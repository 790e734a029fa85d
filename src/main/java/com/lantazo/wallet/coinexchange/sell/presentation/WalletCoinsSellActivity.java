/*
 * Lists the user's payout accounts and routes taps on the add rows to a
 * PaymentMethodListPresenter. onCreate reads the UserWalletInfo extra, wires the click targets and
 * has the presenter load saved methods through a PaymentMethodRepository. The presenter reports
 * back through the PaymentMethodListView methods, which render one line per method. A form result
 * under request code 5998 is handed to the presenter to add.
 */
package com.lantazo.wallet.coinexchange.sell.presentation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;
import com.lantazo.wallet.coinexchange.exchangehistory.presentation.MyExchangeHistoryActivity;
import com.lantazo.wallet.core.paymentmethod.model.MobileBankingAccount;
import com.lantazo.wallet.core.paymentmethod.model.PaypalAccount;
import com.lantazo.wallet.core.paymentmethod.repository.PaymentMethodRepository;
import com.lantazo.wallet.domain.account.model.entity.UserWalletInfo;
import com.lantazo.wallet.model.PaymentMethod;
import com.lantazo.wallet.paymentmethod.presenter.PaymentMethodListPresenter;
import com.lantazo.wallet.paymentmethod.presenter.PaymentMethodListView;

import java.util.List;

/**
 * Where sold coins are paid to: the user's payout accounts, with buttons to add or change each
 * kind, and the way to the exchange history.
 */
public class WalletCoinsSellActivity extends LocalizedActivity implements PaymentMethodListView, View.OnClickListener {
    public static final String USER_WALLET_INFO_KEY = "user_wallet_info";

    private PaymentMethodListPresenter presenter;
    private UserWalletInfo userWalletInfo;
    private TextView methodsView;

    public static void startActivity(Activity activity, UserWalletInfo info) {
        Intent intent = new Intent(activity, WalletCoinsSellActivity.class);
        // Serializable extra read back in onCreate under the same key; a launch without it leaves
        // userWalletInfo null.
        intent.putExtra(USER_WALLET_INFO_KEY, info);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallet_coins_sell_activity);
        userWalletInfo = (UserWalletInfo) getIntent().getSerializableExtra(USER_WALLET_INFO_KEY);
        ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.payout_methods);
        methodsView = findViewById(R.id.payout_methods_tv);
        findViewById(R.id.actionbar_back_selectionIV).setOnClickListener(this);
        findViewById(R.id.payment_with_mobile_banking_layout).setOnClickListener(this);
        findViewById(R.id.payment_with_paypal_layout).setOnClickListener(this);
        findViewById(R.id.exchange_history_btn).setOnClickListener(this);

        // Only the list action id is registered on this repository.
        presenter = new PaymentMethodListPresenter(new PaymentMethodRepository(new int[]{PaymentMethodRepository.ACTION_LIST}), this);
        presenter.setForUpdate(true);
        presenter.loadPaymentMethods();
    }

    @Override
    protected void onDestroy() {
        presenter.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.actionbar_back_selectionIV) {
            finish();
        } else if (view.getId() == R.id.exchange_history_btn) {
            MyExchangeHistoryActivity.startActivity(this, userWalletInfo, 1);
        } else {
            // The mobile banking and PayPal rows are the remaining click targets, so they reach
            // here along with the tapped view.
            presenter.paymentMethodSelected(view, this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with another request code, a cancel or a missing intent are ignored; a result
        // without the payment_method_add_request extra adds nothing.
        if (requestCode == 5998 && resultCode == RESULT_OK && data != null) {
            PaymentMethod added = (PaymentMethod) data.getSerializableExtra("payment_method_add_request");
            if (added != null) presenter.addPaymentMethod(added);
        }
    }

    @Override
    public void showAddedPaymentMethod(final List<PaymentMethod> paymentMethods) {
        // runOnUiThread runs at once on the main thread and posts otherwise, so the presenter may
        // report from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                StringBuilder text = new StringBuilder();
                for (PaymentMethod method : paymentMethods) {
                    if (text.length() > 0) text.append('\n');
                    text.append(describe(method));
                }
                // For example, a PayPal account and a mobile banking account give two lines,
                // "PayPal: <email>" and "<system>: <number>"; an empty list shows the
                // no_payout_method text.
                methodsView.setText(text.length() > 0 ? text.toString() : getString(R.string.no_payout_method));
            }
        });
    }

    private static String describe(PaymentMethod method) {
        if (method instanceof PaypalAccount) {
            return "PayPal: " + ((PaypalAccount) method).getPaypalEmailAddress();
        } else if (method instanceof MobileBankingAccount) {
            MobileBankingAccount m = (MobileBankingAccount) method;
            return m.getPaymentSystem() + ": " + m.getAccountNumber();
        }
        // Plain methods, such as those made for the supported list, show only their type name, or
        // nothing when the type is null.
        return method.getPaymentMethodType() == null ? "" : method.getPaymentMethodType().name();
    }

    @Override
    public void showCompletedPaymentMethod(List<PaymentMethod> paymentMethods) {
        // Completed methods are rendered the same way as added ones, replacing the whole text.
        showAddedPaymentMethod(paymentMethods);
    }

    @Override
    public void showSupportedPaymentMethod(List<PaymentMethod> supportedPaymentMethods) {
    }
}
