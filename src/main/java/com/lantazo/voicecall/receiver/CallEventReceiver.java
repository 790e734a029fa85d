/*
 * Applies a call-event broadcast to the shared CallStateManager when the event is addressed to the
 * signed-in account (by user table id) or carries no address. Event type 1 records the caller's
 * id, name and event time; event type 2 destroys the call state.
 */
package com.lantazo.voicecall.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lantazo.ring.App;
import com.lantazo.voicecall.utils.CallStateManager;

import app.core.user.session.UserSession;

public class CallEventReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Long tabUId = UserSession.getInstance(App.getContext()).getOwnerUserTableId();
        Long receivedUtId = null;
        // Without a self_utid extra, receivedUtId stays null and the event is treated as
        // unaddressed, so it is accepted.
        if (intent.hasExtra("self_utid")) {
            receivedUtId = intent.getExtras().getLong("self_utid");
        }

        // ignore events addressed to another account
        if (receivedUtId == null || tabUId.equals(receivedUtId)) {

            // Set for every accepted broadcast, before the event type is examined, including
            // broadcasts that have no event_type extra.
            CallStateManager.getInstance().setSenderUsingSameRingID(true);

            if (intent.hasExtra("event_type")) {
                if (intent.getExtras().getInt("event_type") == 1) {
                    // Each detail stays null when its extra is missing, and that null is still
                    // passed to the setters, overwriting any earlier value.
                    Long utId = null;
                    String friendName = null;
                    Long callEventTime = null;
                    if (intent.hasExtra("utid")) {
                        utId = intent.getExtras().getLong("utid");
                    }

                    if (intent.hasExtra("name")) {
                        friendName = intent.getExtras().getString("name");
                    }

                    if (intent.hasExtra("time")) {
                        callEventTime = intent.getExtras().getLong("time");
                    }

                    CallStateManager.getInstance().setCallEventTimeInMillis(callEventTime);
                    CallStateManager.getInstance().setFriendName(friendName);
                    CallStateManager.getInstance().setCallerUtId(utId);

                } else if (intent.getExtras().getInt("event_type") == 2) {
                    CallStateManager.getInstance().destroy();
                }
            }

        }
    }
}
