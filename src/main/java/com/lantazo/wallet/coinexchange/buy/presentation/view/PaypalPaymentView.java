/*
 * Shows a PayPal account's email address in an inflated layout and reports the PayPal method type.
 * The constructor inflates and fills the layout at once. Callers display the view returned by
 * getView, not this View itself.
 */
package com.lantazo.wallet.coinexchange.buy.presentation.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lantazo.vendor.R;
import com.lantazo.wallet.core.data.remote.model.PaymentMethodType;
import com.lantazo.wallet.core.paymentmethod.model.PaypalAccount;

public class PaypalPaymentView extends View {

    private Context context;

    private PaypalAccount paypalInfo;

    private View layoutView;

    private TextView emailView;


    public PaypalPaymentView(Context context, PaypalAccount paypalInfo) {
        super(context);

        this.context = context;
        this.paypalInfo = paypalInfo;

        inflateLayout();
        bindEmail();
    }

    private void inflateLayout() {
        LayoutInflater inflater = LayoutInflater.from(context);

        // Inflated with no parent, so the layout stays detached and its root layout attributes
        // take no effect until a caller adds it to a container.
        layoutView = inflater.inflate(R.layout.wallet_payment_method_paypal, null);

        emailView = layoutView.findViewById(R.id.paypal_email_address);
    }

    private void bindEmail() {
        emailView.setText(paypalInfo.getPaypalEmailAddress());
    }

    public PaymentMethodType getMethod() {
        return PaymentMethodType.PAYPAL;
    }

    public View getView() {
        return this.layoutView;
    }
}
