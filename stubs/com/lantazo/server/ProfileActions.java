// Part of the server stand-in (see StubServer): the actions of the profile part's screens.
// Feature catalogue (49, 400, 402, 403, 405): the rows in `features` (tests may replace them).
// Member zone (512 details, 515 status, 513 purchase, 518 cancel, 1067 payment methods): a
// purchase stays unpaid (status 1, pending) unless a test's own call sets memberPaymentPaid; then
// the membership becomes active (4) and 528 confirms it.
// Agent vote (1056 my agents, 1057 vote), job registration (4502-4519), about (25, 74, 233-236).
// Cricket match summary (705) and status overview (708): `matchSummary` for any match id.
// Pages (news portals): `pages`; 1152 lists them (suggested or followed), 204 details one, 96 its albums, and a
// page follow (1063 with its "type", sts 2 follow, 1 leave; LiveActions hands it here) pushes 296.
package com.lantazo.server;

import com.lantazo.server.StubServer.Request;
import com.lantazo.server.StubServer.User;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProfileActions {
    /** Set by a test to let member-zone purchases succeed; unpaid otherwise. */
    public static volatile boolean memberPaymentPaid = false;
    /** The feature rows every catalogue request gets (keys featured, rect, circle). */
    public static volatile JSONObject features;
    /** The summary every 705 request gets, under the match id it asked for (tests may replace it). */
    public static volatile JSONObject matchSummary;
    /** Pages by id: pId, nm, pType, subCount (tests may add more). */
    public static final java.util.Map<Long, JSONObject> pages = new java.util.concurrent.ConcurrentHashMap<>();

    static void install(StubServer server) {
        memberPaymentPaid = false;
        features = defaultFeatures();
        for (int action : new int[]{49, 400, 402, 403, 405}) {
            server.on(action, r -> copy(features, r.reply(true)));
        }
        server.on(515, ProfileActions::memberStatus);
        server.on(512, ProfileActions::memberDetails);
        server.on(513, ProfileActions::memberPurchase);
        server.on(518, ProfileActions::memberCancel);
        server.on(1067, ProfileActions::paymentMethods);
        server.on(1056, ProfileActions::myAgents);
        server.on(1057, ProfileActions::vote);
        server.on(4502, r -> r.reply(true));
        server.on(4504, r -> list(r, "1 year", "5 years"));
        server.on(4506, r -> list(r, "Driving", "Cooking", "Teaching"));
        server.on(4508, r -> list(r, "School", "Graduate"));
        server.on(4510, r -> list(r, "Employed", "Unemployed"));
        server.on(4511, r -> jobRegistration(r));
        server.on(4519, r -> jobRegistration(r));
        server.on(4518, r -> {
            JSONObject saved = r.user == null ? null : (JSONObject) r.user.data.get("job" + r.json.optLong("jobId"));
            return saved == null ? r.reply(false) : r.reply(true).put("prfl", saved);
        });
        matchSummary = defaultMatchSummary();
        pages.clear();
        try {
            pages.put(900001L, new JSONObject().put("pId", 900001L).put("nm", "Daily News").put("pType", 15).put("subCount", 10));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        server.on(1152, ProfileActions::pageList);
        server.on(96, ProfileActions::pageAlbums);
        server.on(705, r -> r.reply(true).put("matchID", r.json.optString("mtchId")).put("mtSummary", matchSummary));
        server.on(708, r -> r.reply(true).put("matchID", r.json.optString("mtchId"))
                .put("ovrvw", matchSummary.optString("ovrvw")).put("inPly", matchSummary.optBoolean("inPly")).put("sts", matchSummary.optString("sts")));
        server.on(21, ProfileActions::profileDetails);
        server.on(25, ProfileActions::updateProfile);
        server.on(74, r -> r.reply(true));
    }

    private static JSONObject copy(JSONObject from, JSONObject to) throws Exception {
        for (java.util.Iterator<String> it = from.keys(); it.hasNext(); ) {
            String k = it.next();
            to.put(k, from.get(k));
        }
        return to;
    }

    private static JSONObject tile(long id, String name) throws Exception {
        return new JSONObject().put("id", id).put("nm", name).put("img", "");
    }

    static JSONObject defaultFeatures() {
        try {
            return new JSONObject()
                    .put("featured", new JSONArray().put(tile(1, "Live")).put(tile(2, "Wallet")).put(tile(6, "Studio").put("type", 2)))
                    .put("circle", new JSONArray().put(tile(3, "Friends")).put(tile(4, "Pages")).put(tile(5, "Market")));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static JSONObject defaultMatchSummary() {
        try {
            return new JSONObject().put("ttl", "Tri-series, 3rd ODI").put("sts", "LIVE").put("typ", "ODI").put("inPly", true)
                    .put("stsMsg", "Team B need 126 runs").put("ovrvw", "Team B 120/3 (25.2)").put("frstBt", "a")
                    .put("tms", new JSONArray().put(new JSONObject().put("key", "a").put("sNm", "TMA").put("flg", ""))
                            .put(new JSONObject().put("key", "b").put("sNm", "TMB").put("flg", "")))
                    .put("scrs", new JSONObject().put("a", new JSONArray().put("245/6 (50)")).put("b", new JSONArray().put("120/3 (25.2)")))
                    .put("btsmn", new JSONArray()
                            .put(new JSONObject().put("nm", "Kamal").put("r", 54).put("b", 60).put("4s", 5).put("6s", 1).put("sr", 90.0).put("strkr", true))
                            .put(new JSONObject().put("nm", "Rafi").put("r", 12).put("b", 20).put("4s", 1).put("6s", 0).put("sr", 60.0)))
                    .put("bwlr", new JSONArray()
                            .put(new JSONObject().put("nm", "Sami").put("ovr", "5.2").put("mdn", 0).put("r", 31).put("w", 1).put("eco", 5.8).put("bwlng", true)))
                    .put("rcntOvrs", new JSONArray().put(new JSONObject().put("ovr", 25).put("blls", new JSONArray().put("1").put("4").put("W").put("0").put("2").put("1"))))
                    .put("ovrSmry", new JSONArray().put(new JSONObject().put("cnt", 1).put("r", 8).put("w", 1))
                            .put(new JSONObject().put("cnt", 5).put("r", 31).put("w", 1)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ------------------------------------------------------------------ pages

    private static boolean follows(Request r, long pageId) {
        return r.user != null && r.user.data.containsKey("follows:" + pageId);
    }

    private static Object pageList(Request r) throws Exception {
        JSONArray list = new JSONArray();
        boolean following = r.json.optInt("lstTp") == 2;
        for (JSONObject page : pages.values()) {
            if (page.optInt("pType") == r.json.optInt("pType") && follows(r, page.optLong("pId")) == following) {
                list.put(page);
            }
        }
        return r.reply(true).put("pgLst", list);
    }

    /** A page's photo albums (96): its profile and cover photo albums. */
    private static Object pageAlbums(Request r) throws Exception {
        if (!pages.containsKey(r.json.optLong("pgId"))) {
            return r.reply(false).put("mg", "No such page");
        }
        JSONArray albums = new JSONArray()
                .put(new JSONObject().put("albId", "pp-" + r.json.optLong("pgId")).put("albn", "Profile photos").put("cvrURL", "").put("msgCnt", 2).put("albT", 2))
                .put(new JSONObject().put("albId", "cp-" + r.json.optLong("pgId")).put("albn", "Cover photos").put("cvrURL", "").put("msgCnt", 1).put("albT", 3));
        return r.reply(true).put("albumList", albums).put("npuuid", "");
    }

    /** A page's short details (204), or null when no page has the id. */
    static JSONObject pageDetails(Request r) throws Exception {
        JSONObject page = pages.get(r.json.optLong("utId"));
        if (page == null) {
            return null;
        }
        long id = page.optLong("pId");
        JSONObject np = new JSONObject().put("fn", page.optString("nm")).put("subCount", page.optInt("subCount"))
                .put("subsc", follows(r, id)).put("nPslgn", page.optString("slgn"));
        JSONObject details = new JSONObject().put("utId", id).put("uId", String.valueOf(id)).put("fn", page.optString("nm")).put("pType", page.optInt("pType"))
                .put("isFlr", follows(r, id)).put("flrc", page.optInt("subCount")).put("npDTO", np);
        return r.reply(true).put("pType", page.optInt("pType")).put("utId", id).put("userDetails", details);
    }

    /** Follows (sts 2) or leaves (1) a page, answers its follow state and count and tells the user's screens (296). */
    static Object pageFollow(Request r) throws Exception {
        long id = r.json.optLong("utId");
        JSONObject page = pages.get(id);
        if (r.user == null || page == null) {
            return r.reply(false).put("msg", "No such page");
        }
        int sts = r.json.optInt("sts");
        boolean follow = sts == 2;
        if (follows(r, id) != follow) {
            page.put("subCount", page.optInt("subCount") + (follow ? 1 : -1));
        }
        if (follow) {
            r.user.data.put("follows:" + id, true);
        } else {
            r.user.data.remove("follows:" + id);
        }
        String msg = follow ? "You are following " + page.optString("nm") : "You left " + page.optString("nm");
        r.server.send(r.user, 296, new JSONObject().put("actn", 296).put("sucs", true).put("pType", page.optInt("pType"))
                .put("utId", id).put("subscType", sts).put("msg", msg));
        return r.reply(true).put("utId", id).put("sts", sts).put("follow", follow).put("flrc", page.optInt("subCount")).put("msg", msg);
    }

    // ------------------------------------------------------------------ member zone

    private static int status(Request r) {
        Object s = r.user == null ? null : r.user.data.get("mmbrSts");
        return s == null ? 0 : (Integer) s;
    }

    private static Object memberStatus(Request r) throws Exception {
        Object type = r.user == null ? null : r.user.data.get("mmbrTyp");
        return r.reply(true).put("mmbrSts", status(r)).put("mmbrTyp", type == null ? 0 : type)
                .put("stsMsg", status(r) == 1 ? "Payment pending" : "");
    }

    private static Object memberDetails(Request r) throws Exception {
        JSONArray members = new JSONArray();
        String[] names = {"VIP", "VVIP", "Silver", "Bronze"};
        for (int type = 1; type <= 4; type++) {
            JSONObject product = new JSONObject().put("prdctId", 100 + type).put("prc", 10.0 * (5 - type));
            members.put(new JSONObject().put("type", type).put("nm", names[type - 1]).put("wgt", type)
                    .put("ofrLst", new JSONArray().put(new JSONObject().put("nm", names[type - 1] + " monthly").put("type", 1).put("wgt", 1).put("prdct", product)))
                    .put("bnfts", new JSONArray()
                            .put(new JSONObject().put("ttl", "Badge").put("dsc", names[type - 1] + " badge").put("wgt", 1))
                            .put(new JSONObject().put("ttl", "Free calls").put("dsc", "Calls without charge").put("wgt", 2))));
        }
        return r.reply(true).put("mmbrLst", members);
    }

    private static Object memberPurchase(Request r) throws Exception {
        if (r.user == null) {
            return r.reply(false).put("mg", "Not signed in");
        }
        r.user.data.put("mmbrTyp", r.json.optInt("mmbrTyp"));
        if (!memberPaymentPaid) {
            r.user.data.put("mmbrSts", 1);
            return r.reply(true).put("mmbrTyp", r.json.optInt("mmbrTyp")).put("mmbrSts", 1).put("stsMsg", "Payment pending")
                    .put("mg", "Payment pending");
        }
        r.user.data.put("mmbrSts", 4);
        r.server.send(r.user, 528, new JSONObject().put("actn", 528).put("sucs", true).put("mmbrTyp", r.json.optInt("mmbrTyp")));
        return r.reply(true).put("mmbrTyp", r.json.optInt("mmbrTyp")).put("mmbrSts", 4).put("stsMsg", "Active").put("mg", "Membership active");
    }

    private static Object memberCancel(Request r) throws Exception {
        if (r.user != null) {
            r.user.data.put("mmbrSts", 0);
            r.user.data.remove("mmbrTyp");
        }
        return r.reply(true).put("mg", "Request cancelled");
    }

    private static Object paymentMethods(Request r) throws Exception {
        return r.reply(true).put("paymentMethods", new JSONArray().put(new JSONObject().put("id", 1).put("pType", 1).put("nm", "Wallet").put("srtOrdr", 1)));
    }

    // ------------------------------------------------------------------ agent vote

    private static Object myAgents(Request r) throws Exception {
        JSONArray agents = new JSONArray();
        Object votedFor = r.user == null ? null : r.user.data.get("agent");
        if (votedFor != null) {
            User agent = (User) votedFor;
            agents.put(new JSONObject().put("utId", agent.utId).put("uId", String.valueOf(agent.ringId)).put("nm", agent.name).put("prIm", ""));
        }
        return r.reply(true).put("agntLst", agents);
    }

    private static Object vote(Request r) throws Exception {
        User agent = r.server.userByRingId(r.json.optString("uId"));
        if (agent == null || r.user == null) {
            return r.reply(false).put("mg", "No agent with this ID");
        }
        r.user.data.put("agent", agent);
        return r.reply(true).put("mg", "Vote counted");
    }

    // ------------------------------------------------------------------ jobs

    private static Object list(Request r, String... names) throws Exception {
        JSONArray items = new JSONArray();
        for (int i = 0; i < names.length; i++) {
            items.put(new JSONObject().put("id", i + 1).put("nm", names[i]).put("desc", ""));
        }
        return r.reply(true).put("items", items);
    }

    private static Object jobRegistration(Request r) throws Exception {
        if (r.user == null) {
            return r.reply(false);
        }
        JSONObject saved = new JSONObject().put("nm", r.json.optString("nm")).put("rId", r.json.optString("rId"))
                .put("expId", r.json.optLong("expId")).put("stsId", r.json.optLong("stsId")).put("quaId", r.json.optLong("quaId"))
                .put("agntId", r.json.optLong("agntId")).put("expcSlry", r.json.optDouble("expcSlry"));
        r.user.data.put("job" + r.json.optLong("jobId"), saved);
        return r.reply(true);
    }

    // ------------------------------------------------------------------ profile

    /** A user's profile (21): its details, as an object and at top level, never blocked. */
    private static Object profileDetails(Request r) throws Exception {
        User user = r.server.userByUtId(r.json.optLong("utId"));
        if (user == null) {
            return r.reply(false).put("mg", "No such profile");
        }
        JSONObject details = user.profileJson().put("pType", 1).put("bv", 1).put("mebv", 1);
        for (String photo : new String[]{"prIm", "prImId", "cIm", "cImId"}) {
            if (user.data.containsKey(photo)) {
                details.put(photo, user.data.get(photo));   // the user's profile and cover photos, when a test gives them
            }
        }
        if (r.user != null && r.user != user) {
            Integer status = r.user.friends.get(user.utId);
            details.put("frnS", status == null ? 0 : status);
        }
        JSONObject reply = copy(details, r.reply(true)).put("userDetails", details).put("utId", user.utId);
        Object about = user.data.get("about");
        return about == null ? reply : copy((JSONObject) about, reply);
    }

    // ------------------------------------------------------------------ about

    private static Object updateProfile(Request r) throws Exception {
        JSONArray fields = r.json.optJSONArray("flds");
        JSONArray values = r.json.optJSONArray("vals");
        if (r.user != null && fields != null && values != null) {
            for (int i = 0; i < fields.length(); i++) {
                if (fields.optInt(i) == 1) {
                    r.user.name = values.optString(i);
                }
            }
            JSONObject about = (JSONObject) r.user.data.get("about");
            if (about == null) {
                about = new JSONObject();
                r.user.data.put("about", about);
            }
            for (String key : new String[]{"bDay", "bMnth", "bYr", "mDay", "mMnth", "mYr"}) {
                if (r.json.has(key)) {
                    about.put(key, r.json.getInt(key));
                }
            }
        }
        return r.reply(true).put("values", fields == null ? new JSONArray() : fields).put("utId", r.json.optLong("utId"));
    }
}
