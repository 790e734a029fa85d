// Part of the server stand-in (see StubServer): the actions of the call screens and the call log.
// 174 asks for a call: the caller gets the relay ("switch") address on loopback, or a reason code
// when the callee can't be called, and the callee (if signed in) gets the offer as 374.
// 199 answers a presence question from the friend's session. 225 keeps what a call to the user
// costs (the rate he chose for friends, type 1, or others, type 2); 174 hands the caller, and the
// callee in the offer, that charge with the caller's gold-coin balance (the wallet's), which the
// call engine checks.
package com.lantazo.server;

import com.lantazo.server.StubServer.Request;
import com.lantazo.server.StubServer.User;

import org.json.JSONObject;

public class CallsActions {
    /** Reason codes the call screen shows (OutgoingRingCallScreen.onReceivedMessage). */
    static final int RC_OFFLINE = 9;
    /** Relay port handed out; nothing listens there, the call engine is a stand-in. */
    static final int SWITCH_PORT = 1250;

    static void install(StubServer server) {
        server.on(174, CallsActions::callRequest);
        server.on(199, CallsActions::presence);
        server.on(225, CallsActions::callRate);
    }

    /** The rates CallChargeSelectionActivity offers, by the index (tid) it sends. */
    private static final float[] RATES = {0f, 1f, 2f, 5f};

    /** What a call to the user costs a friend (type 1) or anyone else (type 2). */
    public static void setCallRate(User user, int type, float rate) {
        user.data.put("callRate" + type, rate);
    }

    private static Object callRate(Request r) throws Exception {
        int tid = r.json.optInt("tid");
        if (r.user == null || tid < 0 || tid >= RATES.length) {
            return r.fail(0, null);
        }
        setCallRate(r.user, r.json.optInt("type", 1), RATES[tid]);
        return r.reply(true);
    }

    private static float callCharge(User callee, User caller) {
        Integer status = callee.friends.get(caller.utId);
        Object rate = callee.data.get("callRate" + (status != null && status == 1 ? 1 : 2));
        return rate == null ? 0f : (Float) rate;
    }

    private static Object callRequest(Request r) throws Exception {
        if (r.user == null) {
            return r.fail(RC_OFFLINE, null);
        }
        long calleeId = r.json.optLong("pId") != 0 ? r.json.optLong("pId") : r.json.optLong("futId");
        User callee = r.server.userByUtId(calleeId);
        if (callee == null || callee.sessionId == null) {
            return r.fail(RC_OFFLINE, null);
        }
        String callId = r.json.optString("callID");
        int callType = r.json.optInt("calT", 1);
        float charge = callCharge(callee, r.user);
        double balance = WalletActions.wallet(r.user).gold;
        JSONObject offer = new JSONObject()
                .put("actn", 374).put("sucs", true)
                .put("futId", r.user.utId).put("fn", r.user.name).put("dvc", 2)
                .put("swIp", StubServer.HOST).put("swPr", SWITCH_PORT)
                .put("callID", callId).put("calT", callType).put("psnc", 2)
                .put("tm", System.currentTimeMillis()).put("clChrg", charge).put("blnc", balance);
        r.server.send(callee, 374, offer);
        return r.reply(true)
                .put("futId", calleeId).put(JsonName.SWITCH_IP, StubServer.HOST).put(JsonName.SWITCH_PORT, SWITCH_PORT)
                .put("callID", callId).put("dvc", 2).put("psnc", 2).put("tm", System.currentTimeMillis())
                .put("clChrg", charge).put("blnc", balance);
    }

    private static Object presence(Request r) throws Exception {
        User friend = r.server.userByUtId(r.json.optLong("utId"));
        boolean online = friend != null && friend.sessionId != null;
        return r.reply(true).put("utId", r.json.optLong("utId"))
                .put("psnc", online ? "2" : "3").put("dvc", online ? "2" : "").put("lot", System.currentTimeMillis());
    }

    /** Key names of the call reply. */
    private static final class JsonName {
        static final String SWITCH_IP = "swIp";
        static final String SWITCH_PORT = "swPr";
    }
}
