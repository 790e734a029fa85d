// Part of the server stand-in (see StubServer): the actions of the news feed's screens, over an
// in-memory list of posts (newest first) in the keys FeedParser reads: nfId, utId, fn, sts, tm,
// nl/nc/ns, il, fpvc, vldt, tmc, albId/albn/mdaTp with imgList/mdaLst, edits kept per post.
//  88 home feed page (newsFeedList, seq 1/1, scl, npuuid), 719 media feed page (svd: the saved posts), 114 one post,
//  177 new post / 191 share, 178 edit (history kept for 1016), 1016 edit history page,
//  265 a user's media, 204 user details, 258 add a medium to an album,
//  1150 events of a kind (rqTp 1 ongoing, 2 upcoming, 3 past) from `events`.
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

    static void install(StubServer server) {
        posts.clear();
        media.clear();
        events.clear();
        server.on(88, r -> page(r, 88));
        server.on(719, r -> page(r, 719));
        server.on(114, FeedActions::details);
        server.on(177, r -> addPost(r, 177));
        server.on(191, r -> addPost(r, 191));
        server.on(178, FeedActions::editPost);
        server.on(1016, FeedActions::editHistory);
        server.on(265, FeedActions::userMedia);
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
            if (savedOnly && !post.optBoolean("svd")) {
                continue;
            }
            if (after && list.length() < limit) {
                list.put(post);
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
            reply.put("newsFeedList", new JSONArray().put(post));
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
        for (String key : new String[]{"fpvc", "vldt", "mds", "fTgs", "lctn", "lat", "lng", "sFId", "albId", "albn", "mdaTp", "imgList", "mdaLst", "tmc"}) {
            if (r.json.has(key)) {
                post.put(key, r.json.get(key));
            }
        }
        if (action == 191) {
            JSONObject shared = find(r.json.optString("sFId"));
            if (shared != null) {
                post.put("sFeed", shared);
                shared.put("ns", shared.optInt("ns") + 1);
            }
        }
        return r.reply(true).put("utId", r.user.utId).put("newsFeed", post);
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

    private static JSONObject userDetails(Request r) throws Exception {
        StubServer.User user = r.server.userByUtId(r.json.optLong("utId"));
        if (user == null) {
            return r.reply(false).put("mg", "No such user");
        }
        return r.reply(true).put("userDetails", user.profileJson());
    }
}
