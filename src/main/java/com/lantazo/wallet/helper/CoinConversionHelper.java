/*
 * Checks a coin balance before opening WalletCoinConversionActivity. When the balance is zero or
 * below the conversion amount, it shows an insufficient-balance dialog instead.
 */
package com.lantazo.wallet.helper;

import android.app.Activity;
import android.content.Intent;

import com.lantazo.utils.DialogUtils;
import com.lantazo.vendor.R;
import com.lantazo.wallet.WalletCoinConversionActivity;

public class CoinConversionHelper {
    public static void startWalletCoinConversionActivity(Activity activity, long userBalance, long convertAmount) {
        // A zero or negative balance stops here with the no-balance message, before the amount is
        // compared.
        if (userBalance <= 0) {
            DialogUtils.showDialogWithSingleBtn(activity, activity.getString(R.string.insufficient_balance),
                    String.format(activity.getResources().getString(R.string.coin_convert_no_balance)),
                    activity.getResources().getString(R.string.ok),
                    null, true);
            return;
        }

        // An equal balance is enough: balance 100 with convertAmount 100 opens the screen, while
        // balance 50 shows the dialog with 100 formatted into its message. Only the balance goes
        // along as an extra.
        if (userBalance >= convertAmount) {
            Intent intent = new Intent(activity, WalletCoinConversionActivity.class);
            intent.putExtra("GIFT_COIN_BALANCE", userBalance);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activity.startActivity(intent);
        } else {
            DialogUtils.showDialogWithSingleBtn(activity, activity.getString(R.string.insufficient_balance),
                    String.format(activity.getResources().getString(R.string.coin_convert_amount_text), convertAmount),
                    activity.getResources().getString(R.string.ok),
                    null, true);
        }
    }
}
