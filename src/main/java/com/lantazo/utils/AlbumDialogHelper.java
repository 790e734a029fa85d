package com.lantazo.utils;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

/** Prepares the "new album" dialog's view: the name field gets the focus. */
public class AlbumDialogHelper {
    private final Activity activity;
    private final View dialogView;

    public AlbumDialogHelper(Activity activity, View dialogView) {
        this.activity = activity;
        this.dialogView = dialogView;
        View input = dialogView.findViewById(com.lantazo.vendor.R.id.editTextDialogUserInput);
        if (input instanceof EditText) {
            input.requestFocus();
        }
    }
}
