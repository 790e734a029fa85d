/*
 * Shows a single-choice dialog of three privacy levels and reports the chosen level, with the
 * field type, to a listener. showDialog sets the fields directly and also stores current and type
 * in the arguments. onCreateDialog reads the arguments back, so the selection survives recreation.
 */
package com.lantazo.ring.profile.ui;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.lantazo.vendor.R;

/**
 * Asks who may see a profile field: only me (1), friends (15) or everyone (25).
 */
public class PrivacyOptionDialog extends DialogFragment {
    /**
     * The order matches the labels in onCreateDialog: index 0 is only me, 1 is friends and 2 is
     * everyone.
     */
    static final int[] VALUES = {1, 15, 25};

    public interface OnPrivacySelectListener {
        void onPrivacySelect(int type, int privacyValue);
    }

    private int current;
    private int type;
    /**
     * The listener is not stored in the arguments, so after recreation it is null until
     * onCreateDialog finds one.
     */
    private OnPrivacySelectListener listener;

    public static PrivacyOptionDialog showDialog(FragmentManager manager, int currentValue, int type, OnPrivacySelectListener listener) {
        PrivacyOptionDialog dialog = new PrivacyOptionDialog();
        dialog.current = currentValue;
        dialog.type = type;
        dialog.listener = listener;
        Bundle args = new Bundle();
        args.putInt("current", currentValue);
        args.putInt("type", type);
        dialog.setArguments(args);
        // The tag includes the type, so dialogs for different fields get different tags.
        dialog.show(manager, "privacy" + type);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            current = args.getInt("current", current);
            type = args.getInt("type", type);
        }
        // A listener passed to showDialog wins. Otherwise the parent fragment is tried first, then
        // the activity, and if neither implements the interface a selection just closes the
        // dialog.
        if (listener == null) {
            if (getParentFragment() instanceof OnPrivacySelectListener) {
                listener = (OnPrivacySelectListener) getParentFragment();
            } else if (getActivity() instanceof OnPrivacySelectListener) {
                listener = (OnPrivacySelectListener) getActivity();
            }
        }
        String[] labels = {getString(R.string.privacy_only_me), getString(R.string.privacy_friends), getString(R.string.privacy_public)};
        // A current value that is not in VALUES preselects everyone (index 2).
        int checked = 2;
        for (int i = 0; i < VALUES.length; i++) {
            if (VALUES[i] == current) {
                checked = i;
            }
        }
        return new AlertDialog.Builder(requireContext())
                .setSingleChoiceItems(labels, checked, (d, which) -> {
                    if (listener != null) {
                        listener.onPrivacySelect(type, VALUES[which]);
                    }
                    // Choosing an item both reports it and closes the dialog, so there is no
                    // confirm button.
                    dismiss();
                })
                .create();
    }
}
