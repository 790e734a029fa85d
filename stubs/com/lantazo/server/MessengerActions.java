// Part of the server stand-in (see StubServer): the messenger part's actions. Groups live in a
// small in-memory store (id -> name, members with their role); a member who leaves is marked
// removed and the other members are told (80 pushed to them).
// Chat traffic (the app's ServerTimeSync): a friend message (8801) is relayed to the friend as
// 8802 and answered sent, or delivered when the friend is signed in; deletes (8803), typing (8804)
// and seen receipts (8805) are relayed the same way, carrying the sender's utId. A group message
// (8811) goes to the group's other members as 8812, group typing (8813) and seen (8814) too;
// seen receipts are kept for the seen list (8818). 8816/8817 give the user's groups / one group.
// 8819 makes a new group of the sender (owner) and the users named, 8820 adds users to a group; the
// members already in it hear the same action.
// Friend messages' delivered and seen times (dlvTm, snTm) are kept; 8831 answers their status.
// 8806 marks a friend chat read (the friend's unseen messages become seen), 8807 deletes conversations,
// 134 gives a member the group chat's address. /tenor/media/ serves each GIF as a one-pixel image.
// HTTP /chatbg/list: the chat backgrounds offered (CHAT_BACKGROUNDS); /ims/ChatFileUploadHandler keeps
// chat files, served back under /imsres/chat/.
package com.lantazo.server;

