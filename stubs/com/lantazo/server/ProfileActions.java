// Part of the server stand-in (see StubServer): the actions of the profile part's screens.
// Feature catalogue: the More screen's rows (49) in `features` (tests may replace them), the Info
// (400) and Live (402) tabs', a sub-category's (403, by the "type" asked) and a page's feed header
// rows (405, by the "pgId" asked) in `catalogue`; each tile carries the item type (itmTp) that
// HodgePodgeHeaderAdapter opens it by.
// The hub's monetisation menu (511): the cards in `monetization` (type 1 agent, 2 VIP, 3 easy
// wallet, 4 investment, 5 refer and earn, 6 expat agent).
// Member zone (512 details, 515 status, 513 purchase, 518 cancel, 1067 payment methods): a
// purchase stays unpaid (status 1, pending); a test that needs it paid registers its own 513.
// Agent vote (1056 my agents, 1057 vote), job registration (4502-4519; 4500 registers with the job
// server and names its data port, this same server's; 4502 lists the jobs, each with the user's
// registration), about (25, 74, 233-236).
// Pages the user makes (311, StartActions' answer, kept here as the user's "myPages"): their
// profile (63) and cover (103) pictures, copied on the image server (POST /ims/ImageCloneHandler).
// Cricket match summary (705) and status overview (708): `matchSummary` for any match id.
// Pages (news portals, sports): `pages`; 1152 lists them (suggested or followed), 204 details one, 96 its (or a user's) albums
// from `albums`, page by page (lmt after the npuuid cursor), and a
// page follow (1063 with its "type", or the unfollow dialog's "catId", sts 2 follow, 1 leave;
// LiveActions hands it here) pushes 296.
package com.lantazo.server;

