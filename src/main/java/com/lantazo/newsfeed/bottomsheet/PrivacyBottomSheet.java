/*
 * Builds a privacy choice list, adding the page-public option only when hasPages is set, and maps
 * the tapped index to exactly one listener callback.
 */
package com.lantazo.newsfeed.bottomsheet;

import android.app.Activity;
import android.app.AlertDialog;

import com.lantazo.vendor.R;

import java.util.ArrayList;

/** Who sees a post: public, friends only, only me, or (with pages) the page's public. */
public class PrivacyBottomSheet {

    public interface OnPrivacyClickListener {
        void onPublicPrivacyClick();

        void onFrndsOnlyPrivacyClick();

        void onOnlyMePrivacyClick();

        void onPagePublicPrivacyClick();
    }

    public static void showPrivacyBottomSheetFragment(Activity activity, final OnPrivacyClickListener listener, boolean hasPages) {
        // List order is the contract with the switch below: public 0, friends 1, only me 2, page
        // public 3.
        final ArrayList<String> options = new ArrayList<>();
        options.add(activity.getString(R.string.privacy_public));
        options.add(activity.getString(R.string.privacy_friends));
        options.add(activity.getString(R.string.privacy_only_me));
        if (hasPages) {
            options.add(activity.getString(R.string.privacy_page_public));
        }
        // toArray with an empty array yields a String array sized to the list, three or four
        // entries.
        new AlertDialog.Builder(activity).setItems(options.toArray(new String[0]), (dialog, which) -> {
            switch (which) {
                case 0:
                    listener.onPublicPrivacyClick();
                    break;
                case 1:
                    listener.onFrndsOnlyPrivacyClick();
                    break;
                case 2:
                    listener.onOnlyMePrivacyClick();
                    break;
                // Index 3 exists only when hasPages added the fourth option, so without pages this
                // branch is not reached.
                default:
                    listener.onPagePublicPrivacyClick();
                    break;
            }
        }).show();
    }
}
