/*
 * Shows a dialog that lists a page's categories as checkboxes. On Follow, each index goes into
 * either a subscribe list or an unsubscribe list, numbered from 1, and both lists are sent with
 * the page's id, type and role id. The constructor writes page, categories and role into the
 * arguments, and onCreateDialog reads them back from there, so a recreated fragment shows the same
 * dialog.
 */
package com.lantazo.ring.pages;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.lantazo.baseclasses.Profile;
import com.lantazo.model.UserRoleDto;

import app.core.user.session.FriendRequestSender;

import java.util.ArrayList;

/**
 * Following a page by categories: the page's categories to tick, then Follow sends the follow
 * (1063) with the ticked categories (their numbers, from 1).
 */
@SuppressWarnings("deprecation")
public class CallStateManager extends DialogFragment {
    private Profile page;
    private ArrayList<String> categories;
    private UserRoleDto role;

    /**
     * Delegates with an empty list and a null page and role, so categories is never null here.
     */
    public CallStateManager() {
        this(null, new ArrayList<String>(), null);
    }

    public CallStateManager(Profile page, ArrayList<String> categories, UserRoleDto role) {
        this.page = page;
        // A null list becomes empty, so the dialog builds with no items instead of failing.
        this.categories = categories == null ? new ArrayList<String>() : categories;
        this.role = role;
        Bundle args = new Bundle();
        args.putSerializable("page", page);
        args.putStringArrayList("categories", this.categories);
        // role may be null; the Follow handler then sends role id 0.
        args.putParcelable("role", role);
        setArguments(args);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A fragment recreated after a turn or a restart gets the page back from its arguments.
        Bundle args = getArguments();
        if (args != null) {
            page = (Profile) args.getSerializable("page");
            categories = args.getStringArrayList("categories");
            role = args.getParcelable("role");
        }
        // All boxes start unticked; the multi-choice listener keeps this array in step with the
        // taps.
        final boolean[] checked = new boolean[categories.size()];
        return new AlertDialog.Builder(getActivity())
                .setTitle(com.lantazo.vendor.R.string.page_follow_categories)
                .setMultiChoiceItems(categories.toArray(new String[0]), checked, (d, which, isChecked) -> checked[which] = isChecked)
                .setPositiveButton(com.lantazo.vendor.R.string.follow, (d, which) -> {
                    ArrayList<Long> subscribe = new ArrayList<>();
                    ArrayList<Long> unsubscribe = new ArrayList<>();
                    // Index i maps to category number i+1: with three categories and only the
                    // second ticked, subscribe is [2] and unsubscribe is [1, 3].
                    for (int i = 0; i < checked.length; i++) {
                        (checked[i] ? subscribe : unsubscribe).add((long) i + 1);
                    }
                    // Without a page nothing is sent, but the dialog still closes.
                    if (page != null) {
                        // Sends with 2 as the fifth argument, the page's profile type, and role id
                        // 0 when no role was given.
                        FriendRequestSender.sendNewsportalFollowCatagoryIds("CallStateManager", subscribe, unsubscribe, page.getUserTableId(), 2,
                                page.getProfileType(), role == null ? 0L : role.getRoleId());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
