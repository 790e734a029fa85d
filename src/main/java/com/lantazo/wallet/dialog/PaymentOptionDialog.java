package com.lantazo.wallet.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;

import com.lantazo.vendor.R;
import com.lantazo.wallet.model.PaymentMethod;

import java.util.ArrayList;

/**
 * Chooser of how to pay for a (mega-sale or live-shop) product: the payment gateways the server
 * offered, titled with whom the purchase goes through when known.
 */
public class PaymentOptionDialog {

    /**
     * userTableId, userName and userType are the seller / contact of the purchase (chatUser of the
     * 1067 reply). Returns the dialog, not yet shown.
     */
    public static AlertDialog showMegaSALEPaymentOption(Activity activity, long userTableId, String userName, int userType,
                                                        final PaymentSelectionListener listener, final ArrayList<PaymentMethod> paymentMethods) {
        final ArrayList<PaymentMethod> methods = paymentMethods != null ? paymentMethods : new ArrayList<PaymentMethod>();
        String[] names = new String[methods.size()];
        for (int i = 0; i < methods.size(); i++) {
            names[i] = methods.get(i).getGatewayName();
        }
        String title = activity.getString(R.string.select_payment_method);
        if (!TextUtils.isEmpty(userName)) {
            title = title + " (" + userName + ")";
        }
        return new AlertDialog.Builder(activity)
                .setTitle(title)
                .setItems(names, (dialog, which) -> {
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onSelectionPaymentGateWay(methods.get(which));
                    }
                })
                .setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss())
                .create();
    }

    public interface PaymentSelectionListener {
        void onSelectionPaymentGateWay(PaymentMethod paymentMethod);

        void send(PaymentMethod paymentMethod);

        Activity getActivityContext();
    }
}
