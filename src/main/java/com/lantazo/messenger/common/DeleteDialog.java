package com.lantazo.messenger.common;

import android.app.Activity;



import androidx.fragment.app.DialogFragment;

public class DeleteDialog extends DialogFragment {
    private boolean mIsGroupMsz;
    public void setmIsGroupMsz(boolean mIsGroupMsz) { this.mIsGroupMsz = mIsGroupMsz; }
    private int bothDeviceVisibility;
    public void setBothDeviceVisibility(int bothDeviceVisibility) { this.bothDeviceVisibility = bothDeviceVisibility; }
    public void crateDialog(android.app.Activity arg0) {}
}