import com.lantazo.server.StubServer.Request;
import com.lantazo.server.StubServer.User;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProfileActions {
    /** The feature rows of the More screen (49) (keys featured, rect, circle). */
    public static volatile JSONObject features;
    /** The other rows: "info" (400), "live" (402), "sub:TYPE" (403), "page:PAGEID" (405). */
    public static final java.util.Map<String, JSONObject> catalogue = new java.util.concurrent.ConcurrentHashMap<>();
    /** The hub's monetisation cards (511). */
    public static volatile JSONArray monetization;
    /** The summary every 705 request gets, under the match id it asked for (tests may replace it). */
    public static volatile JSONObject matchSummary;
    /** Pages by id: pId, nm, pType, subCount (tests may add more). */
    public static final java.util.Map<Long, JSONObject> pages = new java.util.concurrent.ConcurrentHashMap<>();
    /** Photo albums by their page's or user's id, in order (a profile's first ask gives it its profile and cover photos). */
    public static final java.util.Map<Long, JSONArray> albums = new java.util.concurrent.ConcurrentHashMap<>();

    static void install(StubServer server) {
        features = defaultFeatures();
        defaultCatalogue();
        server.on(49, r -> copy(features, r.reply(true)));
        server.on(400, r -> rows(r, "info"));
        server.on(402, r -> rows(r, "live"));
        server.on(403, r -> rows(r, "sub:" + r.json.optLong("type")).put("type", r.json.optLong("type")));
        server.on(405, r -> rows(r, "page:" + r.json.optLong("pgId")).put("pgId", r.json.optLong("pgId")));
        monetization = defaultMonetization();
        server.on(511, r -> r.reply(true).put("mntztnLst", monetization));
        server.on(515, ProfileActions::memberStatus);
        server.on(512, ProfileActions::memberDetails);
        server.on(513, ProfileActions::memberPurchase);
        server.on(518, ProfileActions::memberCancel);
        server.on(1067, ProfileActions::paymentMethods);
        server.on(1056, ProfileActions::myAgents);
        server.on(1057, ProfileActions::vote);
        server.on(4500, r -> r.reply(true).put("dataPort", r.server.getUdpPort()));
        server.on(4502, ProfileActions::jobs);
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
        albums.clear();
        try {
            pages.put(900001L, new JSONObject().put("pId", 900001L).put("nm", "Daily News").put("pType", 15).put("subCount", 10));
            pages.put(900002L, new JSONObject().put("pId", 900002L).put("nm", "Cricket Live").put("pType", 7).put("subCount", 25));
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
        StubServer.Handler makePage = server.handler(311);
        server.on(311, r -> {
            JSONObject reply = (JSONObject) makePage.handle(r);
            if (r.user != null && reply.optBoolean("sucs")) {
                myPages(r.user).put(String.valueOf(reply.getJSONObject("pDTO").getLong("pId")), reply.getJSONObject("pDTO"));
            }
            return reply;
        });
        server.on(63, r -> picture(r, "prIm", "prImId"));
        server.on(103, r -> picture(r, "cIm", "cImId"));
        server.onHttp("/ims/ImageCloneHandler", exchange -> cloneImage(server, exchange));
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

    private static JSONObject tile(long id, String name, int itemType) throws Exception {
        return tile(id, name).put("itmTp", itemType);
    }

    static JSONObject defaultFeatures() {
        try {
            return new JSONObject()
                    .put("featured", new JSONArray().put(tile(1, "Wallet", 22)).put(tile(2, "My page", 21)).put(tile(6, "Studio", 2)))
                    .put("circle", new JSONArray().put(tile(3, "Jobs", 23)).put(tile(4, "My profile", 20)).put(tile(5, "Sports", 7)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void defaultCatalogue() {
        try {
            catalogue.clear();
            catalogue.put("info", new JSONObject()
                    .put("rect", new JSONArray().put(tile(11, "Entertainment", 1005)).put(tile(12, "Knowledge", 1006)))
                    .put("circle", new JSONArray().put(tile(13, "Newsportal", 1001)).put(tile(14, "Music", 1003))));
            catalogue.put("live", new JSONObject()
                    .put("featured", new JSONArray().put(tile(22, "Channels", 4)))
                    .put("rect", new JSONArray().put(tile(24, "Music", 3).put("rmId", 1)))
                    .put("circle", new JSONArray().put(tile(21, "Go live", 1)).put(tile(23, "Celebrities", 6))));
            catalogue.put("sub:27", new JSONObject()
                    .put("circle", new JSONArray().put(tile(31, "News portals", 44).put("rmId", 15))));
            catalogue.put("sub:50", new JSONObject()
                    .put("circle", new JSONArray().put(tile(32, "Music", 1003)).put(tile(33, "Channels", 4))));
            catalogue.put("page:900001", new JSONObject()
                    .put("circle", new JSONArray().put(tile(41, "More news portals", 1001))));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The rows kept under key (none: a reply without sections). */
    private static JSONObject rows(Request r, String key) throws Exception {
        JSONObject rows = catalogue.get(key);
        return rows == null ? r.reply(true) : copy(rows, r.reply(true));
    }

    private static JSONObject card(int type, String name, int weight) throws Exception {
        return new JSONObject().put("type", type).put("nm", name).put("img", "").put("wgt", weight).put("webUrl", "");
    }

    static JSONArray defaultMonetization() {
        try {
            return new JSONArray().put(card(1, "Agent", 1)).put(card(2, "VIP membership", 2)).put(card(3, "Easy wallet", 3))
                    .put(card(4, "Investment", 4)).put(card(5, "Refer and earn", 5)).put(card(6, "Expat agent", 6));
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

    /**
     * A page's or a user's photo albums (96, the page or user as pgId), page by page: at most lmt of
     * them after the album named by the cursor npuuid (from the first when it is empty), and the
     * last one's id as the next cursor.
     */
    private static Object pageAlbums(Request r) throws Exception {
        long id = r.json.optLong("pgId");
        if (!pages.containsKey(id) && r.server.userByUtId(id) == null) {
            return r.reply(false).put("mg", "No such page");
        }
        JSONArray all = albums.computeIfAbsent(id, ProfileActions::defaultAlbums);
        String cursor = r.json.optString("npuuid");
        int start = cursor.isEmpty() ? 0 : all.length();
        for (int i = 0; i < all.length() && !cursor.isEmpty(); i++) {
            if (cursor.equals(all.getJSONObject(i).optString("albId"))) {
                start = i + 1;
            }
        }
        JSONArray page = new JSONArray();
        for (int i = start; i < all.length() && page.length() < Math.max(1, r.json.optInt("lmt", 10)); i++) {
            page.put(all.get(i));
        }
        String next = page.length() == 0 ? cursor : page.getJSONObject(page.length() - 1).getString("albId");
        return r.reply(true).put("albumList", page).put("npuuid", next);
    }

    /** A profile's first albums: its profile and cover photos. */
    private static JSONArray defaultAlbums(long id) {
        try {
            return new JSONArray()
                    .put(new JSONObject().put("albId", "pp-" + id).put("albn", "Profile photos").put("cvrURL", "").put("msgCnt", 2).put("albT", 2))
                    .put(new JSONObject().put("albId", "cp-" + id).put("albn", "Cover photos").put("cvrURL", "").put("msgCnt", 1).put("albT", 3));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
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
        return r.reply(true).put("pType", page.optInt("pType")).put("utId", id).put("userDetails", details)
                .put("ldCatFlUfl", page.optBoolean("ldCatFlUfl"));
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

    /** The pages the user made (311), by id: their pDTO. */
    static JSONObject myPages(User user) {
        Object pages = user.data.get("myPages");
        if (pages == null) {
            pages = new JSONObject();
            user.data.put("myPages", pages);
        }
        return (JSONObject) pages;
    }

    /**
     * A new profile (63) or cover (103) picture, already on the image server: for one of the user's
     * pages (utId) the reply names the page (svcutId), else it is the user's own.
     */
    private static Object picture(Request r, String pathKey, String idKey) throws Exception {
        if (r.user == null) {
            return r.reply(false).put("mg", "Not signed in");
        }
        long utId = r.json.optLong("utId");
        String id = r.json.optString("imgId").isEmpty() ? "img-" + System.nanoTime() : r.json.optString("imgId");
        JSONObject reply = r.reply(true).put("iurl", r.json.optString("iurl")).put("imgId", id).put("ut", System.currentTimeMillis());
        JSONObject page = myPages(r.user).optJSONObject(String.valueOf(utId));
        if (page != null) {
            page.put(pathKey, r.json.optString("iurl")).put(idKey, id);
            return reply.put("svcutId", utId);
        }
        r.user.data.put(pathKey, r.json.optString("iurl"));
        r.user.data.put(idKey, id);
        return reply;
    }

    /** Copies a picture of the signed-in user (sId) to one of his pages (utId): the copy's path. */
    private static void cloneImage(StubServer server, com.sun.net.httpserver.HttpExchange exchange) throws java.io.IOException {
        java.util.Map<String, String> form = new java.util.HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(java.net.URLDecoder.decode(pair.substring(0, eq), "UTF-8"), java.net.URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String reply;
        User user = server.userBySession(form.get("sId"));
        String path = form.getOrDefault("iurl", "");
        if (user == null || !myPages(user).has(form.getOrDefault("utId", "")) || path.isEmpty()) {
            reply = "{\"sucs\":false,\"mg\":\"Unable to copy the picture\"}";
        } else {
            reply = "{\"sucs\":true,\"iurl\":\"pages/" + form.get("utId") + "/" + form.get("imT") + "-" + path.substring(path.lastIndexOf('/') + 1) + "\"}";
        }
        byte[] bytes = reply.getBytes("UTF-8");
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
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
        r.user.data.put("mmbrSts", 1);
        return r.reply(true).put("mmbrTyp", r.json.optInt("mmbrTyp")).put("mmbrSts", 1).put("stsMsg", "Payment pending")
                .put("mg", "Payment pending");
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

    /** The jobs (4502), each with whether the user registered for it. */
    private static Object jobs(Request r) throws Exception {
        JSONArray jobs = new JSONArray();
        String[] names = {"Driver", "Cook", "Teacher"};
        for (int i = 0; i < names.length; i++) {
            jobs.put(new JSONObject().put("id", i + 1).put("nm", names[i]).put("rgstrd", r.user != null && r.user.data.containsKey("job" + (i + 1))));
        }
        return r.reply(true).put("jobLst", jobs);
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
