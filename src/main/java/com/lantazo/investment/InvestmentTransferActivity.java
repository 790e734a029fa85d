/*
 * Transfer form on top of InvestmentFormActivity: the second field must hold the receiver's user
 * table id, and the request sends the units to that user.
 */
package com.lantazo.investment;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.lantazo.investment.model.InvestmentDTO;
import com.lantazo.vendor.R;
import com.lantazo.walletgold.request.WalletRequests;

/** Transfers investment units to another user, named by user table id (538 with toUtId). */
public class InvestmentTransferActivity extends InvestmentFormActivity {

    public static void startActivity(Activity activity, InvestmentDTO investment) {
        Intent intent = new Intent(activity, InvestmentTransferActivity.class);
        intent.putExtra(InvestmentDTO.class.getName(), investment);
        activity.startActivity(intent);
    }

    @Override
    protected int titleRes() {
        return R.string.gold_coin_transfer_title;
    }

    @Override
    protected int extraHintRes() {
        return R.string.search_recipeient;
    }

    @Override
    protected String send(int units, String extra) {
        // Anything that is not a positive long is rejected: "abc" and "-5" both fail, and so does
        // "0".
        long toUtId;
        try {
            toUtId = Long.parseLong(extra);
        } catch (NumberFormatException e) {
            toUtId = 0;
        }
        if (toUtId <= 0 || investment.getProductInfo() == null) {
            Toast.makeText(this, R.string.validation_msg_transfer_recipant_ringid, Toast.LENGTH_SHORT).show();
            return null;
        }
        // The returned packet id lets the base class match this request's reply.
        return WalletRequests.sendTransferInvestment(investment.getProductInfo().getProductId(), toUtId, units, 3);
    }
}
