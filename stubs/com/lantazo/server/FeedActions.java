// Part of the server stand-in (see StubServer): the actions of the news feed's screens, over an
// in-memory list of posts (newest first) in the keys FeedParser reads: nfId, utId, fn, sts, tm,
// nl/nc/ns, il, fpvc, vldt, tmc, albId/albn/mdaTp with imgList/mdaLst, edits kept per post.
//  88 home feed page (newsFeedList, seq 1/1, scl, npuuid), 719 media feed page (svd: the saved posts), 114 one post,
//  177 new post / 191 share (mdaIds, tFrndIds, lnkDt, wOnrId kept as albId/imgList/mdaLst, tFrnds, lnkDt,
//  utId/pstUtId), 178 edit (history kept for 1016; 377 pushes the edited post), 1016 edit history page,
//  265 a user's media, 266 a user's media albums (from their posts' mdaLst; 256 to the asker),
//  204 user details (with a celebrity's or page's radio, adoStrm), 258 add a medium to an album,
//  1150 events of a kind (rqTp 1 ongoing, 2 upcoming, 3 past) from `events`,
//  286 a page of `celebrities` (all, followed, by country and category), with 285 their categories.
// HTTP /stmapi/ the sticker market (singleSticker, stickerDetails, moreCategories, download) over
// `stickerSets`; download answers only free sets or those in `stickerPurchases` (none unless a test
// adds one: a paid set is not given without a purchase). /stmres/ serves each image as a small PNG.
// HTTP /vodres/studio/: the studio's song list (audios.json, from `studioSongs`) and each song's file.
//  The card menu: 184 like/unlike (nl, il per viewer), 92 likers, 2101 save/unsave (svd per viewer),
//  2104 hide a post, 2102 a user's posts, 2103 a circle's (hidden per viewer), 179 delete, 1154 report.
//  Comments (kept per post or medium id): 1084 a page, 181/1183/1381 add, 1123/1323/1383 edit,
//  187/1189/1389 delete, 1116 like a comment (replies with its likers).
package com.lantazo.server;

