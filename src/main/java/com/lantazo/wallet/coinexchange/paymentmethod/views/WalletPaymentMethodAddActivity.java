/*
 * Hosts one payout form in fragment_container. It picks the fragment and the action bar title from
 * the PaymentMethodType extra and passes any method being edited on to the form as an argument.
 */
package com.lantazo.wallet.coinexchange.paymentmethod.views;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;
import com.lantazo.wallet.core.data.remote.model.PaymentMethodType;
import com.lantazo.wallet.model.PaymentMethod;

/**
 * Adds or edits one payout account: the mobile banking or PayPal form, chosen by the
 * "payment_method" extra. The form sets the result and closes this screen.
 */
public class WalletPaymentMethodAddActivity extends LocalizedActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallet_fragment_host_activity);
        findViewById(R.id.actionbar_back_selectionIV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        PaymentMethodType type = (PaymentMethodType) getIntent().getSerializableExtra("payment_method");
        Fragment form;
        TextView title = findViewById(R.id.actionbar_title);
        // A missing or null extra falls to the last branch along with BANKACCOUNT and closes the
        // screen at once.
        if (type == PaymentMethodType.PAYPAL) {
            form = new PaypalFragment();
            title.setText(R.string.paypal);
        } else if (type == PaymentMethodType.MOBILEBANKING) {
            form = new MobileBankingFragment();
            title.setText(R.string.mobile_banking);
        } else {
            // no bank account form in this app
            finish();
            return;
        }
        Bundle args = new Bundle();
        // Forwarded under the same key; when the extra is absent the argument is null.
        args.putSerializable("payment_method_update", (PaymentMethod) getIntent().getSerializableExtra("payment_method_update"));
        form.setArguments(args);
        // After a recreation the fragment manager restores the form already added, so adding it
        // again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, form).commit();
        }
    }
}
