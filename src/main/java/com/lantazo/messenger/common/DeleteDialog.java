package com.lantazo.messenger.common;

import com.lantazo.messenger.activity.ChatParentActivity;

import com.lantazo.messenger.activity.SingleFriendChatActivity;

import androidx.fragment.app.DialogFragment;

public class DeleteDialog extends DialogFragment {
    private boolean mIsGroupMsz;
    public void setmIsGroupMsz(boolean mIsGroupMsz) { this.mIsGroupMsz = mIsGroupMsz; }
    private int bothDeviceVisibility;
    public void setBothDeviceVisibility(int bothDeviceVisibility) { this.bothDeviceVisibility = bothDeviceVisibility; }
    public void crateDialog(com.lantazo.messenger.activity.ChatParentActivity arg0) {}
}
