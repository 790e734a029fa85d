package com.lantazo.messenger.common;

import androidx.fragment.app.DialogFragment;

public class GroupDeleteDialog extends DeleteDialog {
    public GroupDeleteDialog(long arg0) {
    }
}
