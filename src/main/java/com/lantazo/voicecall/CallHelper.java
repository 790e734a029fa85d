package com.lantazo.voicecall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lantazo.ring.App;
import com.lantazo.ring.ShareHelper;
import com.lantazo.utils.JsonKeys;
import com.lantazo.voicecall.receiver.CallSignalHub;
import com.lantazo.voicecall.utils.CallSettings;
import com.lantazo.voicesdk.CallProperty;

import app.core.model.ServerMessage;
import app.core.user.session.FriendRequestSender;
import app.messaging.ActionReceiveListener;

import org.json.JSONObject;

import java.util.UUID;

/**
 * Places calls: fills CallController with the friend (or page) to call, asks the server for the
 * call (answer: action 174, through CallSignalHub), opens OutgoingRingCallScreen and, once the
 * server has given the relay address, registers the call with the engine. Also opens
 * IncomingRingCallScreen for a call offer (action 374).
 */
public class CallHelper {
    private static final String TAG = "CallHelper";

    public static void startFriendCallActivity(long friendId, Context context) {
        startFriendCallActivity(friendId, "", context);
    }

    public static void startFriendCallActivity(long friendId, String friendName, Context context) {
        startFriendCallActivity(friendId, friendName, context, 0, 0, 0, 0);
    }

    public static void startFriendCallActivity(long friendId, String friendName, Context context, long callerPageId,
                                               int callerProfileType, long pageId, int pageProfileType) {
        startCall(1, friendId, friendName, context, pageId);
    }

    public static void startVideoCall(long friendId, Context context) {
        startVideoCall(friendId, "", context);
    }

    public static void startVideoCall(long friendId, String friendName, Context context) {
        startVideoCall(friendId, friendName, context, 0, 0, 0, 0);
    }

    public static void startVideoCall(long friendId, String friendName, Context context, long callerPageId,
                                      int callerProfileType, long pageId, int pageProfileType) {
        startCall(2, friendId, friendName, context, pageId);
    }

    /** Releases the wake lock taken when a call offer arrived. */
    public static void releasewakeLock() {
        WakeLockHelper.releaseWakeLock();
    }

    /**
     * callingMode 1 voice, 2 video. A page (pageId) is called through its id in place of the
     * friend's.
     */
    private static void startCall(final int callingMode, final long friendId, final String friendName, Context context, final long pageId) {
        final long calleeId = pageId != 0 ? pageId : friendId;
        final String callId = UUID.randomUUID().toString();
        CallController.getInstace().destroy();
        CallProperty.getInstance().reset();
        CallController controller = CallController.getInstace();
        controller.setCurrentCallId(callId);
        controller.setFriendUtID(calleeId);
        controller.setFriendPageID(pageId);
        controller.setFriendFullName(friendName);
        controller.setCallingMode(callingMode);
        controller.setOutGoingCall(true);

        // A bypass left from an earlier call that got no answer would take this call's answer.
        CallSignalHub.getInstance().removeListener(174);
        CallSignalHub.getInstance().startBypass(174, new ActionReceiveListener() {
            @Override
            public void onReceivedMessage(ServerMessage serverMessage) {
                onCallAuthAnswer(serverMessage, calleeId, friendName, callId, callingMode, pageId);
            }

            @Override
            public void onLocalDataReceived(int action, Object data) {
            }
        });
        FriendRequestSender.sendFriendCallAuthSignalRequest(friendId, callingMode, callId, 0, 0, pageId, callingMode);

        Intent intent = new Intent(context, OutgoingRingCallScreen.class);
        intent.putExtra(CallSettings.EXTRA_FULL_NAME, friendName);
        intent.putExtra(CallSettings.EXTRA_CALLING_MODE, callingMode);
        intent.putExtra(CallSettings.EXTRA_MEDIA_TYPE, callingMode);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The server's answer to the call request: on success the relay ("switch") address, with which
     * the call is registered with the engine; otherwise a reason code (rc) the call screen shows.
     */
    private static void onCallAuthAnswer(ServerMessage serverMessage, long calleeId, String friendName, String callId, int callingMode, long pageId) {
        try {
            JSONObject json = serverMessage.getJsonObject();
            if (!callId.equals(CallController.getInstace().getCurrentCallId())) {
                return;
            }
            if (json.optBoolean(JsonKeys.IS_SUCCESS)) {
                RingOutgoingCallService.notifyReceivedMessage(false, 174);
                int device = json.optInt(JsonKeys.DEVICE, 2);
                CallSignaling.RegisterSDK(174, calleeId, json.optString(JsonKeys.SWITCH_IP), json.optInt(JsonKeys.SWITCH_PORT),
                        friendName, device, json.optInt(JsonKeys.PERSON_COUNT), 0, false, true, 7, "", callId,
                        json.optLong(JsonKeys.TIME), false, 0, callingMode, json.optInt(JsonKeys.P2P, 2),
                        json.optInt(JsonKeys.REPORT, device == 3 ? 2 : 1), false, json.optInt("pType", 1),
                        (float) json.optDouble("clChrg", 0.0), (float) json.optDouble(JsonKeys.BALANCE_CODE, 0.0),
                        json.optInt("fpType", 1), pageId, json.optLong("fpId"));
            } else {
                RingOutgoingCallService.notifyReceivedMessage(true, json.optInt("rc"));
            }
        } catch (Exception e) {
            ShareHelper.printStackTrace(TAG, e);
        }
    }

    /**
     * Opens the incoming call screen for a call offer the engine has just registered (action 374).
     * callType 2 is a video call.
     */
    public static void startIncomingCallActivity(int callType, long callTime) {
        Intent intent = new Intent(App.getContext(), IncomingRingCallScreen.class);
        intent.putExtra(CallSettings.EXTRA_NEW_ACTIVITY_SESSION, true);
        intent.putExtra(CallSettings.EXTRA_CALL_TIME, callTime);
        intent.putExtra(CallSettings.EXTRA_CALLING_MODE, callType);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        App.getContext().startActivity(intent);
    }
}
