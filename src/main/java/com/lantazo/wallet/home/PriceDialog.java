/*
 * Shows the gift coin bundles in a dialog fragment as a list of amounts and passes the tapped
 * bundle and its position to a listener. showDialog sets the fields directly and also stores the
 * bundles and the dismiss flag in the arguments, so a fragment recreated by the system rebuilds
 * the same list. The listener cannot be stored in the arguments, so after recreation
 * onCreateDialog falls back to the host activity.
 */
package com.lantazo.wallet.home;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.lantazo.vendor.R;
import com.lantazo.wallet.model.GiftCoinBundle;

import java.util.ArrayList;

/** Lets the user pick one of the gift coin bundles. */
public class PriceDialog extends DialogFragment {

    public interface BundleDialogListener {
        void onDonationBundleSelected(GiftCoinBundle selectedBundle, int position);
    }

    private ArrayList<GiftCoinBundle> bundles = new ArrayList<>();
    private BundleDialogListener listener;
    private boolean dismissOnSelect;

    public static void showDialog(FragmentManager manager, ArrayList<GiftCoinBundle> bundles, BundleDialogListener listener, boolean dismissOnSelect) {
        PriceDialog dialog = new PriceDialog();
        dialog.bundles = bundles;
        dialog.listener = listener;
        dialog.dismissOnSelect = dismissOnSelect;
        Bundle args = new Bundle();
        // Arguments survive recreation of the fragment, unlike the plain fields set just above.
        args.putSerializable("bundles", bundles);
        args.putBoolean("dismissOnSelect", dismissOnSelect);
        dialog.setArguments(args);
        dialog.show(manager, "price_dialog");
    }

    @Override
    @SuppressWarnings("unchecked")
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A fragment recreated after a turn or a restart gets the bundles from its arguments and
        // the host activity as its listener.
        Bundle args = getArguments();
        if (args != null) {
            // Replaces the fields with the copies from the arguments, so a fresh instance and a
            // recreated one both build the list from the same source.
            bundles = (ArrayList<GiftCoinBundle>) args.getSerializable("bundles");
            dismissOnSelect = args.getBoolean("dismissOnSelect");
        }
        if (listener == null && getActivity() instanceof BundleDialogListener) {
            listener = (BundleDialogListener) getActivity();
        }
        String[] labels = new String[bundles.size()];
        for (int i = 0; i < bundles.size(); i++) {
            // Each label is only the bundle amount as text, built in the same order as bundles.
            labels[i] = String.valueOf(bundles.get(i).getAmount());
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.coin_bundle)
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the index into labels, and it matches the index in bundles
                        // because both follow the same order.
                        if (listener != null) listener.onDonationBundleSelected(bundles.get(which), which);
                        // With dismissOnSelect false, this callback does not call dismiss itself.
                        if (dismissOnSelect) dismiss();
                    }
                })
                .create();
    }
}
