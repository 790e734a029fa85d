// Part of the server stand-in (see StubServer): the actions of the call screens and the call log.
// 174 asks for a call: the caller gets the relay ("switch") address on loopback, or a reason code
// when the callee can't be called, and the callee (if signed in) gets the offer as 374.
// 199 answers a presence question from the friend's session.
package com.lantazo.server;

import com.lantazo.server.StubServer.Request;
import com.lantazo.server.StubServer.User;

import org.json.JSONObject;

class CallsActions {
    /** Reason codes the call screen shows (OutgoingRingCallScreen.onReceivedMessage). */
    static final int RC_OFFLINE = 9;
    /** Relay port handed out; nothing listens there, the call engine is a stand-in. */
    static final int SWITCH_PORT = 1250;

    static void install(StubServer server) {
        server.on(174, CallsActions::callRequest);
        server.on(199, CallsActions::presence);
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
        JSONObject offer = new JSONObject()
                .put("actn", 374).put("sucs", true)
                .put("futId", r.user.utId).put("fn", r.user.name).put("dvc", 2)
                .put("swIp", StubServer.HOST).put("swPr", SWITCH_PORT)
                .put("callID", callId).put("calT", callType).put("psnc", 2)
                .put("tm", System.currentTimeMillis());
        r.server.send(callee, 374, offer);
        return r.reply(true)
                .put("futId", calleeId).put(JsonName.SWITCH_IP, StubServer.HOST).put(JsonName.SWITCH_PORT, SWITCH_PORT)
                .put("callID", callId).put("dvc", 2).put("psnc", 2).put("tm", System.currentTimeMillis());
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
