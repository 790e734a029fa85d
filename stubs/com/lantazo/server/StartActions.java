// Part of the server stand-in (see StubServer): the actions of the sign-in, session, settings,
// friends, circles, search and vendor-console screens, answered from StubServer's in-memory store.
package com.lantazo.server;

import com.lantazo.server.StubServer.Request;
import com.lantazo.server.StubServer.User;
import com.lantazo.utils.PasswordCrypto;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registers request handlers on the server, keyed by action number, and install also calls
 * installFriends and installCirclesAndStores. Each handler reads the request's JSON and its
 * signed-in user, changes state held on User objects (the friends map of statuses and data keys
 * such as blocked:, groups and stores), and answers with r.reply, r.fail or a Binary attribute
 * packet. Friend requests, accepts and removals push an event to the other user through
 * server.send, and creating a circle pushes 51 to its creator. A circle is one JSONObject placed
 * in each member's groups array, so a change made through one member shows for all of them. Stores
 * added by addStore or addDemoVendor appear in the sign-in reply as svc.
 */
public class StartActions {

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
        // deactivation: 321 what the account would lose and the reasons to pick from, 289 deactivate
        server.on(321, r -> {
            JSONArray friends = new JSONArray();
            if (r.user != null) {
                for (Long utId : r.user.friends.keySet()) {
                    User other = r.server.userByUtId(utId);
                    if (other != null && status(r.user, other) == 1) {
                        friends.put(new JSONObject().put("utId", other.utId).put("uId", String.valueOf(other.ringId)).put("fn", other.name).put("prIm", ""));
                    }
                }
            }
            JSONArray reasons = new JSONArray().put(new JSONObject().put("id", 1).put("descDtl", "I need a break."))
                    .put(new JSONObject().put("id", 2).put("descDtl", "I have another account."));
            return r.reply(true).put("frnds", friends).put("ttlFrnds", friends.length()).put("chnlList", new JSONArray()).put("ttlChnl", 0)
                    .put("rsns", reasons);
        });
        server.on(289, r -> {
            if (r.user == null) {
                return r.fail(21, null);
            }
            r.user.data.put("deactivated", r.json.optInt("re"));
            return r.reply(true);
        });
        // version check: this build is current (the hub reads vsn, the about screen avtrSrl)
        server.on(298, r -> r.reply(true).put("vsn", r.json.optInt("vsn")).put("avtrSrl", String.valueOf(r.json.optInt("vsn"))));
        installFriends(server);
        installCirclesAndStores(server);
    }

    // ------------------------------------------------------------------ friends, search, block

    /** Friendship status as seen by "of": 1 friends, 2 incoming request, 3 sent request. */
    static int status(User of, User other) {
        Integer st = of.friends.get(other.utId);
        return st == null ? 0 : st;
    }

    static JSONObject profileOf(Request r, User other, User seenBy) throws Exception {
        JSONObject p = other.profileJson();
        p.put("frnS", status(seenBy, other));
        return p;
    }

    static void installFriends(StubServer server) {
        // 127 friend request: the other user hears 327 (an incoming request)
        server.on(127, r -> {
            User other = r.user == null ? null : r.server.userByUtId(r.json.optLong("utId"));
            if (other == null) {
                return r.fail(35, "No such user.");
            }
            r.user.friends.put(other.utId, 3);
            other.friends.put(r.user.utId, 2);
            r.server.send(other, 327, profileOf(r, r.user, other).put("actn", 327).put("sucs", true));
            JSONObject reply = r.reply(true);
            copy(profileOf(r, other, r.user), reply);
            return reply;
        });
        // 129 accept: both are friends; the requester hears 329
        server.on(129, r -> {
            User other = r.user == null ? null : r.server.userByUtId(r.json.optLong("utId"));
            if (other == null || status(r.user, other) != 2) {
                return r.fail(35, "No request from this user.").put("utId", r.json.optLong("utId"));
            }
            r.user.friends.put(other.utId, 1);
            other.friends.put(r.user.utId, 1);
            r.server.send(other, 329, profileOf(r, r.user, other).put("actn", 329).put("sucs", true));
            JSONObject reply = r.reply(true);
            copy(profileOf(r, other, r.user), reply);
            return reply;
        });
        // 128 remove / decline / cancel: the other user hears 328
        server.on(128, r -> {
            long utId = r.json.optLong("utId");
            User other = r.user == null ? null : r.server.userByUtId(utId);
            if (other != null) {
                r.user.friends.remove(other.utId);
                other.friends.remove(r.user.utId);
                r.server.send(other, 328, new JSONObject().put("actn", 328).put("sucs", true).put("utId", r.user.utId));
            }
            return r.reply(other != null).put("utId", utId);
        });
        // 24 one contact, 23 the contact list: binary attribute packets
        server.on(24, r -> {
            User other = r.user == null ? null : r.server.userByUtId(r.json.optLong("utId"));
            if (other == null) {
                return null;
            }
            StubServer.Binary b = new StubServer.Binary().number(200, 1);
            contact(b, r.user, other, status(r.user, other));
            return b;
        });
        server.on(23, r -> {
            if (r.user == null) {
                return null;
            }
            StubServer.Binary b = new StubServer.Binary().number(200, 1).number(202, r.user.friends.size());
            for (Long utId : r.user.friends.keySet()) {
                User other = r.server.userByUtId(utId);
                if (other != null) {
                    StubServer.Binary record = new StubServer.Binary();
                    contact(record, r.user, other, status(r.user, other));
                    b.attr(300, record.bytes());
                }
            }
            return b;
        });
        // 31 people you may know (ids), 32 their details, 204 one user's short details
        server.on(31, r -> {
            JSONArray ids = new JSONArray();
            for (User other : r.server.users()) {
                if (r.user != null && other != r.user && !r.user.friends.containsKey(other.utId)) {
                    ids.put(other.utId);
                }
            }
            return r.reply(true).put("contactIds", ids);
        });
        server.on(32, r -> {
            JSONArray list = new JSONArray();
            JSONArray ids = r.json.optJSONArray("contactIds");
            for (int i = 0; ids != null && i < ids.length(); i++) {
                User other = r.server.userByUtId(ids.optLong(i));
                if (other != null) {
                    list.put(profileOf(r, other, r.user));
                }
            }
            return r.reply(true).put("contactList", list);
        });
        server.on(204, r -> {
            User other = r.server.userByUtId(r.json.optLong("utId"));
            if (other == null) {
                return r.fail(35, null).put("utId", r.json.optLong("utId"));
            }
            return r.reply(true).put("utId", other.utId).put("userDetails", other.profileJson());
        });
        // 34 search people by name or ring id, and pages (ProfileActions.pages) by name
        server.on(34, r -> {
            String query = r.json.optString("schPm").toLowerCase();
            JSONArray found = new JSONArray();
            for (User other : r.server.users()) {
                if (other != r.user && (other.name.toLowerCase().contains(query) || String.valueOf(other.ringId).contains(query))) {
                    found.put(new JSONObject().put("utId", other.utId).put("nm", other.name).put("uId", String.valueOf(other.ringId))
                            .put("prIm", "").put("pType", 1).put("isFlr", false).put("nmf", 0));
                }
            }
            for (JSONObject page : ProfileActions.pages.values()) {
                if (page.optString("nm").toLowerCase().contains(query)) {
                    long pageId = page.getLong("pId");
                    boolean follows = r.user != null && r.user.data.containsKey("follows:" + pageId);
                    found.put(new JSONObject().put("utId", pageId).put("nm", page.optString("nm")).put("uId", String.valueOf(pageId)).put("prIm", "")
                            .put("pType", page.optInt("pType")).put("isFlr", follows).put("nmf", 0)
                            .put("npDTO", new JSONObject().put("pId", pageId).put("nm", page.optString("nm")).put("utId", pageId)
                                    .put("subCount", page.optInt("subCount")).put("subsc", follows)));
                }
            }
            return r.reply(true).put("schPm", r.json.optString("schPm")).put("searchedcontaclist", found);
        });
        // 243 block (bv 0) / unblock, 251 the block list
        server.on(243, r -> {
            long utId = r.json.optLong("utId");
            int bv = r.json.optInt("bv") == 0 ? 0 : 1;
            if (r.user != null) {
                if (bv == 0) {
                    r.user.data.put("blocked:" + utId, true);
                } else {
                    r.user.data.remove("blocked:" + utId);
                }
            }
            return r.reply(true).put("idList", new JSONArray().put(utId)).put("bv", bv);
        });
        server.on(251, r -> {
            JSONArray list = new JSONArray();
            if (r.user != null) {
                for (String key : r.user.data.keySet()) {
                    if (key.startsWith("blocked:")) {
                        User other = r.server.userByUtId(Long.parseLong(key.substring(8)));
                        if (other != null) {
                            list.put(other.profileJson());
                        }
                    }
                }
            }
            return r.reply(true).put("blockList", list);
        });
    }

    static void copy(JSONObject from, JSONObject to) throws Exception {
        for (java.util.Iterator<String> keys = from.keys(); keys.hasNext(); ) {
            String key = keys.next();
            to.put(key, from.get(key));
        }
    }

    /**
     * A user's fields as binary attributes (app.packet.PacketParser's codes), as the viewer sees
     * them: feed, call and chat access (12-14) 1 open, 0 when the viewer has blocked him.
     */
    static void contact(StubServer.Binary b, User viewer, User other, int friendship) {
        int access = viewer.data.containsKey("blocked:" + other.utId) ? 0 : 1;
        b.number(1, other.utId).text(2, String.valueOf(other.ringId)).text(3, other.name).number(10, friendship)
                .text(16, other.mobile).number(7, System.currentTimeMillis()).number(12, access).number(13, access).number(14, access);
    }

    // ------------------------------------------------------------------ circles and the vendor console

    static void installCirclesAndStores(StubServer server) {
        // circles: 50 create (the creator also hears 51), 70 list, 52 details, 99 members, 53 leave, 152 delete
        // and 356 add friends (the owner only), 198 a page of the circle's posts; a circle keeps its members' utIds in "mbrs"
        server.on(50, r -> {
            if (r.user == null) {
                return r.fail(21, null);
            }
            long groupId = System.currentTimeMillis();
            JSONObject group = new JSONObject().put("grpId", groupId).put("gNm", r.json.optString("gNm")).put("sAd", String.valueOf(r.user.ringId))
                    .put("msgCnt", 1).put("ut", System.currentTimeMillis()).put("mbrs", new JSONArray().put(r.user.utId));
            groups(r.user).put(group);
            r.server.send(r.user, 51, new JSONObject().put("actn", 51).put("grpId", groupId).put("gNm", group.getString("gNm"))
                    .put("sAd", group.getString("sAd")).put("mc", 1).put("ut", group.getLong("ut")));
            return r.reply(true).put("grpId", groupId);
        });
        server.on(70, r -> r.user == null ? r.fail(21, null) : r.reply(true).put("seq", "1/1").put("groupList", groups(r.user)));
        server.on(52, r -> {
            JSONObject group = group(r);
            return group == null ? r.fail(0, "No such circle.") : r.reply(true).put("grpId", group.getLong("grpId")).put("gNm", group.getString("gNm"))
                    .put("sAd", group.getString("sAd")).put("msgCnt", members(r.server, group).size())
                    .put("admin", group.getString("sAd").equals(String.valueOf(r.user.ringId)));
        });
        server.on(99, r -> {
            JSONObject group = group(r);
            JSONArray members = new JSONArray();
            if (group != null) {
                for (User member : members(r.server, group)) {
                    members.put(member.profileJson().put("grpId", group.getLong("grpId"))
                            .put("admin", group.getString("sAd").equals(String.valueOf(member.ringId))));
                }
            }
            return r.reply(group != null).put("grpId", r.json.optLong("grpId")).put("seq", "1/1").put("groupMembers", members);
        });
        server.on(53, r -> removeGroup(r, false));
        server.on(152, r -> removeGroup(r, true));
        server.on(356, r -> {
            JSONObject group = group(r);
            if (group == null || !group.getString("sAd").equals(String.valueOf(r.user.ringId))) {
                return r.fail(0, "Only the circle's owner can add to it.");
            }
            java.util.List<User> members = members(r.server, group);
            JSONArray picked = r.json.optJSONArray("groupMembers"), added = new JSONArray();
            for (int i = 0; picked != null && i < picked.length(); i++) {
                User friend = r.server.userByUtId(picked.getJSONObject(i).optLong("utId"));
                if (friend != null && !members.contains(friend)) {
                    members.add(friend);
                    group.getJSONArray("mbrs").put(friend.utId);
                    groups(friend).put(group);
                    added.put(friend.profileJson().put("grpId", group.getLong("grpId")).put("admin", false));
                }
            }
            group.put("msgCnt", members.size());
            return r.reply(true).put("grpId", group.getLong("grpId")).put("gNm", group.getString("gNm")).put("sAd", group.getString("sAd"))
                    .put("groupMembers", added);
        });
        server.on(198, r -> {
            JSONObject group = group(r);
            JSONArray feeds = new JSONArray();
            for (JSONObject post : FeedActions.posts) {
                if (group != null && post.optLong("wOnrId") == group.getLong("grpId")) {
                    feeds.put(post);
                }
            }
            JSONObject reply = feeds.length() > 0 ? r.reply(true).put("newsFeedList", feeds).put("seq", "1/1") : r.fail(18, "No more posts.");
            return reply.put("wOnrId", r.json.optLong("grpId"));
        });
        // vendor console (the user's stores, kept in "stores"): 4056 a store's details, 4189 its customers
        // (those who scanned its code), 4190 approve a customer's bill
        server.on(4056, r -> {
            JSONObject store = store(r);
            return store == null ? r.fail(0, "No such store.") : r.reply(true).put("pgId", store.getLong("pId")).put("dscnt", store.getInt("dscnt"));
        });
        server.on(4189, r -> {
            JSONObject store = store(r);
            JSONArray items = new JSONArray();
            JSONArray customers = store == null ? new JSONArray() : store.getJSONArray("customers");
            int start = r.json.optInt("st"), limit = r.json.optInt("lmt", 10);
            for (int i = start; i < customers.length() && i < start + limit; i++) {
                items.put(customers.getJSONObject(i));
            }
            return r.reply(store != null).put("seq", "1/1").put("items", items);
        });
        server.on(4190, r -> {
            JSONObject store = store(r);
            JSONArray customers = store == null ? new JSONArray() : store.getJSONArray("customers");
            for (int i = 0; i < customers.length(); i++) {
                if (customers.getJSONObject(i).getLong("id") == r.json.optLong("id")) {
                    customers.getJSONObject(i).put("sts", 2).put("totalPrice", r.json.optString("totalPrice"))
                            .put("saleAmount", r.json.optString("saleAmount"));
                    return r.reply(true).put("ofrId", r.json.optLong("id")).put("sts", 2).put("mg", "Bill approved.");
                }
            }
            return r.fail(0, "No such customer.");
        });
        // channel creation (311): a new page for the user
        server.on(311, r -> {
            if (r.user == null) {
                return r.fail(21, null);
            }
            long pageId = r.user.utId + 500000;
            JSONObject page = new JSONObject().put("pId", pageId).put("pgRngId", String.valueOf(pageId)).put("fn", r.json.optString("nm")).put("type", 3)
                    .put("isDflt", true);
            return r.reply(true).put("pDTO", page);
        });
    }

    static JSONArray groups(User user) {
        Object list = user.data.get("groups");
        if (!(list instanceof JSONArray)) {
            list = new JSONArray();
            user.data.put("groups", list);
        }
        return (JSONArray) list;
    }

    static JSONObject group(Request r) throws Exception {
        if (r.user == null) {
            return null;
        }
        JSONArray list = groups(r.user);
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getLong("grpId") == r.json.optLong("grpId")) {
                return list.getJSONObject(i);
            }
        }
        return null;
    }

    static final java.util.concurrent.atomic.AtomicLong nextStoreId = new java.util.concurrent.atomic.AtomicLong(7000001);

    /** The user's stores (pages of type 3 with their discount and customers). */
    static JSONArray stores(User user) {
        Object list = user.data.get("stores");
        if (!(list instanceof JSONArray)) {
            list = new JSONArray();
            user.data.put("stores", list);
        }
        return (JSONArray) list;
    }

    /** The signed-in user's store that the request names (pgId), or null. */
    static JSONObject store(Request r) throws Exception {
        JSONArray list = r.user == null ? new JSONArray() : stores(r.user);
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getLong("pId") == r.json.optLong("pgId")) {
                return list.getJSONObject(i);
            }
        }
        return null;
    }

    /** Gives the user a store with a discount (percent) and customers who scanned its code (names). */
    public static JSONObject addStore(User user, String name, int discount, String... customers) throws Exception {
        long id = nextStoreId.getAndIncrement();
        JSONArray list = new JSONArray();
        for (int i = 0; i < customers.length; i++) {
            list.put(new JSONObject().put("id", id * 100 + i).put("utId", 0).put("rid", String.valueOf(id * 100 + i)).put("fn", customers[i])
                    .put("dscntPrcnt", discount).put("sts", 0).put("trnsTm", System.currentTimeMillis() - (i + 1) * 600000L));
        }
        JSONObject store = new JSONObject().put("pId", id).put("pgRngId", String.valueOf(31000000 + id % 1000000)).put("fn", name)
                .put("prIm", "").put("type", 3).put("dscnt", discount).put("customers", list);
        stores(user).put(store);
        return store;
    }

    /** The demo user (+880 1711000001, password pass1234), who owns two stores with a few customers each. */
    public static User addDemoVendor(StubServer server) throws Exception {
        User demo = server.addUser("Demo Vendor", "880", "1711000001", "pass1234");
        addStore(demo, "Green Grocer", 10, "Karim Ahmed", "Nadia Islam", "Tanvir Hasan");
        addStore(demo, "Corner Pharmacy", 15, "Rupa Das", "Sohel Rana");
        return demo;
    }

    /** The user's stores as the sign-in reply's "svc" (pages by type), or null when there are none. */
    static JSONObject storesAsService(User user) throws Exception {
        JSONArray pages = new JSONArray();
        JSONArray list = stores(user);
        for (int i = 0; i < list.length(); i++) {
            JSONObject store = list.getJSONObject(i);
            pages.put(new JSONObject().put("pId", store.getLong("pId")).put("pgRngId", store.getString("pgRngId")).put("fn", store.getString("fn"))
                    .put("prIm", store.getString("prIm")).put("type", 3));
        }
        return pages.length() == 0 ? null : new JSONObject().put("3", pages);
    }

    /** The circle's members: its "mbrs", or only its owner for a circle kept without them. */
    static java.util.List<User> members(StubServer server, JSONObject group) throws Exception {
        java.util.List<User> list = new java.util.ArrayList<>();
        JSONArray ids = group.optJSONArray("mbrs");
        if (ids == null) {
            User owner = server.userByRingId(group.getString("sAd"));
            ids = new JSONArray().put(owner == null ? 0 : owner.utId);
            group.put("mbrs", ids);
        }
        for (int i = 0; i < ids.length(); i++) {
            User member = server.userByUtId(ids.getLong(i));
            if (member != null) {
                list.add(member);
            }
        }
        return list;
    }

    /** Leaves the circle (53), or deletes it for every member (152, its owner only). */
    static Object removeGroup(Request r, boolean delete) throws Exception {
        JSONObject group = group(r);
        if (group == null) {
            return r.fail(0, "No such circle.");
        }
        if (delete && !group.getString("sAd").equals(String.valueOf(r.user.ringId))) {
            return r.fail(0, "Only the circle's owner can delete it.").put("grpId", group.getLong("grpId"));
        }
        java.util.List<User> members = members(r.server, group);
        JSONArray left = new JSONArray();
        for (User member : members) {
            if (delete || member == r.user) {
                JSONArray list = groups(member);
                for (int i = 0; i < list.length(); i++) {
                    if (list.getJSONObject(i).getLong("grpId") == group.getLong("grpId")) {
                        list.remove(i);
                        break;
                    }
                }
            } else {
                left.put(member.utId);
            }
        }
        group.put("mbrs", left);
        return r.reply(true).put("grpId", group.getLong("grpId"));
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
        JSONObject stores = storesAsService(user);
        if (stores != null) {
            reply.put("svc", stores);
        }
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
