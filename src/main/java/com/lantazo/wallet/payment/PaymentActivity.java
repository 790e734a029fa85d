/*
 * Shows a payment screen for one invoice. A static launcher packs the invoice, amount and type
 * codes into intent extras, and onCreate reads them back, shows the total and hosts a
 * PaymentMethodsFragment built from the same values. The fragment reports through
 * ActivityPaymentResultListener; on success the activity returns RESULT_OK with the PaymentResult
 * and closes, so the caller receives it under request code 540. The extras fields are state filled
 * once by readIntentExtras, and they must be set before the total view and the fragment are
 * created.
 */
package com.lantazo.wallet.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lantazo.ring.ShareHelper;
import com.lantazo.ringMarketPlace.model.ProductDto;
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

public class PaymentActivity extends LocalizedActivity implements View.OnClickListener {

    public static String EXTRA_PRODUCT_ID = "productId";

    private String tag = PaymentActivity.class.getName();
    private ImageView backButton;
    private ImageView searchButton;
    private TextView titleView;
    private TextView totalAmountView;

    private long invoiceId;
    private double amount;

    private String currency;
    private PaymentType bundleType;
    private PaymentMethodsFragment paymentFragment;
    private Intent intent;

    /**
     * Falls back to the launching intent when no intent was assigned; each extra takes its default
     * (0, 0.0 or null) when it is missing.
     */
    private void readIntentExtras() {

        if (intent == null) {
            intent = getIntent();
        }

        invoiceId = intent.getLongExtra(EXTRA_PRODUCT_ID, 0);
        bundleType = (PaymentType) intent.getSerializableExtra("coin_bundle_type");
        apiType = (WalletUtils.PaymentType) intent.getSerializableExtra("payment_api_type");
        interfaceType = (PaymentInterface) intent.getSerializableExtra("payment_interface_type");
        // This second read replaces the value taken from EXTRA_PRODUCT_ID, so invoiceId ends up
        // holding the "invoice_id" extra, which startActivity fills from productId.
        invoiceId = intent.getLongExtra("invoice_id", 0);
        amount = intent.getDoubleExtra("credited_amount", 0.0);
        currency = intent.getStringExtra("currency_iso");
        profileType = intent.getIntExtra("profile_type", 0);

        ShareHelper.debugLog(tag, "productId: " + invoiceId + ", price: " + amount + ", payment type: "
                + bundleType + ", currency: " + currency);
    }

    private void setupActionBar() {
        backButton = findViewById(R.id.actionbar_back_selection_img);
        backButton.setOnClickListener(this);

        searchButton = findViewById(R.id.action_bar_search_img);
        searchButton.setVisibility(View.GONE);

        titleView = findViewById(R.id.actionbar_title);
        titleView.setText(getString(R.string.payment));

    }

    /**
     * Prefixes the formatted amount with the currency code as it is; for example, "BDT" and 150.0
     * give "BDT" followed by ProductDto's formatting of 150.0.
     */
    private void setupTotalAmountView() {
        totalAmountView = findViewById(R.id.total_amount_text);
        totalAmountView.setText(currency + ProductDto.formatNumber(amount));
    }

    /**
     * Checks connectivity first; when offline, only a toast is shown and no activity starts.
     * SINGLE_TOP reuses an instance already at the top of the task instead of stacking a second
     * one.
     */
    public static void startActivity(Activity activity, long productId, PaymentType bundleType,
                                     WalletUtils.PaymentType apiType, PaymentInterface interfaceType,
                                     double amount, String currencyIso, int profileType) {

        if (NetworkUtils.isConnectedToInternet(activity)) {
            Intent intent = new Intent(activity, PaymentActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("coin_bundle_type", bundleType);
            intent.putExtra("payment_api_type", apiType);
            intent.putExtra("payment_interface_type", interfaceType);
            intent.putExtra("invoice_id", productId);
            intent.putExtra("credited_amount", amount);
            intent.putExtra("currency_iso", currencyIso);
            intent.putExtra("profile_type", profileType);
            // The result comes back to the caller's onActivityResult under request code 540.
            activity.startActivityForResult(intent, 540);
        } else {
            Toast.makeText(activity, activity.getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        if (viewId == R.id.actionbar_back_selection_img) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);

        setupActionBar();
        // readIntentExtras must run before setupTotalAmountView and the fragment creation, which
        // read the currency, amount and type fields it sets.
        readIntentExtras();

        setupTotalAmountView();

        paymentFragment = PaymentMethodsFragment.createInstance(invoiceId, bundleType, apiType,
                interfaceType, amount, currency, profileType, true);
        paymentFragment.setPaymentCompleteListenter(new ActivityPaymentResultListener());
        addFragment(paymentFragment);
    }

    private void addFragment(Fragment fragmentToAdd) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.content_frame, fragmentToAdd);
        // commitAllowingStateLoss avoids the exception a plain commit throws once instance state
        // has been saved, at the cost that the addition may be lost if the activity is restored.
        fragmentTransaction.commitAllowingStateLoss();
    }

    WalletUtils.PaymentType apiType;
    PaymentInterface interfaceType;
    private int profileType;

    private class ActivityPaymentResultListener implements PaymentCompleteListener {

        @Override
        public void onSuccess(PaymentResult paymentResult) {
            Intent intent = new Intent();
            // The result is keyed by PaymentResult's class name, so the caller must read it with
            // that same key.
            intent.putExtra(PaymentResult.class.getName(), paymentResult);
            setResult(RESULT_OK, intent);
            finish();
        }

        @Override
        public void onFailure(PaymentError paymentError) {

        }
    }
}
