/*
 * Starts the inherited invite screen under its own activity class; only the starter method is
 * added.
 */
package com.lantazo.ring.ui;

import android.app.Activity;
import android.content.Intent;

import com.lantazo.wallet.InviteFriendOnlyActivity;

/** The invite screen as opened from refer-and-earn. */
public class InviteFriendNewActivity extends InviteFriendOnlyActivity {
    public static void startInviteFriendActivity(Activity activity) {
        activity.startActivity(new Intent(activity, InviteFriendNewActivity.class));
    }
}
