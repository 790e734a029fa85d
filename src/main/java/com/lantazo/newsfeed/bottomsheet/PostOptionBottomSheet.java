/*
 * Shows a three-item dialog and forwards the tapped choice to the caller's listener; the order of
 * the options decides which callback fires.
 */
package com.lantazo.newsfeed.bottomsheet;

import android.app.Activity;
import android.app.AlertDialog;

import com.lantazo.model.UserRoleDto;
import com.lantazo.vendor.R;

/** Where a post shared into the app goes: the user's own timeline, a friend's, or a message. */
public class PostOptionBottomSheet {

    public interface OnPostOptionClickListener {
        void ownTimeLineButtonClicked();

        void friendsTimeLineButtonClicked();

        void sendMessageButtonClicked();
    }

    public static void showPostOptionBottomSheetFragment(Activity activity, final OnPostOptionClickListener listener, UserRoleDto role) {
        // The order here must match the index checks below: 0 own timeline, 1 friend's timeline, 2
        // message.
        String[] options = {activity.getString(R.string.post_on_own_timeline), activity.getString(R.string.post_on_friends_timeline),
                activity.getString(R.string.send_as_message)};
        new AlertDialog.Builder(activity).setItems(options, (dialog, which) -> {
            if (which == 0) {
                listener.ownTimeLineButtonClicked();
            } else if (which == 1) {
                listener.friendsTimeLineButtonClicked();
            } else {
                // Any index past 1, which with three options can only be 2, goes to sending as a
                // message.
                listener.sendMessageButtonClicked();
            }
        }).show();
    }
}