import com.lantazo.server.StubServer.Request;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class FeedActions {

    /** The posts, newest first; tests may add their own with addPost. */
    public static final List<JSONObject> posts = new CopyOnWriteArrayList<>();
    /** A user's media (265), by user table id: rows with cntntId, strmURL, thmbURL, ttl, mdaT. */
    public static final java.util.Map<Long, List<JSONObject>> media = new java.util.concurrent.ConcurrentHashMap<>();
    /** Events by kind (1 ongoing, 2 upcoming, 3 past): evntTp 5 with dntnPg, 6 with room, 10 quiz; cvrImg. */
    public static final java.util.Map<Integer, List<JSONObject>> events = new java.util.concurrent.ConcurrentHashMap<>();
    /** Comments by post (or medium) id, oldest first: cmnId, utId, fn, cmn, tm, tl, uType, url, likers. */
    public static final java.util.Map<String, List<JSONObject>> comments = new java.util.concurrent.ConcurrentHashMap<>();
    /** Reports (1154) as sent: rptTp, id, cntntId, rsn. */
    public static final List<JSONObject> reports = new CopyOnWriteArrayList<>();

    /** Sticker sets by category id, in the keys of the market (sClId, sCtId, sctName, free, prz, dtlImg, images). */
    public static final java.util.Map<Integer, JSONObject> stickerSets = new java.util.concurrent.ConcurrentHashMap<>();
    /** Bought sticker sets, as "utId:ctId" (only a test's own call adds one). */
    public static final java.util.Set<String> stickerPurchases = java.util.concurrent.ConcurrentHashMap.newKeySet();

    /** Celebrities by user table id: cntr (country), dlngCd, catId, catName, mmsg, adoStrm (a radio: strmURL, ttl). */
    public static final java.util.Map<Long, JSONObject> celebrities = new java.util.concurrent.ConcurrentHashMap<>();

    /** Makes a user a celebrity of a country and a category; its JSON is returned. */
    public static JSONObject addCelebrity(StubServer.User user, String country, int dialingCode, int categoryId, String category) throws Exception {
        JSONObject celebrity = new JSONObject().put("cntr", country).put("dlngCd", dialingCode).put("catId", categoryId)
                .put("catName", category).put("mmsg", "");
        celebrities.put(user.utId, celebrity);
        return celebrity;
    }

    static void install(StubServer server) {
        celebrities.clear();
        server.on(286, FeedActions::celebrityList);
        posts.clear();
        media.clear();
        events.clear();
        stickerSets.clear();
        stickerPurchases.clear();
        server.onHttp("/stmapi/", FeedActions::stickerApi);
        server.onHttp("/stmres/", FeedActions::stickerImage);
        studioSongs.clear();
        server.onHttp("/vodres/studio/", FeedActions::studio);
        comments.clear();
        reports.clear();
        server.on(184, FeedActions::like);
        server.on(92, FeedActions::likers);
        server.on(2101, FeedActions::save);
        server.on(2104, r -> hide(r, "nfId", r.json.optString("nfId")));
        server.on(2102, r -> hide(r, "utId", r.json.optString("utId")));
        server.on(2103, r -> hide(r, "grp", r.json.optString("grpIds")));
        server.on(179, FeedActions::delete);
        server.on(1154, r -> {
            reports.add(r.json);
            return r.reply(true);
        });
        server.on(1084, FeedActions::commentPage);
        for (int action : new int[]{181, 1183, 1381}) {
            server.on(action, FeedActions::addComment);
        }
        for (int action : new int[]{1123, 1323, 1383}) {
            server.on(action, FeedActions::editComment);
        }
        for (int action : new int[]{187, 1189, 1389}) {
            server.on(action, FeedActions::deleteComment);
        }
        server.on(1116, FeedActions::likeComment);
        server.on(88, r -> page(r, 88));
        server.on(719, r -> page(r, 719));
        server.on(114, FeedActions::details);
        server.on(177, r -> addPost(r, 177));
        server.on(191, r -> addPost(r, 191));
        server.on(178, FeedActions::editPost);
        server.on(1016, FeedActions::editHistory);
        server.on(265, FeedActions::userMedia);
        server.on(266, FeedActions::mediaAlbums);
        server.on(204, FeedActions::userDetails);
        server.on(1150, r -> r.reply(true).put("evntLst", new JSONArray(events.getOrDefault(r.json.optInt("rqTp"), new ArrayList<JSONObject>()))));
        server.on(258, r -> r.reply(true).put("cntntId", r.json.optString("cntntId")));
    }

    /** A post by a user with the given text, stored first in the feed; its JSON is returned. */
    public static JSONObject addPost(long utId, String name, String status) throws Exception {
        JSONObject post = new JSONObject();
        post.put("nfId", UUID.randomUUID().toString());
        post.put("utId", utId);
        post.put("fn", name);
        post.put("sts", status);
        post.put("tm", System.currentTimeMillis());
        post.put("nl", 0).put("nc", 0).put("ns", 0);
        post.put("fpvc", 25);
        post.put("edits", new JSONArray());
        posts.add(0, post);
        return post;
    }

    private static JSONObject find(String id) {
        for (JSONObject post : posts) {
            if (post.optString("nfId").equals(id)) {
                return post;
            }
        }
        return null;
    }

    private static JSONObject page(Request r, int action) throws Exception {
        String pivot = r.json.optString("pvt", "");
        int limit = r.json.optInt("lmt", 10);
        JSONArray list = new JSONArray();
        boolean after = pivot.isEmpty();
        String last = "";
        boolean savedOnly = r.json.optBoolean("svd");
        for (JSONObject post : posts) {
            if (savedOnly && !post.optBoolean("svd") && !has(post, "savers", viewer(r))) {
                continue;
            }
            if (hiddenFor(post, r)) {
                continue;
            }
            if (after && list.length() < limit) {
                list.put(forViewer(post, r));
                last = post.optString("nfId");
            }
            if (post.optString("nfId").equals(pivot)) {
                after = true;
            }
        }
        JSONObject reply = r.reply(true);
        reply.put("newsFeedList", list);
        reply.put("seq", "1/1");
        reply.put("scl", r.json.optInt("scl", 2));
        if (!last.isEmpty()) {
            reply.put("npuuid", last);
        }
        return reply;
    }

    private static JSONObject details(Request r) throws Exception {
        String id = r.json.optString("nfId");
        JSONObject post = find(id);
        JSONObject reply = r.reply(post != null).put("nfId", id);
        if (post != null) {
            reply.put("newsFeedList", new JSONArray().put(forViewer(post, r)));
        } else {
            reply.put("mg", "Post not found");
        }
        return reply;
    }

    private static JSONObject addPost(Request r, int action) throws Exception {
        if (r.user == null) {
            return r.reply(false).put("mg", "Not signed in");
        }
        JSONObject post = addPost(r.user.utId, r.user.name, r.json.optString("sts"));
        for (String key : new String[]{"fpvc", "vldt", "mds", "fTgs", "lctn", "lat", "lng", "sFId", "albId", "albn", "lnkDt"}) {
            if (r.json.has(key)) {
                post.put(key, r.json.get(key));
            }
        }
        StubServer.User wall = r.server.userByUtId(r.json.optLong("wOnrId"));
        if (wall != null && wall.utId != r.user.utId) {
            post.put("utId", wall.utId).put("fn", wall.name).put("pstUtId", r.user.utId).put("pstFn", r.user.name);
        }
        post.put("tFrnds", users(r, r.json.optJSONArray("tFrndIds")));
        addMedia(post, r.json.optJSONArray("mdaIds"));
        if (action == 191) {
            JSONObject shared = find(r.json.optString("sFId"));
            if (shared != null) {
                post.put("sFeed", shared);
                shared.put("ns", shared.optInt("ns") + 1);
            }
        }
        return r.reply(true).put("utId", r.user.utId).put("newsFeed", post);
    }

    /** The users of the ids as {utId, fn}. */
    private static JSONArray users(Request r, JSONArray ids) throws Exception {
        JSONArray list = new JSONArray();
        for (int i = 0; ids != null && i < ids.length(); i++) {
            StubServer.User user = r.server.userByUtId(ids.optLong(i));
            if (user != null) {
                list.put(new JSONObject().put("utId", user.utId).put("fn", user.name));
            }
        }
        return list;
    }

    /**
     * The post's media from the ids sent (mdaIds): a medium of a user's list (265) joins mdaLst
     * with its type, an uploaded file's path joins imgList as a picture; tmc counts them, cfTp
     * gives their kind, and an album without a name gets the feed's one for that kind.
     */
    private static void addMedia(JSONObject post, JSONArray ids) throws Exception {
        JSONArray images = new JSONArray();
        JSONArray list = new JSONArray();
        int type = 3;
        for (int i = 0; ids != null && i < ids.length(); i++) {
            JSONObject medium = findMedium(ids.optString(i));
            if (medium != null) {
                list.put(medium);
                type = medium.optInt("mdaT", 2);
            } else {
                images.put(new JSONObject().put("imgId", UUID.randomUUID().toString()).put("iurl", ids.optString(i))
                        .put("iw", 600).put("ih", 400).put("cptn", ""));
            }
        }
        if (images.length() + list.length() == 0) {
            return;
        }
        if (!post.has("albId")) {
            post.put("albId", UUID.randomUUID().toString());
        }
        int kind = list.length() == 0 ? 2 : type == 1 ? 3 : 4;  // cfTp: 2 photos, 3 songs, 4 videos
        if (post.optString("albn").isEmpty()) {
            post.put("albn", kind == 2 ? "Feed photos" : kind == 3 ? "Feed songs" : "Feed videos");
        }
        post.put("mdaTp", list.length() > 0 ? type : 3).put("tmc", images.length() + list.length()).put("cfTp", kind);
        post.put(list.length() > 0 ? "mdaLst" : "imgList", list.length() > 0 ? list : images);
    }

    private static JSONObject findMedium(String id) throws Exception {
        for (java.util.Map.Entry<Long, List<JSONObject>> entry : media.entrySet()) {
            for (JSONObject row : entry.getValue()) {
                if (row.optString("cntntId").equals(id)) {
                    return new JSONObject(row.toString()).put("utId", row.optLong("utId", entry.getKey()));
                }
            }
        }
        return null;
    }

    private static JSONObject editPost(Request r) throws Exception {
        JSONObject post = find(r.json.optString("nfId"));
        if (post == null || r.user == null || post.optLong("utId") != r.user.utId) {
            return r.reply(false).put("mg", "You can't edit this post");
        }
        JSONObject old = new JSONObject().put("sts", post.optString("sts")).put("et", post.optLong("et", post.optLong("tm")))
                .put("acvtList", new JSONArray());
        post.getJSONArray("edits").put(old);
        if (r.json.has("sts")) {
            post.put("sts", r.json.optString("sts"));
        }
        for (String key : new String[]{"fpvc", "vldt", "mds", "fTgs", "lctn"}) {
            if (r.json.has(key)) {
                post.put(key, r.json.get(key));
            }
        }
        post.put("edtd", true);
        post.put("et", System.currentTimeMillis());
        for (StubServer.User user : r.server.users()) {  // 377: the post as edited, to everyone signed in
            r.server.send(user, 377, new JSONObject().put("actn", 377).put("sucs", true).put("nfId", post.optString("nfId"))
                    .put("newsFeed", forViewer(post, String.valueOf(user.utId))));
        }
        return r.reply(true).put("nfId", post.optString("nfId")).put("newsFeed", post);
    }

    private static JSONObject editHistory(Request r) throws Exception {
        String id = r.json.optString("nfId");
        JSONObject post = find(id);
        if (post == null) {
            return r.reply(false).put("nfId", id).put("mg", "Post not found");
        }
        long pivot = r.json.optLong("pvtid");
        int limit = r.json.optInt("lmt", 10);
        JSONArray edits = post.getJSONArray("edits");
        JSONArray list = new JSONArray();
        long i = pivot;
        for (; i < edits.length() && list.length() < limit; i++) {
            list.put(edits.get((int) i));
        }
        return r.reply(true).put("nfId", id).put("pvtid", i).put("list", list);
    }

    private static JSONObject userMedia(Request r) throws Exception {
        List<JSONObject> rows = media.getOrDefault(r.json.optLong("utId"), new ArrayList<JSONObject>());
        String pivot = r.json.optString("pvt", "");
        int limit = r.json.optInt("lmt", 10);
        JSONArray list = new JSONArray();
        boolean after = pivot.isEmpty();
        String last = "";
        for (JSONObject row : rows) {
            if (after && list.length() < limit) {
                list.put(row);
                last = row.optString("cntntId");
            }
            if (row.optString("cntntId").equals(pivot)) {
                after = true;
            }
        }
        return r.reply(true).put("mdaCntntLst", list).put("mdaT", 2).put("albId", r.json.optString("albId"))
                .put("seq", "1/1").put("npuuid", last);
    }

    /**
     * A user's media albums (266): the albums of the posts by utId with media (mdaLst) of type
     * mdaT (0 any), as albId, albn, albT (the media type) and msgCnt/mc (media in it); st/lmt page
     * them. The reply has them as albumList; for one type the asker also gets them as 256
     * (mediaAlbumList, mdaT), the packet the players and the post screen read.
     */
    private static JSONObject mediaAlbums(Request r) throws Exception {
        int type = r.json.optInt("mdaT");
        java.util.Map<String, JSONObject> albums = new java.util.LinkedHashMap<>();
        for (JSONObject post : posts) {
            JSONArray list = post.optJSONArray("mdaLst");
            if (list == null || post.optLong("pstUtId", post.optLong("utId")) != r.json.optLong("utId")
                    || (type != 0 && post.optInt("mdaTp") != type)) {
                continue;
            }
            JSONObject album = albums.get(post.optString("albId"));
            if (album == null) {
                album = new JSONObject().put("albId", post.optString("albId")).put("albn", post.optString("albn"))
                        .put("albT", post.optInt("mdaTp")).put("msgCnt", 0);
                albums.put(post.optString("albId"), album);
            }
            album.put("msgCnt", album.getInt("msgCnt") + list.length()).put("mc", album.getInt("msgCnt"));
        }
        List<JSONObject> rows = new ArrayList<>(albums.values());
        JSONArray page = new JSONArray();
        for (int i = r.json.optInt("st"); i < rows.size() && page.length() < r.json.optInt("lmt", 10); i++) {
            page.put(rows.get(i));
        }
        if (type != 0) {
            r.server.send(r.user, 256, new JSONObject().put("actn", 256).put("sucs", true).put("mdaT", type).put("mediaAlbumList", page));
        }
        return r.reply(true).put("utId", r.json.optLong("utId")).put("mdaT", type).put("albumList", page);
    }

    /**
     * A page of celebrities (286): lstTp 1 all, 2 the ones the viewer follows, 3 those of a
     * country (dlngCd or cntry) and category (catId, 0 any); st/lmt page it, rc 18 ends it. The
     * categories go first as 285 (celCatList).
     */
    private static JSONObject celebrityList(Request r) throws Exception {
        int type = r.json.optInt("lstTp");
        JSONArray categories = new JSONArray();
        java.util.Set<Integer> seen = new java.util.HashSet<>();
        List<JSONObject> matching = new ArrayList<>();
        for (java.util.Map.Entry<Long, JSONObject> entry : celebrities.entrySet()) {
            JSONObject c = entry.getValue();
            if (seen.add(c.optInt("catId"))) {
                categories.put(new JSONObject().put("catId", c.optInt("catId")).put("catName", c.optString("catName")));
            }
            StubServer.User user = r.server.userByUtId(entry.getKey());
            boolean follows = r.user != null && r.user.data.containsKey("follows:" + entry.getKey());
            boolean country = r.json.optInt("dlngCd") == 0 && r.json.optString("cntry").isEmpty()
                    || r.json.optInt("dlngCd") == c.optInt("dlngCd") || r.json.optString("cntry").equalsIgnoreCase(c.optString("cntr"));
            boolean category = r.json.optInt("catId") == 0 || r.json.optInt("catId") == c.optInt("catId");
            if (user != null && (type != 2 || follows) && (type != 3 || country && category)) {
                int followers = 0;
                for (StubServer.User other : r.server.users()) {
                    followers += other.data.containsKey("follows:" + entry.getKey()) ? 1 : 0;
                }
                matching.add(new JSONObject().put("utId", user.utId).put("fn", user.name).put("prIm", "")
                        .put("celebInfo", new JSONObject().put("mmsg", c.optString("mmsg")).put("fcount", followers).put("pcount", 0)
                                .put("isFollower", follows).put("cntr", c.optString("cntr")).put("cat", new JSONArray().put(c.optString("catName")))));
            }
        }
        if (r.user != null) {
            r.server.send(r.user, 285, new JSONObject().put("actn", 285).put("sucs", true).put("celCatList", categories));
        }
        int start = r.json.optInt("st");
        int end = Math.min(matching.size(), start + r.json.optInt("lmt", 10));
        JSONArray list = new JSONArray();
        for (int i = start; i < end; i++) {
            list.put(matching.get(i));
        }
        JSONObject reply = r.reply(list.length() > 0).put("clt", type).put("celList", list).put("st", end);
        return end >= matching.size() ? reply.put("rc", 18) : reply;
    }

    /** The studio's songs, by name. */
    public static final List<String> studioSongs = new CopyOnWriteArrayList<>();

    private static void studio(com.sun.net.httpserver.HttpExchange exchange) throws java.io.IOException {
        String path = java.net.URLDecoder.decode(exchange.getRequestURI().getPath(), "UTF-8");
        byte[] body;
        int status = 200;
        if (path.endsWith("/audios.json")) {
            body = new JSONArray(studioSongs).toString().getBytes("UTF-8");
        } else {
            String name = path.substring(path.lastIndexOf('/') + 1).replace(".mp3", "");
            body = studioSongs.contains(name) ? new byte[2048] : new byte[0];
            status = body.length > 0 ? 200 : 404;
        }
        exchange.sendResponseHeaders(status, body.length > 0 ? body.length : -1);
        if (body.length > 0) {
            exchange.getResponseBody().write(body);
        }
        exchange.close();
    }

    /** A sticker set of a collection with the given image files; its JSON is returned. */
    public static JSONObject addStickerSet(int collectionId, int categoryId, String name, double price, String... images) throws Exception {
        JSONObject set = new JSONObject().put("sClId", collectionId).put("sCtId", categoryId).put("sctName", name)
                .put("free", price <= 0).put("prz", price).put("dtlImg", "d.png").put("txtColor", "222222").put("thmColor", "FFFFFF")
                .put("images", new JSONArray(java.util.Arrays.asList(images)));
        stickerSets.put(categoryId, set);
        return set;
    }

    private static java.util.Map<String, String> query(com.sun.net.httpserver.HttpExchange exchange) throws Exception {
        java.util.Map<String, String> params = new java.util.HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), java.net.URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static int intParam(java.util.Map<String, String> params, String key) {
        try {
            return Integer.parseInt(params.get(key));
        } catch (Exception e) {
            return -1;
        }
    }

    private static JSONArray imagesOf(JSONObject set) throws Exception {
        JSONArray list = new JSONArray();
        JSONArray images = set.getJSONArray("images");
        for (int i = 0; i < images.length(); i++) {
            list.put(new JSONObject().put("imId", i + 1).put("sCtId", set.getInt("sCtId")).put("imUrl", images.getString(i)));
        }
        return list;
    }

    private static void stickerApi(com.sun.net.httpserver.HttpExchange exchange) throws java.io.IOException {
        JSONObject body = new JSONObject();
        try {
            String path = exchange.getRequestURI().getPath();
            java.util.Map<String, String> params = query(exchange);
            body.put("sucs", false);
            if (path.endsWith("/singleSticker")) {
                JSONObject set = stickerSets.get(intParam(params, "ctId"));
                if (set != null) {
                    body.put("sucs", true).put("sticker", set);
                }
            } else if (path.endsWith("/stickerDetails")) {
                JSONObject set = stickerSets.get(intParam(params, "categoryId"));
                if (set != null) {
                    body.put("sucs", true).put("imagesList", imagesOf(set));
                }
            } else if (path.endsWith("/moreCategories")) {
                int collectionId = intParam(params, "clId");
                JSONArray list = new JSONArray();
                for (JSONObject set : stickerSets.values()) {
                    if (set.getInt("sClId") == collectionId) {
                        list.put(set);
                    }
                }
                body.put("sucs", true).put("categoriesList", list).put("col", new JSONObject().put("sClId", collectionId).put("name", "Collection " + collectionId));
            } else if (path.endsWith("/download")) {
                int categoryId = intParam(params, "ctId");
                JSONObject set = stickerSets.get(categoryId);
                if (set == null) {
                    body.put("mg", "No such sticker set");
                } else if (!set.getBoolean("free") && !stickerPurchases.contains(params.get("utId") + ":" + categoryId)) {
                    body.put("mg", "Buy this sticker set first");
                } else {
                    body.put("sucs", true).put("imagesList", imagesOf(set));
                }
            }
        } catch (Exception e) {
            // answered as a failure
        }
        byte[] bytes = body.toString().getBytes("UTF-8");
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    /** A 1x1 PNG for every sticker image. */
    private static void stickerImage(com.sun.net.httpserver.HttpExchange exchange) throws java.io.IOException {
        byte[] png = java.util.Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAQAAAC1HAwCAAAAC0lEQVR42mNkYAAAAAYAAjCB0C8AAAAASUVORK5CYII=");
        exchange.getResponseHeaders().add("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, png.length);
        exchange.getResponseBody().write(png);
        exchange.close();
    }

    private static JSONObject userDetails(Request r) throws Exception {
        long utId = r.json.optLong("utId");
        StubServer.User user = r.server.userByUtId(utId);
        JSONObject reply = user != null ? r.reply(true).put("utId", user.utId).put("userDetails", user.profileJson()) : ProfileActions.pageDetails(r);
        if (reply == null) {
            return r.reply(false).put("mg", "No such user");
        }
        JSONObject radio = celebrities.containsKey(utId) ? celebrities.get(utId) : ProfileActions.pages.get(utId);
        if (radio != null && radio.has("adoStrm")) {  // a celebrity's or page's radio: strmURL, ttl
            reply.put("adoStrm", radio.getJSONObject("adoStrm"));
        }
        return reply;
    }

    // ------------------------------------------------------------------ the card menu

    private static String viewer(Request r) {
        return r.user == null ? "" : String.valueOf(r.user.utId);
    }

    private static boolean has(JSONObject post, String key, String value) {
        JSONArray list = post.optJSONArray(key);
        for (int i = 0; list != null && i < list.length(); i++) {
            if (list.optString(i).equals(value)) {
                return true;
            }
        }
        return false;
    }

    /** Adds (or with add false removes) a value of a list kept in the post; false when nothing changed. */
    private static boolean mark(JSONObject post, String key, String value, boolean add) throws Exception {
        JSONArray list = post.optJSONArray(key);
        if (list == null) {
            post.put(key, list = new JSONArray());
        }
        for (int i = 0; i < list.length(); i++) {
            if (list.optString(i).equals(value)) {
                if (!add) {
                    list.remove(i);
                }
                return !add;
            }
        }
        if (add) {
            list.put(value);
        }
        return add;
    }

    /** The post as this viewer sees it: whether they like it (il) and saved it (svd). */
    private static JSONObject forViewer(JSONObject post, Request r) throws Exception {
        return forViewer(post, viewer(r));
    }

    private static JSONObject forViewer(JSONObject post, String viewer) throws Exception {
        JSONObject copy = new JSONObject(post.toString());
        copy.put("il", has(post, "likers", viewer) ? 1 : 0);
        copy.put("svd", post.optBoolean("svd") || has(post, "savers", viewer));
        copy.put("nc", comments.getOrDefault(post.optString("nfId"), new ArrayList<JSONObject>()).size());
        return copy;
    }

    private static boolean hiddenFor(JSONObject post, Request r) {
        if (r.user == null) {
            return false;
        }
        JSONObject hidden = (JSONObject) r.user.data.get("feedHidden");
        return hidden != null && (has(hidden, "nfId", post.optString("nfId")) || has(hidden, "utId", post.optString("utId")));
    }

    private static JSONObject like(Request r) throws Exception {
        JSONObject post = find(r.json.optString("nfId"));
        if (post == null || r.user == null) {
            return r.reply(false).put("nfId", r.json.optString("nfId")).put("mg", "Post not found");
        }
        boolean like = r.json.optInt("lkd") == 1;
        if (mark(post, "likers", viewer(r), like)) {
            post.put("nl", Math.max(0, post.optInt("nl") + (like ? 1 : -1)));
        }
        return r.reply(true).put("nfId", post.optString("nfId")).put("lkd", like ? 1 : 0).put("nl", post.optInt("nl"));
    }

    private static JSONObject likers(Request r) throws Exception {
        String id = r.json.optString("nfId", "");
        if (id.isEmpty()) {
            id = r.json.optString("cntntId");
        }
        JSONObject post = find(id);
        JSONArray likes = new JSONArray();
        JSONArray ids = post == null ? null : post.optJSONArray("likers");
        for (int i = 0; ids != null && i < ids.length(); i++) {
            StubServer.User user = r.server.userByUtId(ids.optLong(i));
            if (user != null) {
                likes.put(new JSONObject().put("utId", user.utId).put("fn", user.name));
            }
        }
        return r.reply(true).put("nfId", id).put("likes", likes);
    }

    private static JSONObject save(Request r) throws Exception {
        JSONArray ids = r.json.optJSONArray("nfIds");
        boolean save = r.json.optInt("svTp") == 1;
        for (int i = 0; ids != null && i < ids.length(); i++) {
            JSONObject post = find(ids.optString(i));
            if (post != null) {
                mark(post, "savers", viewer(r), save);
            }
        }
        return r.reply(r.user != null).put("nfIds", ids == null ? new JSONArray() : ids).put("svTp", save ? 1 : 2);
    }

    private static JSONObject hide(Request r, String key, String value) throws Exception {
        if (r.user == null) {
            return r.reply(false).put("mg", "Not signed in");
        }
        JSONObject hidden = (JSONObject) r.user.data.computeIfAbsent("feedHidden", k -> new JSONObject());
        synchronized (hidden) {
            mark(hidden, key, value, r.json.optBoolean("hd", true));
        }
        return r.reply(true).put(key, value);
    }

    private static JSONObject delete(Request r) throws Exception {
        JSONObject post = find(r.json.optString("nfId"));
        if (post == null || r.user == null || post.optLong("utId") != r.user.utId) {
            return r.reply(false).put("nfId", r.json.optString("nfId")).put("mg", "You can't delete this post");
        }
        posts.remove(post);
        comments.remove(post.optString("nfId"));
        return r.reply(true).put("nfId", post.optString("nfId"));
    }

    // ------------------------------------------------------------------ comments

    private static String target(Request r) {
        String id = r.json.optString("nfId", "");
        return id.isEmpty() ? r.json.optString("cntntId") : id;
    }

    private static JSONObject commentFor(JSONObject comment, Request r) throws Exception {
        JSONObject copy = new JSONObject(comment.toString());
        JSONArray likers = comment.optJSONArray("likers");
        copy.put("tl", likers == null ? 0 : likers.length());
        copy.put("il", has(comment, "likers", viewer(r)) ? 1 : 0);
        copy.remove("likers");
        return copy;
    }

    private static JSONObject findComment(String commentId) {
        for (List<JSONObject> list : comments.values()) {
            for (JSONObject comment : list) {
                if (comment.optString("cmnId").equals(commentId)) {
                    return comment;
                }
            }
        }
        return null;
    }

    private static JSONObject commentPage(Request r) throws Exception {
        String id = target(r);
        long before = r.json.optLong("st");
        int limit = r.json.optInt("lmt", 10);
        List<JSONObject> all = comments.getOrDefault(id, new ArrayList<JSONObject>());
        List<JSONObject> older = new ArrayList<>();
        for (JSONObject comment : all) {
            if (before <= 0 || comment.optLong("tm") < before) {
                older.add(comment);
            }
        }
        JSONArray list = new JSONArray();
        for (JSONObject comment : older.subList(Math.max(0, older.size() - limit), older.size())) {
            list.put(commentFor(comment, r));
        }
        return r.reply(true).put("nfId", id).put("cntntId", r.json.optString("cntntId")).put("comments", list);
    }

    private static JSONObject addComment(Request r) throws Exception {
        String id = target(r);
        if (r.user == null || id.isEmpty()) {
            return r.reply(false).put("nfId", id).put("mg", "Not signed in");
        }
        JSONObject comment = new JSONObject().put("cmnId", UUID.randomUUID().toString()).put("utId", r.user.utId)
                .put("fn", r.user.name).put("cmn", r.json.optString("cmn")).put("tm", System.currentTimeMillis())
                .put("uType", r.json.optInt("uType")).put("likers", new JSONArray());
        if (!r.json.optString("mdaPth").isEmpty()) {
            comment.put("url", r.json.optString("mdaPth"));
        }
        comments.computeIfAbsent(id, k -> new CopyOnWriteArrayList<>()).add(comment);
        JSONObject post = find(id);
        if (post != null) {
            post.put("nc", comments.get(id).size());
        }
        return r.reply(true).put("nfId", id).put("cntntId", r.json.optString("cntntId")).put("comment", commentFor(comment, r));
    }

    private static JSONObject editComment(Request r) throws Exception {
        JSONObject comment = findComment(r.json.optString("cmnId"));
        if (comment == null || r.user == null || comment.optLong("utId") != r.user.utId) {
            return r.reply(false).put("nfId", target(r)).put("mg", "You can't edit this comment");
        }
        comment.put("cmn", r.json.optString("cmn"));
        return r.reply(true).put("nfId", target(r)).put("cmnId", comment.optString("cmnId")).put("cmn", comment.optString("cmn"));
    }

    private static JSONObject deleteComment(Request r) throws Exception {
        String commentId = r.json.optString("cmnId");
        JSONObject comment = findComment(commentId);
        if (comment == null || r.user == null) {
            return r.reply(false).put("nfId", target(r)).put("mg", "Comment not found");
        }
        for (java.util.Map.Entry<String, List<JSONObject>> entry : comments.entrySet()) {
            if (entry.getValue().remove(comment)) {
                JSONObject post = find(entry.getKey());
                if (post != null) {
                    post.put("nc", entry.getValue().size());
                }
            }
        }
        return r.reply(true).put("nfId", target(r)).put("cmnId", commentId);
    }

    private static JSONObject likeComment(Request r) throws Exception {
        JSONObject comment = findComment(r.json.optString("cmnId"));
        if (comment == null) {
            return r.reply(false).put("cmnId", r.json.optString("cmnId")).put("mg", "Comment not found");
        }
        if (r.json.has("lkd") && r.user != null) {
            mark(comment, "likers", viewer(r), r.json.optInt("lkd") == 1);
        }
        JSONArray likes = new JSONArray();
        JSONArray ids = comment.optJSONArray("likers");
        for (int i = 0; ids != null && i < ids.length(); i++) {
            StubServer.User user = r.server.userByUtId(ids.optLong(i));
            if (user != null) {
                likes.put(new JSONObject().put("utId", user.utId).put("fn", user.name));
            }
        }
        return r.reply(true).put("cmnId", comment.optString("cmnId")).put("nfId", target(r)).put("likes", likes);
    }
}
