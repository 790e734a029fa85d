package com.lantazo.live.utils;

import android.content.Context;
import android.widget.Toast;

import com.lantazo.vendor.R;

/** Messages of the gift panel and of paid features about the user's coins. */
public class GiftPanelHelper {

    /** Tells the user his gold coins do not cover what was asked, with his balance. */
    public static void getNotEnoughGoldCoinAlert(Context context, String message, double balance) {
        String text = message + " (" + context.getString(R.string.gold_coin_balance, balance) + ")";
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    /** Tells the user his coins do not cover the gift, with his balance, and offers to buy coins. */
    public static void getNotEnoughCoinAlert(final android.app.Activity activity, String message, final double coinBalance, final boolean goldCoin) {
        String balance = com.lantazo.walletgold.utils.CoinFormatter.getFormattedAmount(coinBalance);
        com.lantazo.utils.DialogUtils.showDialogWithDoubleBtn(activity, null, message + " (" + balance + ")",
                activity.getString(android.R.string.cancel), activity.getString(R.string.buy_coin), null, new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View v) {
                        if (goldCoin) {
                            com.lantazo.wallet.WalletPaymentGatewayActivity.startActivityGoldCoin(activity, coinBalance, false, false);
                        } else {
                            com.lantazo.wallet.WalletPaymentGatewayActivity.startActivity(activity, (long) coinBalance, false, false);
                        }
                    }
                }, true);
    }

    /** Asks for the email a browser payment needs; a valid one is kept and the listener goes on. */
    public static void getUserEmailDialog(final android.app.Activity activity, final android.view.View.OnClickListener onEmailGiven) {
        String saved = com.lantazo.utils.PreferenceUtils.getString("pref_wallet_email", "");
        com.lantazo.utils.DialogUtils.showDialogWithInputAndDoubleBtn(activity, activity.getString(R.string.inputOwnEmail),
                activity.getString(R.string.example_email_add), saved, android.text.InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
                activity.getString(android.R.string.cancel), activity.getString(android.R.string.ok), null,
                new com.lantazo.utils.DialogUtils.InputSubmitListener() {
                    @Override
                    public void onInputSubmitted(String input) {
                        if (com.lantazo.utils.AppUtils.isValidEmail(input)) {
                            com.lantazo.utils.PreferenceUtils.putString("pref_wallet_email", input);
                            if (onEmailGiven != null) onEmailGiven.onClick(null);
                        } else {
                            Toast.makeText(activity, R.string.signin_email_not_valid, Toast.LENGTH_SHORT).show();
                        }
                    }
                }, true);
    }

    /** A gift, ticket or investment the balance does not cover: the failure, the balance and a way to buy coins. */
    public static void getInsufficientBalanceAlert(android.app.Activity activity, String title, String message, double balance, boolean goldCoin) {
        getNotEnoughCoinAlert(activity, (title == null || title.isEmpty() ? "" : title + ": ") + message, balance, goldCoin);
    }

    /** Going live failed at registration: the server's reason. */
    public static void registerFailDialog(android.app.Activity activity, String message, int code) {
        com.lantazo.utils.DialogUtils.showDialogWithSingleBtn(activity, activity.getString(R.string.registration_fail_msg), message,
                activity.getString(android.R.string.ok), null, true);
    }
}
