/*
 * Exchange form on top of InvestmentFormActivity: it sends the units to the cash wallet and leaves
 * the reply handling to the base class.
 */
package com.lantazo.investment;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.lantazo.investment.model.InvestmentDTO;
import com.lantazo.vendor.R;
import com.lantazo.wallet.payment.model.PaymentGateway;
import com.lantazo.walletgold.request.WalletRequests;

/** Exchanges investment units back into the cash wallet (538 with a payment method type). */
public class ExchangeInvestmentActivity extends InvestmentFormActivity {

    public static void startExchangeInvestmentActivity(Activity activity, InvestmentDTO investment) {
        Intent intent = new Intent(activity, ExchangeInvestmentActivity.class);
        intent.putExtra(InvestmentDTO.class.getName(), investment);
        activity.startActivity(intent);
    }

    @Override
    protected int titleRes() {
        return R.string.exchange;
    }

    @Override
    protected int extraHintRes() {
        return R.string.cash_wallet;
    }

    @Override
    protected String send(int units, String extra) {
        // Without product info there is no product id to send, so nothing is sent and the submit
        // button stays enabled.
        if (investment.getProductInfo() == null) {
            Toast.makeText(this, R.string.can_not_process, Toast.LENGTH_SHORT).show();
            return null;
        }
        // The returned packet id is what the base class uses to pick out this request's reply.
        return WalletRequests.sendExchangeInvestment(investment.getProductInfo().getProductId(), PaymentGateway.CASH_WALLET.getValue(), units, 2);
    }
}
