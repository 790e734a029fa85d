/*
 * Builds and runs the cashout form in an Android Dialog. show lists one radio button per payment
 * method, tagged with its list index and with the first preselected; the send handler validates
 * the fields, fills the chosen PaymentMethod in place and hands it to callback.send. The form
 * closes through onPaymentSuccess, and each dismissal calls callback.dispose.
 */
package com.lantazo.wallet;

import android.app.Activity;
import android.app.Dialog;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lantazo.vendor.R;
import com.lantazo.wallet.model.CashWallet;
import com.lantazo.wallet.model.PaymentMethod;

import java.util.ArrayList;

/**
 * Cashout form: the user picks a payout method, enters the amount and the account the method asks
 * for, and the callback sends it. The balance goes with the method as its actual amount, so the
 * caller can check it.
 */
public class WalletPaymentDialog {

    /**
     * getActivityContext supplies the host for show; send receives the filled method; dispose runs
     * once the form is gone or was never showing.
     */
    public interface PaymentDialogCallback {
        void dispose();

        Activity getActivityContext();

        void send(PaymentMethod method);
    }

    private final PaymentDialogCallback callback;
    private final ArrayList<PaymentMethod> methods;
    private final CashWallet cashWallet;
    private final boolean goldCoin;
    private Dialog dialog;
    private Button sendButton;

    private WalletPaymentDialog(PaymentDialogCallback callback, ArrayList<PaymentMethod> methods, CashWallet cashWallet, boolean goldCoin) {
        this.callback = callback;
        this.methods = methods;
        this.cashWallet = cashWallet;
        this.goldCoin = goldCoin;
    }

    public static WalletPaymentDialog getDialog(PaymentDialogCallback callback, ArrayList<PaymentMethod> methods, CashWallet cashWallet, boolean goldCoin) {
        return new WalletPaymentDialog(callback, methods, cashWallet, goldCoin);
    }

    /** The investment cashout form: the same fields, the units entered as the amount. */
    public static WalletPaymentDialog getDialog(PaymentDialogCallback callback, ArrayList<PaymentMethod> methods, CashWallet cashWallet, boolean goldCoin, boolean unitsAsAmount) {
        return new WalletPaymentDialog(callback, methods, cashWallet, goldCoin);
    }

    public void show() {
        Activity activity = callback.getActivityContext();
        // Without a host activity the form is not built, and dialog stays null.
        if (activity == null) return;
        dialog = new Dialog(activity);
        dialog.setContentView(R.layout.wallet_payment_dialog);
        TextView balanceView = dialog.findViewById(R.id.wallet_payment_balance_tv);
        final RadioGroup methodGroup = dialog.findViewById(R.id.wallet_payment_methods_rg);
        final EditText amountEdit = dialog.findViewById(R.id.wallet_payment_amount_et);
        final EditText accountEdit = dialog.findViewById(R.id.wallet_payment_account_et);
        sendButton = dialog.findViewById(R.id.wallet_payment_send_btn);

        if (cashWallet != null) {
            balanceView.setText(cashWallet.getmMyCashBalance() + " " + (cashWallet.getmMyCashCurr() == null ? "" : cashWallet.getmMyCashCurr()));
        }
        for (int i = 0; i < methods.size(); i++) {
            RadioButton button = new RadioButton(activity);
            button.setId(View.generateViewId());
            // The tag is the index into methods, read back on send to pick the PaymentMethod; e.g.
            // with methods [A, B], B gets tag 1.
            button.setTag(i);
            button.setText(methods.get(i).getGatewayName());
            methodGroup.addView(button);
            // Preselecting the first method means a non-empty list always has a choice; an empty
            // list leaves none checked, and send then only shows the toast.
            if (i == 0) methodGroup.check(button.getId());
        }
        // Allows digits and a decimal point, e.g. 12.50; the parse below still guards against text
        // the keyboard lets through.
        amountEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getCheckedRadioButtonId is -1 when nothing is checked, and looking up -1 gives
                // null, caught by the check below.
                View checked = methodGroup.findViewById(methodGroup.getCheckedRadioButtonId());
                String amountText = amountEdit.getText().toString().trim();
                String account = accountEdit.getText().toString().trim();
                if (checked == null || TextUtils.isEmpty(amountText) || TextUtils.isEmpty(account)) {
                    Toast.makeText(v.getContext(), R.string.enter_amount_msg, Toast.LENGTH_SHORT).show();
                    return;
                }
                double amount;
                try {
                    // Text such as "1.2.3" throws here and shows the invalid amount toast.
                    amount = Double.parseDouble(amountText);
                } catch (NumberFormatException e) {
                    Toast.makeText(v.getContext(), R.string.invalid_amount, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The chosen PaymentMethod from the caller's list is changed in place, not copied.
                PaymentMethod method = methods.get((Integer) checked.getTag());
                method.setAmount(amount);
                // E.g. balance 40 with amount 50 reaches send as actualAmount 40 and amount 50.
                if (cashWallet != null) method.setActualAmount(cashWallet.getmMyCashBalance());
                // The account text fills one field: anything with @ is an email, an optional +
                // followed only by digits (e.g. "+12345") is a mobile number, and the rest goes to
                // the extra field.
                if (account.contains("@")) {
                    method.setEmail(account);
                } else if (account.matches("\\+?[0-9]+")) {
                    method.setMobileNumber(account);
                } else {
                    method.setExtraField(account);
                }
                // Disabled so repeated taps cannot send twice; nothing re-enables it before the
                // form closes.
                sendButton.setEnabled(false);
                callback.send(method);
            }
        });
        // Covers every way the form closes, including onPaymentSuccess and the back key.
        dialog.setOnDismissListener(d -> callback.dispose());
        dialog.show();
    }

    /** The request was answered (paid or refused): the form closes. */
    public void onPaymentSuccess() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        } else {
            // With no dialog showing, the dismiss listener would never run, so dispose is called
            // directly.
            callback.dispose();
        }
    }
}