import com.lantazo.server.StubServer.Request;
import com.lantazo.server.StubServer.User;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class MessengerActions {

    /** A chat group as the server keeps it: name and member utId -> role (1 member, 2 admin, 3 owner, 4 removed). */
    public static class Group {
        public final long id;
        public String name;
        /** The group picture's path on the image server (47), or null. */
        public String picture;
        public final Map<Long, Integer> members = new LinkedHashMap<>();
        /** Who has seen each group message (8814): packet id -> utIds. */
        public final Map<String, java.util.Set<Long>> seen = new ConcurrentHashMap<>();

        Group(long id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    private static final Map<StubServer, Map<Long, Group>> GROUPS = new ConcurrentHashMap<>();

    private static final Map<StubServer, Map<String, long[]>> MESSAGE_TIMES = new ConcurrentHashMap<>();

    /** Friend messages of this server: packet id -> {delivered, seen} time (0 not yet). */
    public static Map<String, long[]> messageTimes(StubServer server) {
        return MESSAGE_TIMES.computeIfAbsent(server, s -> new ConcurrentHashMap<>());
    }

    private static final Map<StubServer, Map<String, java.util.List<String>>> UNREAD = new ConcurrentHashMap<>();

    /** Friend messages not yet seen, per "reader:sender" utIds: their packet ids, oldest first. */
    public static java.util.List<String> unread(StubServer server, long reader, long sender) {
        return UNREAD.computeIfAbsent(server, s -> new ConcurrentHashMap<>())
                .computeIfAbsent(reader + ":" + sender, k -> new java.util.concurrent.CopyOnWriteArrayList<>());
    }

    /** The groups of this server; tests add theirs here. */
    public static Map<Long, Group> groups(StubServer server) {
        return GROUPS.computeIfAbsent(server, s -> new ConcurrentHashMap<>());
    }

    public static Group addGroup(StubServer server, long id, String name) {
        Group g = new Group(id, name);
        groups(server).put(id, g);
        return g;
    }

    /** Chat backgrounds the server offers (id -> file name), listed over HTTP at /chatbg/list. */
    public static final Map<Integer, String> CHAT_BACKGROUNDS = new LinkedHashMap<>();

    static {
        CHAT_BACKGROUNDS.put(1, "sea.jpg");
        CHAT_BACKGROUNDS.put(2, "sky.jpg");
    }

    private static void chatBackgrounds(com.sun.net.httpserver.HttpExchange exchange) {
        try {
            org.json.JSONArray list = new org.json.JSONArray();
            for (Map.Entry<Integer, String> bg : CHAT_BACKGROUNDS.entrySet()) {
                list.put(new JSONObject().put("id", bg.getKey()).put("name", bg.getValue()));
            }
            byte[] bytes = new JSONObject().put("sucs", true).put("chatBgImageList", list).toString().getBytes("UTF-8");
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
        } catch (Exception ignored) {
        } finally {
            exchange.close();
        }
    }

    /** GIFs the Tenor stand-in knows: name -> id; trending lists them all, search those whose name holds the query. */
    public static final Map<String, String> GIFS = new LinkedHashMap<>();

    static {
        GIFS.put("cat", "g1");
        GIFS.put("dog", "g2");
        GIFS.put("party", "g3");
    }

    /** A one-pixel GIF: what each of the GIFs above shows. */
    private static final byte[] GIF = {0x47, 0x49, 0x46, 0x38, 0x39, 0x61, 1, 0, 1, 0, (byte) 0x80, 0, 0, 0, 0, 0, (byte) 0xff, (byte) 0xff, (byte) 0xff,
            0x21, (byte) 0xf9, 4, 1, 0, 0, 0, 0, 0x2c, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 0x44, 1, 0, 0x3b};

    /** The Tenor API (v1 trending, search, trending_terms, search_suggestions, anonid) under /tenor. */
    private static void tenor(StubServer server, com.sun.net.httpserver.HttpExchange exchange) {
        try {
            String path = exchange.getRequestURI().getPath();
            String q = "";
            String query = exchange.getRequestURI().getQuery();
            if (query != null) {
                for (String kv : query.split("&")) {
                    if (kv.startsWith("q=")) {
                        q = java.net.URLDecoder.decode(kv.substring(2), "UTF-8").toLowerCase();
                    }
                }
            }
            String media = "http://" + StubServer.HOST + ":" + server.getHttpPort() + "/tenor/media/";
            if (path.startsWith("/tenor/media/")) {
                // a GIF of the ones above (tiny or full): one frame, 1x1
                boolean known = false;
                for (String id : GIFS.values()) {
                    known |= path.equals("/tenor/media/" + id + ".gif") || path.equals("/tenor/media/" + id + "-tiny.gif");
                }
                exchange.getResponseHeaders().add("Content-Type", "image/gif");
                exchange.sendResponseHeaders(known ? 200 : 404, known ? GIF.length : -1);
                if (known) {
                    exchange.getResponseBody().write(GIF);
                }
                return;
            }
            JSONObject body = new JSONObject();
            org.json.JSONArray results = new org.json.JSONArray();
            if (path.endsWith("/v1/anonid")) {
                body.put("anon_id", "anon-1");
            } else if (path.endsWith("/v1/trending") || path.endsWith("/v1/search")) {
                for (Map.Entry<String, String> gif : GIFS.entrySet()) {
                    if (path.endsWith("/v1/trending") || gif.getKey().contains(q)) {
                        results.put(new JSONObject().put("id", gif.getValue()).put("media", new org.json.JSONArray().put(new JSONObject()
                                .put("tinygif", new JSONObject().put("url", media + gif.getValue() + "-tiny.gif"))
                                .put("gif", new JSONObject().put("url", media + gif.getValue() + ".gif")))));
                    }
                }
                body.put("results", results).put("next", "0");
            } else if (path.endsWith("/v1/trending_terms") || path.endsWith("/v1/search_suggestions")) {
                for (String name : GIFS.keySet()) {
                    if (name.contains(q)) {
                        results.put(name);
                    }
                }
                body.put("results", results);
            }
            byte[] bytes = body.toString().getBytes("UTF-8");
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
        } catch (Exception ignored) {
        } finally {
            exchange.close();
        }
    }

    private static final Map<StubServer, Map<String, byte[]>> PICTURES = new ConcurrentHashMap<>();

    /** Group pictures uploaded to this server: path -> the posted multipart body. */
    public static Map<String, byte[]> groupPictures(StubServer server) {
        return PICTURES.computeIfAbsent(server, s -> new ConcurrentHashMap<>());
    }

    private static void uploadGroupPicture(StubServer server, com.sun.net.httpserver.HttpExchange exchange) {
        try {
            java.io.ByteArrayOutputStream body = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = exchange.getRequestBody().read(buffer)) > 0) {
                body.write(buffer, 0, n);
            }
            Map<String, byte[]> pictures = groupPictures(server);
            boolean ok = "POST".equals(exchange.getRequestMethod()) && body.size() > 0;
            JSONObject answer = new JSONObject().put("sucs", ok);
            if (ok) {
                String path = "groups/" + (pictures.size() + 1) + ".jpg";
                pictures.put(path, filePart(body.toByteArray(), exchange.getRequestHeaders().getFirst("Content-Type")));
                answer.put("iurl", path);
            }
            byte[] bytes = answer.toString().getBytes("UTF-8");
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
        } catch (Exception ignored) {
        } finally {
            exchange.close();
        }
    }

    /** The content of a one-part multipart body (what follows the part's headers, up to the closing boundary). */
    private static byte[] filePart(byte[] body, String contentType) throws Exception {
        String text = new String(body, "ISO-8859-1");
        int start = text.indexOf("\r\n\r\n");
        int boundaryAt = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (start < 0 || boundaryAt < 0) {
            return body;
        }
        int end = text.lastIndexOf("\r\n--" + contentType.substring(boundaryAt + 9).replace("\"", ""));
        return java.util.Arrays.copyOfRange(body, start + 4, end > start ? end : body.length);
    }

    /** An uploaded group picture, or 404. */
    private static void serveGroupPicture(StubServer server, com.sun.net.httpserver.HttpExchange exchange) {
        try {
            byte[] bytes = groupPictures(server).get(exchange.getRequestURI().getPath().substring("/imsres/".length()));
            if (bytes == null) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                exchange.sendResponseHeaders(200, bytes.length);
                exchange.getResponseBody().write(bytes);
            }
        } catch (Exception ignored) {
        } finally {
            exchange.close();
        }
    }

    private static final Map<StubServer, Map<String, byte[]>> CHAT_FILES = new ConcurrentHashMap<>();

    /** Chat files (photos, videos, voice) uploaded to this server: path (chat/N/name) -> content. */
    public static Map<String, byte[]> chatFiles(StubServer server) {
        return CHAT_FILES.computeIfAbsent(server, s -> new ConcurrentHashMap<>());
    }

    /** A chat file (multipart POST, part "file") is kept under chat/N/its name; the answer names it (iurl). */
    private static void uploadChatFile(StubServer server, com.sun.net.httpserver.HttpExchange exchange) {
        try {
            byte[] body = exchange.getRequestBody().readAllBytes();
            boolean ok = "POST".equals(exchange.getRequestMethod()) && body.length > 0;
            JSONObject answer = new JSONObject().put("sucs", ok);
            if (ok) {
                String text = new String(body, "ISO-8859-1");
                java.util.regex.Matcher name = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(text);
                Map<String, byte[]> files = chatFiles(server);
                String path = "chat/" + (files.size() + 1) + "/" + (name.find() ? name.group(1) : "file");
                files.put(path, filePart(body, exchange.getRequestHeaders().getFirst("Content-Type")));
                answer.put("iurl", path);
            }
            byte[] bytes = answer.toString().getBytes("UTF-8");
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
        } catch (Exception ignored) {
        } finally {
            exchange.close();
        }
    }

    /** An uploaded chat file, or 404. */
    private static void serveChatFile(StubServer server, com.sun.net.httpserver.HttpExchange exchange) {
        try {
            byte[] bytes = chatFiles(server).get(exchange.getRequestURI().getPath().substring("/imsres/".length()));
            if (bytes == null) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                exchange.sendResponseHeaders(200, bytes.length);
                exchange.getResponseBody().write(bytes);
            }
        } catch (Exception ignored) {
        } finally {
            exchange.close();
        }
    }

    /** A group as 8816 and 8817 give it. */
    private static JSONObject groupJson(StubServer server, Group g) throws Exception {
        org.json.JSONArray members = new org.json.JSONArray();
        for (Map.Entry<Long, Integer> m : g.members.entrySet()) {
            User u = server.userByUtId(m.getKey());
            members.put(new JSONObject().put("utId", m.getKey()).put("mStatus", m.getValue())
                    .put("fn", u != null ? u.name : "").put("rId", u != null ? u.ringId : 0));
        }
        return new JSONObject().put("grpId", g.id).put("tgn", g.name).put("gpu", g.picture == null ? "" : g.picture).put("mbrs", members);
    }

    /** Tells the group's other signed-in members of a change (the same action, with the sender as futId). */
    private static void pushToMembers(StubServer server, Group g, User from, int action, JSONObject json) throws Exception {
        json.put("futId", from.utId);
        for (Long other : g.members.keySet()) {
            User u = server.userByUtId(other);
            if (u != null && u != from && u.sessionId != null && g.members.get(other) != 4) {
                server.send(u, action, json);
            }
        }
    }

    /** Adds the users the request names (mbrs) that the server knows as members (1); all hear the group (grp). */
    private static JSONObject addMembers(StubServer server, Request r, Group g, int action) throws Exception {
        org.json.JSONArray ids = r.json.optJSONArray("mbrs");
        for (int i = 0; ids != null && i < ids.length(); i++) {
            if (server.userByUtId(ids.getLong(i)) != null) {
                g.members.put(ids.getLong(i), 1);
            }
        }
        JSONObject grp = groupJson(server, g);
        pushToMembers(server, g, r.user, action, new JSONObject().put("grp", grp));
        return r.reply(true).put("grp", grp);
    }

    /** The sender's group, or null unless the sender is a present member. */
    private static Group senderGroup(StubServer server, Request r) {
        Group g = groups(server).get(r.json.optLong("grpId"));
        if (g == null || r.user == null || !g.members.containsKey(r.user.utId) || g.members.get(r.user.utId) == 4) {
            return null;
        }
        return g;
    }

    /** The fields of a chat message that the receiving app reads. */
    private static JSONObject message(Request r) throws Exception {
        JSONObject m = new JSONObject();
        for (String key : new String[]{"pckIdMsg", "msg", "mt", "pt", "tout", "tm", "pckIds", "grpId", "snTm"}) {
            if (r.json.has(key)) {
                m.put(key, r.json.get(key));
            }
        }
        m.put("utId", r.user.utId);
        return m;
    }

    /** Sends to the user the request names (fndId); true when the user is signed in and reachable. */
    private static boolean relayToFriend(StubServer server, Request r, int action) throws Exception {
        User friend = server.userByUtId(r.json.optLong("fndId"));
        return friend != null && friend != r.user && server.send(friend, action, message(r));
    }

    private static void relayToGroup(StubServer server, Request r, int action) throws Exception {
        Group g = groups(server).get(r.json.optLong("grpId"));
        if (g == null) {
            return;
        }
        for (Map.Entry<Long, Integer> member : g.members.entrySet()) {
            User u = server.userByUtId(member.getKey());
            if (u != null && u != r.user && member.getValue() != 4) {
                server.send(u, action, message(r));
            }
        }
    }

    static void install(StubServer server) {
        server.on(8801, (Request r) -> {
            if (r.user == null) {
                return r.fail(1, "not signed in");
            }
            boolean delivered = relayToFriend(server, r, 8802);
            if (r.json.optInt("pt", 6) != 7) {
                unread(server, r.json.optLong("fndId"), r.user.utId).add(r.json.optString("pckIdMsg"));
            }
            long now = System.currentTimeMillis();
            messageTimes(server).put(r.json.optString("pckIdMsg"), new long[]{delivered ? now : 0, 0});
            JSONObject reply = r.reply(true).put("pckIdMsg", r.json.optString("pckIdMsg")).put("fndId", r.json.optLong("fndId")).put("dlvrd", delivered);
            return delivered ? reply.put("dlvTm", now) : reply;
        });
        for (int action : new int[]{8803, 8804, 8805}) {
            server.on(action, (Request r) -> {
                if (r.user != null) {
                    if (action == 8805) {
                        // the reader saw the friend's messages now
                        long now = System.currentTimeMillis();
                        r.json.put("snTm", now);
                        org.json.JSONArray ids = r.json.optJSONArray("pckIds");
                        for (int i = 0; ids != null && i < ids.length(); i++) {
                            long[] times = messageTimes(server).computeIfAbsent(ids.getString(i), k -> new long[2]);
                            times[1] = now;
                            times[0] = times[0] == 0 ? now : times[0];
                            unread(server, r.user.utId, r.json.optLong("fndId")).remove(ids.getString(i));
                        }
                    }
                    relayToFriend(server, r, r.action);
                }
                return null;
            });
        }
        // 8806: the user has read the chat with a friend (fndId): the friend's unseen messages become seen
        // (the friend hears 8805 for them); the answer names them (pckIds).
        server.on(8806, (Request r) -> {
            if (r.user == null) {
                return r.fail(1, "not signed in");
            }
            long friendId = r.json.optLong("fndId");
            java.util.List<String> list = unread(server, r.user.utId, friendId);
            org.json.JSONArray ids = new org.json.JSONArray(list);
            list.clear();
            long now = System.currentTimeMillis();
            for (int i = 0; i < ids.length(); i++) {
                long[] times = messageTimes(server).computeIfAbsent(ids.getString(i), k -> new long[2]);
                times[1] = now;
                times[0] = times[0] == 0 ? now : times[0];
            }
            User friend = server.userByUtId(friendId);
            if (ids.length() > 0 && friend != null) {
                server.send(friend, 8805, new JSONObject().put("utId", r.user.utId).put("pckIds", ids).put("snTm", now));
            }
            return r.reply(true).put("fndId", friendId).put("pckIds", ids);
        });
        // 8807: the user deletes conversations (cnvs: type, fndId, grpId); the friends' unseen messages to him go too.
        server.on(8807, (Request r) -> {
            if (r.user == null) {
                return r.fail(1, "not signed in");
            }
            org.json.JSONArray cnvs = r.json.optJSONArray("cnvs");
            for (int i = 0; cnvs != null && i < cnvs.length(); i++) {
                unread(server, r.user.utId, cnvs.getJSONObject(i).optLong("fndId")).clear();
            }
            return r.reply(true).put("cnvs", cnvs == null ? new org.json.JSONArray() : cnvs);
        });
        // 134: the group chat's address for a present member (groupId, chIp, chRp, tm); the app then asks 8817.
        server.on(134, (Request r) -> {
            Group g = senderGroup(server, r);
            if (g == null) {
                return r.fail(1, "not a member").put("groupId", r.json.optLong("grpId"));
            }
            return r.reply(true).put("groupId", g.id).put("chIp", StubServer.HOST).put("chRp", server.getUdpPort()).put("tm", System.currentTimeMillis());
        });
        // 8831: the status of the sender's messages to a friend (fndId, pckIds) -> msgs: pckIdMsg, st (1 sent, 2 delivered, 3 seen), dlvTm, snTm.
        server.on(8831, (Request r) -> {
            if (r.user == null) {
                return r.fail(1, "not signed in");
            }
            org.json.JSONArray list = new org.json.JSONArray();
            org.json.JSONArray ids = r.json.optJSONArray("pckIds");
            for (int i = 0; ids != null && i < ids.length(); i++) {
                long[] times = messageTimes(server).get(ids.getString(i));
                if (times != null) {
                    list.put(new JSONObject().put("pckIdMsg", ids.getString(i)).put("st", times[1] > 0 ? 3 : times[0] > 0 ? 2 : 1)
                            .put("dlvTm", times[0]).put("snTm", times[1]));
                }
            }
            return r.reply(true).put("fndId", r.json.optLong("fndId")).put("msgs", list);
        });
        server.on(8811, (Request r) -> {
            Group g = groups(server).get(r.json.optLong("grpId"));
            if (r.user == null || g == null || !g.members.containsKey(r.user.utId) || g.members.get(r.user.utId) == 4) {
                return r.fail(1, "not a member").put("pckIdMsg", r.json.optString("pckIdMsg")).put("grpId", r.json.optLong("grpId"));
            }
            relayToGroup(server, r, 8812);
            return r.reply(true).put("pckIdMsg", r.json.optString("pckIdMsg")).put("grpId", g.id);
        });
        for (int action : new int[]{8813, 8814}) {
            server.on(action, (Request r) -> {
                if (r.user != null) {
                    relayToGroup(server, r, r.action);
                    Group g = groups(server).get(r.json.optLong("grpId"));
                    org.json.JSONArray ids = r.json.optJSONArray("pckIds");
                    for (int i = 0; action == 8814 && g != null && ids != null && i < ids.length(); i++) {
                        g.seen.computeIfAbsent(ids.getString(i), k -> java.util.concurrent.ConcurrentHashMap.newKeySet()).add(r.user.utId);
                    }
                }
                return null;
            });
        }
        // 8816: the groups the user is or was in (grps); 8817: one group (grpId); each with tgn, gpu and mbrs (utId, fn, rId, mStatus).
        server.on(8816, (Request r) -> {
            if (r.user == null) {
                return r.fail(1, "not signed in");
            }
            org.json.JSONArray list = new org.json.JSONArray();
            for (Group g : groups(server).values()) {
                if (g.members.containsKey(r.user.utId)) {
                    list.put(groupJson(server, g));
                }
            }
            return r.reply(true).put("grps", list);
        });
        server.on(8817, (Request r) -> {
            Group g = groups(server).get(r.json.optLong("grpId"));
            if (r.user == null || g == null || !g.members.containsKey(r.user.utId)) {
                return r.fail(1, "not a member").put("grpId", r.json.optLong("grpId"));
            }
            return r.reply(true).put("grp", groupJson(server, g));
        });
        // 8818: who has seen a group message (grpId, pckIdMsg) -> sn: utIds.
        server.on(8818, (Request r) -> {
            Group g = senderGroup(server, r);
            if (g == null) {
                return r.fail(1, "not a member");
            }
            String packetId = r.json.optString("pckIdMsg");
            return r.reply(true).put("grpId", g.id).put("pckIdMsg", packetId)
                    .put("sn", new org.json.JSONArray(g.seen.getOrDefault(packetId, java.util.Collections.emptySet())));
        });

        server.onHttp("/tenor/", exchange -> tenor(server, exchange));
        server.onHttp("/chatbg/list", MessengerActions::chatBackgrounds);
        // A new group picture (multipart POST) is kept under groups/N.jpg and served back from the image resource base.
        server.onHttp("/ims/GroupImageUploadHandler", exchange -> uploadGroupPicture(server, exchange));
        server.onHttp("/imsres/groups/", exchange -> serveGroupPicture(server, exchange));
        // Chat files (ServerTimeSync's uploads) are kept under chat/N/name and served back from the image resource base.
        server.onHttp("/ims/ChatFileUploadHandler", exchange -> uploadChatFile(server, exchange));
        server.onHttp("/imsres/chat/", exchange -> serveChatFile(server, exchange));
        // 82: one access of a friend (utId, sn 6 call / 7 chat / 8 feed, sv 1 open / 0 closed), answered as asked
        server.on(82, (Request r) -> r.reply(true).put("utId", r.json.optLong("utId")).put("sn", r.json.optInt("sn")).put("sv", r.json.optInt("sv")));
        // 46: rename a group (grpId, tgn); 47: new group picture (grpId, gpu). Any present member may.
        server.on(46, (Request r) -> {
            Group g = senderGroup(server, r);
            if (g == null) {
                return r.fail(1, "not a member");
            }
            g.name = r.json.optString("tgn", g.name);
            pushToMembers(server, g, r.user, 46, new JSONObject().put("grpId", g.id).put("tgn", g.name));
            return r.reply(true).put("grpId", g.id).put("tgn", g.name);
        });
        server.on(47, (Request r) -> {
            Group g = senderGroup(server, r);
            if (g == null) {
                return r.fail(1, "not a member");
            }
            g.picture = r.json.optString("gpu");
            pushToMembers(server, g, r.user, 47, new JSONObject().put("grpId", g.id).put("gpu", g.picture));
            return r.reply(true).put("grpId", g.id).put("gpu", g.picture);
        });
        // 53: remove members (grpId, mbrs: utIds); 336: member roles (grpId, mbrs: utId, mStatus). Admins (2) and owners (3) only.
        // 53 also removes a circle (StartActions): a grpId that is no chat group goes there.
        StubServer.Handler circles = server.handler(53);
        server.on(53, (Request r) -> {
            if (circles != null && !groups(server).containsKey(r.json.optLong("grpId"))) {
                return circles.handle(r);
            }
            Group g = senderGroup(server, r);
            if (g == null || g.members.get(r.user.utId) < 2) {
                return r.fail(1, "not an admin");
            }
            org.json.JSONArray ids = r.json.optJSONArray("mbrs");
            // told before the removal, so that the removed members learn of it too
            pushToMembers(server, g, r.user, 53, new JSONObject().put("grpId", g.id).put("mbrs", ids));
            for (int i = 0; ids != null && i < ids.length(); i++) {
                if (g.members.containsKey(ids.getLong(i))) {
                    g.members.put(ids.getLong(i), 4);
                }
            }
            return r.reply(true).put("grpId", g.id).put("mbrs", ids);
        });
        server.on(336, (Request r) -> {
            Group g = senderGroup(server, r);
            if (g == null || g.members.get(r.user.utId) < 2) {
                return r.fail(1, "not an admin");
            }
            org.json.JSONArray mbrs = r.json.optJSONArray("mbrs");
            for (int i = 0; mbrs != null && i < mbrs.length(); i++) {
                JSONObject m = mbrs.getJSONObject(i);
                if (g.members.containsKey(m.getLong("utId"))) {
                    g.members.put(m.getLong("utId"), m.getInt("mStatus"));
                }
            }
            pushToMembers(server, g, r.user, 336, new JSONObject().put("grpId", g.id).put("mbrs", mbrs));
            return r.reply(true).put("grpId", g.id);
        });
        // 8819: a new group (tgn, mbrs: utIds); the sender is its owner (3), the users named members (1).
        server.on(8819, (Request r) -> {
            if (r.user == null) {
                return r.fail(1, "not signed in");
            }
            long id = 1 + groups(server).keySet().stream().mapToLong(Long::longValue).max().orElse(0);
            Group g = addGroup(server, id, r.json.optString("tgn"));
            g.members.put(r.user.utId, 3);
            return addMembers(server, r, g, 8819);
        });
        // 8820: add users (grpId, mbrs: utIds) to a group; any present member may.
        server.on(8820, (Request r) -> {
            Group g = senderGroup(server, r);
            if (g == null) {
                return r.fail(1, "not a member").put("grpId", r.json.optLong("grpId"));
            }
            return addMembers(server, r, g, 8820);
        });
        // 80: leave a group (grpId). Fails for a group the user is not in.
        server.on(80, (Request r) -> {
            Group g = groups(server).get(r.json.optLong("grpId"));
            if (g == null || r.user == null || !g.members.containsKey(r.user.utId)) {
                return r.fail(1, "not a member");
            }
            g.members.put(r.user.utId, 4);
            for (Long other : g.members.keySet()) {
                User u = server.userByUtId(other);
                if (u != null && u != r.user && u.sessionId != null) {
                    server.send(u, 80, new JSONObject().put("grpId", g.id).put("utId", r.user.utId));
                }
            }
            return r.reply(true).put("grpId", g.id);
        });
    }
}
