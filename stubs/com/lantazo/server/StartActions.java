// Part of the server stand-in (see StubServer): the actions of the sign-in, session, settings,
// friends, circles, search and vendor-console screens, answered from StubServer's in-memory store.
package com.lantazo.server;

import com.lantazo.server.StubServer.Request;
import com.lantazo.server.StubServer.User;
import com.lantazo.utils.PasswordCrypto;

import org.json.JSONArray;
import org.json.JSONObject;

class StartActions {

    static void install(StubServer server) {
        // sign-in (action 20): lt 1 ring id + password, lt 2 phone + the secret from verification
        server.on(20, StartActions::signIn);
        // session validation, sign-out, away status
        server.on(76, r -> r.user != null ? r.reply(true) : r.fail(21, null));
        server.on(22, r -> {
            if (r.user != null) {
                r.server.closeSession(r.user);
            }
            return r.reply(true);
        });
        server.on(190, r -> null);
        // phone verification: 1251 which method, 1253 send the code, 1254 check it
        server.on(1251, r -> r.reply(true).put("vm", 0));
        server.on(1253, r -> {
            String dc = r.json.optString("mblDc"), mbl = r.json.optString("mbl");
            r.server.newCode(dc, mbl);
            return r.reply(true).put("mg", "A code was sent to +" + dc + " " + mbl).put("callMe", true).put("tm", 60);
        });
        server.on(1254, StartActions::verifyCode);
        // sign-up of a verified new number (1257): makes the account
        server.on(1257, r -> {
            String dc = r.json.optString("mblDc"), mbl = r.json.optString("mbl");
            if (r.server.lastCode(dc, mbl) == null || r.server.userByPhone(dc, mbl) != null) {
                return r.fail(26, "This number cannot sign up.");
            }
            User user = r.server.addUser(r.json.optString("fn"), dc, mbl, null);
            user.passwordHash = PasswordCrypto.getEncryptedPassword(dc + mbl + System.nanoTime());
            return r.reply(true).put("uId", String.valueOf(user.ringId)).put("usrPw", user.passwordHash);
        });
        // password recovery (222 options, 219 new password) and change (130)
        server.on(222, r -> {
            User user = r.server.userByRingId(r.json.optString("uId"));
            if (user == null) {
                return r.fail(24, "No account with this ID.");
            }
            JSONObject options = new JSONObject().put("uId", String.valueOf(user.ringId)).put("mbl", "+" + user.dialingCode + user.mobile)
                    .put("el", user.email).put("uIds", new JSONArray().put(String.valueOf(user.ringId)));
            return r.reply(true).put("sgtnsM", options);
        });
        server.on(1255, r -> {
            // a code for recovering the password, sent to the account's phone
            User user = r.server.userByRingId(r.json.optString("uId"));
            if (user == null) {
                return r.fail(24, "No account with this ID.");
            }
            r.server.newCode(user.dialingCode, user.mobile);
            return r.reply(true);
        });
        server.on(1256, r -> {
            User user = r.server.userByRingId(r.json.optString("uId"));
            boolean ok = user != null && r.json.optString("vc").equals(r.server.lastCode(user.dialingCode, user.mobile));
            return ok ? r.reply(true).put("vc", r.json.optString("vc")) : r.fail(27, "The code is not right.");
        });
        server.on(219, r -> {
            User user = r.server.userByRingId(r.json.optString("uId"));
            if (user == null || !r.json.optString("vc").equals(r.server.lastCode(user.dialingCode, user.mobile))) {
                return r.fail(27, "The code is not right.");
            }
            user.passwordHash = r.json.optString("nPw");
            return r.reply(true).put("nPw", user.passwordHash);
        });
        server.on(130, r -> {
            if (r.user == null) {
                return r.fail(21, null);
            }
            if (!r.user.passwordHash.equals(r.json.optString("oPw"))) {
                return r.fail(28, "The current password is not right.");
            }
            r.user.passwordHash = r.json.optString("nPw");
            return r.reply(true);
        });
        // settings: 28 my settings, 216 a toggle, 227 a profile setting
        server.on(28, r -> r.reply(true).put("slvl", 1).put("gstStgs", 0).put("lnt", 1));
        server.on(216, r -> r.reply(true).put("sn", r.json.optInt("sn")).put("sv", r.json.optInt("sv")));
        server.on(227, r -> r.reply(true));
        // version check: this build is current
        server.on(298, r -> r.reply(true).put("vsn", r.json.optInt("vsn")));
    }

    /** Action 20: checks the credentials, opens a session and answers with the profile. */
    static Object signIn(Request r) throws Exception {
        JSONObject j = r.json;
        User user;
        if (j.optInt("lt") == 2) {
            user = r.server.userByPhone(j.optString("mblDc"), j.optString("mbl"));
        } else {
            user = r.server.userByRingId(j.optString("uId"));
        }
        if (user == null) {
            return r.fail(24, "No account with this ID.");
        }
        if (!user.passwordHash.equals(j.optString("usrPw"))) {
            return r.fail(49, "The password is not right.");
        }
        String sessionId = r.server.openSession(user);
        user.address = r.from;
        JSONObject reply = r.reply(true);
        reply.put("sId", sessionId);
        reply.put("uId", String.valueOf(user.ringId));
        reply.put("utId", user.utId);
        reply.put("fn", user.name);
        reply.put("mbl", user.mobile);
        reply.put("mblDc", user.dialingCode);
        reply.put("el", user.email);
        reply.put("usrPw", user.passwordHash);
        reply.put("imnv", 1);
        return reply;
    }

    /**
     * Action 1254: a right code signs the phone in. An existing account (status 1) gets its
     * sign-in secret; a new number (status 2) gets a verification token for the sign-up screen.
     */
    static Object verifyCode(Request r) throws Exception {
        String dc = r.json.optString("mblDc"), mbl = r.json.optString("mbl");
        String code = r.server.lastCode(dc, mbl);
        if (code == null || !code.equals(r.json.optString("vc"))) {
            return r.fail(27, "The code is not right.");
        }
        User user = r.server.userByPhone(dc, mbl);
        if (user != null) {
            if (user.passwordHash.length() == 0) {
                user.passwordHash = PasswordCrypto.getEncryptedPassword(code + user.ringId + System.nanoTime());
            }
            return r.reply(true).put("sts", 1).put("uId", String.valueOf(user.ringId)).put("usrPw", user.passwordHash);
        }
        return r.reply(true).put("sts", 2).put("tkn", "t" + System.nanoTime()).put("ssn", "v" + code);
    }
}
