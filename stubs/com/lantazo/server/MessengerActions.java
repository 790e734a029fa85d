// Part of the server stand-in (see StubServer): the messenger part's actions. Groups live in a
// small in-memory store (id -> name, members with their role); a member who leaves is marked
// removed and the other members are told (80 pushed to them).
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
        public final Map<Long, Integer> members = new LinkedHashMap<>();

        Group(long id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    private static final Map<StubServer, Map<Long, Group>> GROUPS = new ConcurrentHashMap<>();

    /** The groups of this server; tests add theirs here. */
    public static Map<Long, Group> groups(StubServer server) {
        return GROUPS.computeIfAbsent(server, s -> new ConcurrentHashMap<>());
    }

    public static Group addGroup(StubServer server, long id, String name) {
        Group g = new Group(id, name);
        groups(server).put(id, g);
        return g;
    }

    static void install(StubServer server) {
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
