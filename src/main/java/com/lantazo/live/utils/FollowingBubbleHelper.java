package com.lantazo.live.utils;

import android.app.Activity;
import android.os.SystemClock;

import com.lantazo.baseclasses.Profile;
import com.lantazo.messenger.common.ToastHelper;
import com.lantazo.vendor.R;

/**
 * Paces a viewer's live chat: a message is accepted at most once every two seconds; a faster one
 * is refused with a notice.
 */
public class FollowingBubbleHelper {
    private static final long MIN_INTERVAL_MS = 2000;
    private final Activity activity;
    private long lastAccepted;

    public FollowingBubbleHelper(Activity activity, Profile profile) {
        this.activity = activity;
    }

    public boolean isValidChat() {
        long now = SystemClock.elapsedRealtime();
        if (lastAccepted != 0 && now - lastAccepted < MIN_INTERVAL_MS) {
            ToastHelper.showShort(activity, activity.getString(R.string.live_chat_too_fast));
            return false;
        }
        lastAccepted = now;
        return true;
    }

    public void reset() {
        lastAccepted = 0;
    }
}
