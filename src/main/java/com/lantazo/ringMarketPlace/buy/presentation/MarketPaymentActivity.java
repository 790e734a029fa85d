/*
 * Payment screen for a marketplace order: it reads the amount and order id from its launch intent,
 * shows the total, and hosts a PaymentMethodsFragment that carries out the payment. onCreate runs
 * readIntent before showTotal and before building the fragment, since both use amount and orderId.
 * When payment succeeds, PaymentResultListener opens the order list and closes this screen.
 */
package com.lantazo.ringMarketPlace.buy.presentation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.lantazo.ring.ShareHelper;
import com.lantazo.ringMarketPlace.MarketConfig;
import com.lantazo.ringMarketPlace.model.MarketOrder;
import com.lantazo.ringMarketPlace.model.ProductDto;
import com.lantazo.ringMarketPlace.myorder.MyOrdersActivity;
import com.lantazo.utils.NetworkUtils;
import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;
import com.lantazo.wallet.WalletUtils;
import com.lantazo.wallet.error.PaymentError;
import com.lantazo.wallet.interfacetype.PaymentInterface;
import com.lantazo.wallet.payment.gateway.PaymentCompleteListener;
import com.lantazo.wallet.payment.gateway.PaymentMethodsFragment;
import com.lantazo.wallet.payment.model.PaymentResult;
import com.lantazo.wallet.payment.model.PaymentType;

public class MarketPaymentActivity extends LocalizedActivity implements View.OnClickListener {

    /**
     * Alternative extras for amount and order id; a serialized MarketOrder stored under its class
     * name, as startActivity sends, overrides both.
     */
    public static String EXTRA_AMOUNT = "tAmount";
    public static String EXTRA_ORDER_ID = "orderId";
    private String TAG = "MarketPaymentActivity";

    private ImageView backButton;
    private ImageView searchButton;
    private TextView titleView;
    private TextView totalAmountView;

    private double amount;
    /**
     * Shown directly before the amount with no separator, and also passed to the payment fragment.
     */
    private String currency = MarketConfig.getCurrency();

    private PaymentMethodsFragment paymentFragment;

    private Intent intent;
    private MarketOrder order;

    private String orderId = "";

    /**
     * The MarketOrder extra is read last, so it wins: with an amount extra of 100 and an order of
     * 250, the screen uses 250. Missing extras leave amount at 0 and orderId empty.
     */
    private void readIntent() {
        if (intent == null) {
            intent = getIntent();
        }
        if (intent.hasExtra(EXTRA_AMOUNT)) {
            amount = intent.getDoubleExtra(MarketPaymentActivity.EXTRA_AMOUNT, 0);
        }
        if (intent.hasExtra(EXTRA_ORDER_ID)) {
            orderId = intent.getStringExtra(EXTRA_ORDER_ID);
            ShareHelper.debugLog(TAG, "orderId: " + orderId);
        }
        if (intent.hasExtra(MarketOrder.class.getName())) {
            order = (MarketOrder) intent.getSerializableExtra(MarketOrder.class.getName());
            amount = order.getAmount();
            orderId = order.getOrderId();
        }
    }

    private void setupToolbar() {
        backButton = findViewById(R.id.actionbar_back_selection_img);
        backButton.setOnClickListener(this);

        searchButton = findViewById(R.id.action_bar_search_img);
        searchButton.setVisibility(View.GONE);

        titleView = findViewById(R.id.actionbar_title);
        titleView.setText(getString(R.string.payment));
    }

    private void showTotal() {
        totalAmountView = findViewById(R.id.total_amount_text);
        totalAmountView.setText(currency  + ProductDto.formatNumber(amount));
    }

    /**
     * Launches with the order attached; when offline it only shows a toast and does not open the
     * screen.
     */
    public static void startActivity(Activity activity, MarketOrder order) {
        if (NetworkUtils.isConnectedToInternet(activity)) {
            Intent intent = new Intent(activity, MarketPaymentActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra(MarketOrder.class.getName(), order);
            activity.startActivity(intent);
        } else {
            Toast.makeText(activity, activity.getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.actionbar_back_selection_img:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.market_payment_activity);
        setupToolbar();
        readIntent();
        showTotal();

        // With no order id, no payment fragment is shown. The id must be numeric, since
        // Long.parseLong throws otherwise.
        if (!TextUtils.isEmpty(orderId)) {
            // After recreation the fragment manager has already restored the fragment, but the
            // restored instance has no listener, so it is reused and given a new one instead of
            // adding a second fragment.
            Fragment restored = getSupportFragmentManager().findFragmentById(R.id.content_frame);
            if (restored instanceof PaymentMethodsFragment) {
                paymentFragment = (PaymentMethodsFragment) restored;
                paymentFragment.setPaymentCompleteListenter(new PaymentResultListener());
                return;
            }
            paymentFragment = PaymentMethodsFragment.createInstance(Long.parseLong(orderId),
                    PaymentType.MARKET_PLACE,
                    WalletUtils.PaymentType.MARKET_PLACE_PAYMENT,
                    PaymentInterface.DEFAULT, amount,
                    currency, 30, true);

            paymentFragment.setPaymentCompleteListenter(new PaymentResultListener());
            addFragment(paymentFragment);
        }
    }

    private void addFragment(Fragment paymentFragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.content_frame, paymentFragment);
        // commitAllowingStateLoss lets the add go through even after state was saved, at the cost
        // of the fragment being lost if that state is later restored.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Receives the payment outcome from the fragment.
     */
    private class PaymentResultListener implements PaymentCompleteListener {
        @Override
        public void onSuccess(PaymentResult paymentResult) {
            // Posted to the UI thread before starting MyOrdersActivity and finishing.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MyOrdersActivity.start(MarketPaymentActivity.this);
                    finish();
                }
            });
        }

        @Override
        public void onFailure(PaymentError paymentError) {

        }
    }
}
