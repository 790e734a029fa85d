package com.lantazo.ring.profile.ui;

import android.app.Activity;

import com.lantazo.ring.settings.SettingsParentActivity;

/**
 * The user's call charge: set in the privacy settings, which this opens.
 */
public class CallChargeDialogs {
    public static void ProfileCallChargeBottomSheetFragment(Activity activity) {
        SettingsParentActivity.startActivitySpecificTab(activity, 2);
    }
}
