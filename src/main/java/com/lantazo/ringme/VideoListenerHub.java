package com.lantazo.ringme;

import app.core.user.session.UserSession;

import com.lantazo.ring.App;
import com.lantazo.utils.PreferenceUtils;

/**
 * Counts for the home screen's friend badge: incoming friend requests the user has not looked at
 * (those beyond the count seen when the requests tab was last opened).
 */
public class VideoListenerHub {

    public static final String PREF_SEEN_INCOMING = "pref_seen_incoming_count";

    public static int getIncomingFriendCountUnseen() {
        int incoming = UserSession.getInstance(App.getContext()).getIncomingFriendListSize();
        return Math.max(0, incoming - PreferenceUtils.getInt(PREF_SEEN_INCOMING, 0));
    }

    /** Marks the current incoming requests as seen. */
    public static void markIncomingSeen() {
        PreferenceUtils.putInt(PREF_SEEN_INCOMING, UserSession.getInstance(App.getContext()).getIncomingFriendListSize());
    }
}
