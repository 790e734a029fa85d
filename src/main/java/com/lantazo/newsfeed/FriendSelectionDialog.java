/*
 * Lists the user's friends from the UserSession friend map by full name in an AlertDialog. A tap
 * passes that single Profile to the listener given to getDialog.
 */
package com.lantazo.newsfeed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.lantazo.baseclasses.Profile;

import java.util.ArrayList;

import app.core.user.session.UserSession;

/** Picks a friend (or several) from the user's friends. */
public class FriendSelectionDialog extends DialogFragment {

    public interface OnProfileSelectedListener {
        void onItemSelected(Profile... item);
    }

    private Activity activity;
    private OnProfileSelectedListener listener;

    public static FriendSelectionDialog getDialog(Activity activity, OnProfileSelectedListener listener, boolean multiple) {
        FriendSelectionDialog dialog = new FriendSelectionDialog();
        // Set on the instance, not in fragment arguments, so a fragment the system recreates has a
        // null listener, which the check in the click handler covers.
        dialog.activity = activity;
        dialog.listener = listener;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The names follow the map's value order, so each tapped index matches the same position
        // in friends.
        final ArrayList<Profile> friends = new ArrayList<>(UserSession.getInstance(getActivity()).getFriendUtidMap().values());
        String[] names = new String[friends.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = friends.get(i).getFullName();
        }
        return new AlertDialog.Builder(getActivity()).setItems(names, (d, which) -> {
            if (listener != null) {
                listener.onItemSelected(friends.get(which));
            }
        }).create();
    }
}
