/*
 * Lists the category names in FeedItem2.categoryList and reports the tapped one to the listener as
 * a CelebrityInfo.
 */
package com.lantazo.newsfeed.celebrity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.lantazo.newsfeed.FeedItem2;

import java.util.ArrayList;

/** Picks a celebrity category (from the categories the server listed). */
public class DonationPageDialog extends DialogFragment {

    public interface CategorySelectionListener {
        void onCategorySelected(CelebrityInfo category);
    }

    private CategorySelectionListener listener;

    /**
     * Lets the framework recreate the fragment; such an instance has no listener, so a pick is
     * dropped.
     */
    public DonationPageDialog() {
    }

    public DonationPageDialog(CategorySelectionListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Copied when the dialog is built, so positions keep mapping to these names even if the
        // shared list changes later.
        final ArrayList<String> names = new ArrayList<>(FeedItem2.categoryList);
        return new AlertDialog.Builder(getActivity()).setItems(names.toArray(new String[0]), (d, which) -> {
            CelebrityInfo info = new CelebrityInfo();
            // Ids are position plus one: the third name gets id 3.
            info.setCategoryId(which + 1);
            info.setCategoryName(names.get(which));
            if (listener != null) {
                listener.onCategorySelected(info);
            }
        }).create();
    }
}
